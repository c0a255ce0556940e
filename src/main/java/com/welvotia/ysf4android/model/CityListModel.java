package com.welvotia.ysf4android.model;

import com.welvotia.ysf4android.network.BaseModel;

import java.util.List;

/**
 * shopareaapi/getcitys: data[]{name, spell}.
 */
public class CityListModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String spell;

        public String getName() {
            return name;
        }

        public String getSpell() {
            return spell;
        }
    }
}
