/*
 * Carries the list of store types, each row pairing a string id with its display name, on top of
 * the inherited code and message envelope.
 */
package com.welvotia.ysf4android.model;

import com.welvotia.ysf4android.network.BaseModel;

import java.util.List;

/**
 * storeapi/gettypelist: data[]{typeid, typename}.
 */
public class ShopTypeModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String typeid;
        private String typename;

        public String getTypeid() {
            return typeid;
        }

        public String getTypename() {
            return typename;
        }
    }
}
