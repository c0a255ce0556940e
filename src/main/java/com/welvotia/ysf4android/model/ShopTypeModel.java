package com.welvotia.ysf4android.model;

import com.welvotia.ysf4android.network.BaseModel;

import java.util.List;

/**
 * storeapi/gettypelist: data[]{typename}.
 */
public class ShopTypeModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String typename;

        public String getTypename() {
            return typename;
        }
    }
}
