/*
 * Parses the live-room channel detail answer: BaseModel's code and message plus a data object
 * holding channelname, description and the int isfollow, all read through getters only.
 */
package com.easefun.polyv.liveecommerce.network.model;

/**
 * The channel detail of the live room.
 */
public class LiveDetailModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String channelname;
        private String description;
        private int isfollow;

        public String getChannelname() {
            return channelname;
        }

        public String getDescription() {
            return description;
        }

        public int getIsfollow() {
            return isfollow;
        }
    }
}
