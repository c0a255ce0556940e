/*
 * Carries the live-channel category list on top of the code and message envelope inherited from
 * BaseModel; each row pairs a string id with its display name.
 */
package com.welvotia.ysf4android.model;

import com.welvotia.ysf4android.network.BaseModel;

import java.util.List;

/**
 * liveapi/GetLiveCategory: data[]{categoryid, categoryname}.
 */
public class CategoryModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String categoryid;
        private String categoryname;

        public String getCategoryid() {
            return categoryid;
        }

        public String getCategoryname() {
            return categoryname;
        }
    }
}
