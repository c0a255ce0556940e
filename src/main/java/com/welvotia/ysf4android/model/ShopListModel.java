/*
 * Carries a page of stores with name, cover, hours, address, distance and live status; every field
 * except live status stays the string the server sent.
 */
package com.welvotia.ysf4android.model;

import com.welvotia.ysf4android.network.BaseModel;

import java.util.List;

/**
 * storeapi/getstorelist: data[]{storecode, storename, coverimg, worktime, address, distance (km), livestatus}.
 */
public class ShopListModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String storecode;
        private String storename;
        private String coverimg;
        private String worktime;
        private String address;
        /**
         * Distance arrives as text in kilometres; comparing or sorting stores by it needs parsing,
         * since string order puts "10" before "9".
         */
        private String distance;
        private int livestatus;

        public String getStorecode() {
            return storecode;
        }

        public String getStorename() {
            return storename;
        }

        public String getCoverimg() {
            return coverimg;
        }

        public String getWorktime() {
            return worktime;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        public int getLivestatus() {
            return livestatus;
        }
    }
}
