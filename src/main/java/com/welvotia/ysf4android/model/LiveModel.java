/*
 * Carries a list of live channels on top of the inherited envelope, each with its store's name and
 * logo, two cover images and a numeric live status.
 */
package com.welvotia.ysf4android.model;

import com.welvotia.ysf4android.network.BaseModel;

import java.util.List;

/**
 * liveapi/getlivelist and GetMyFollowList: data[]{channelid, storename, storelogo, storecoverimg, channelcoverimg, livestatus}.
 */
public class LiveModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The channel id is what LiveUtils.goLive takes to enter a room, and what LiveRoomTest
         * compares with the launched room's extra and with UserInfoManager.
         */
        private String channelid;
        private String storename;
        private String storelogo;
        private String storecoverimg;
        private String channelcoverimg;
        private int livestatus;

        public String getChannelid() {
            return channelid;
        }

        public String getStorename() {
            return storename;
        }

        public String getStorelogo() {
            return storelogo;
        }

        public String getStorecoverimg() {
            return storecoverimg;
        }

        public String getChannelcoverimg() {
            return channelcoverimg;
        }

        public int getLivestatus() {
            return livestatus;
        }
    }
}
