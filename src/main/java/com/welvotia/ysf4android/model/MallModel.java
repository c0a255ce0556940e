/*
 * Rows of the points shop, read as the server sends them: id, price in points and sales stay
 * strings while the offer flag is an int, so callers parse before any arithmetic.
 */
package com.welvotia.ysf4android.model;

import com.welvotia.ysf4android.network.BaseModel;

import java.util.List;

/**
 * pointsgoodsapi/getgoodslist: data[]{spuid, name, mainimgurl, sellpoints, sales, isoffer}.
 */
public class MallModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Matches by name the spuid query parameter that ends WebUtils.URL_MALL.
         */
        private String spuid;
        private String name;
        private String mainimgurl;
        private String sellpoints;
        private String sales;
        private int isoffer;

        public String getSpuid() {
            return spuid;
        }

        public String getName() {
            return name;
        }

        public String getMainimgurl() {
            return mainimgurl;
        }

        public String getSellpoints() {
            return sellpoints;
        }

        public String getSales() {
            return sales;
        }

        public int getIsoffer() {
            return isoffer;
        }
    }
}
