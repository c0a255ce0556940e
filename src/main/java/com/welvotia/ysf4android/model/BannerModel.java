/*
 * Holds an ad list reply as nested beans that are exposed only through getters. No setters exist,
 * so the fields are filled when the reply is parsed, and their names match the reply's keys.
 */
package com.welvotia.ysf4android.model;

import com.welvotia.ysf4android.network.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * advertapi/getadvbyposition: data[]{adname, adcode (the image URL), adlink{type "h5"/"app", url,
 * module, param{channelid}}}. Serializable, as the guide pages carry one in their arguments.
 */
public class BannerModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * DataBean and both nested beans are Serializable because serializing a DataBean also writes
     * its adlink and that link's param. If any of them were not Serializable, that write would
     * fail with NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private String adname;
        private String adcode;
        private AdlinkBean adlink;

        public String getAdname() {
            return adname;
        }

        public String getAdcode() {
            return adcode;
        }

        public AdlinkBean getAdlink() {
            return adlink;
        }

        public static class AdlinkBean implements Serializable {
            private String type;
            private String url;
            private String module;
            private ParamBean param;

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public String getModule() {
                return module;
            }

            public ParamBean getParam() {
                return param;
            }
        }

        /**
         * Declared inside DataBean, not inside AdlinkBean, although AdlinkBean's param field is
         * what holds it.
         */
        public static class ParamBean implements Serializable {
            private String channelid;

            public String getChannelid() {
                return channelid;
            }
        }
    }
}
