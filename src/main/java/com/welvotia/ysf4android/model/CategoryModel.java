package com.welvotia.ysf4android.model;

import com.welvotia.ysf4android.network.BaseModel;

import java.util.List;

/**
 * liveapi/GetLiveCategory: data[]{categoryname}.
 */
public class CategoryModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String categoryname;

        public String getCategoryname() {
            return categoryname;
        }
    }
}
