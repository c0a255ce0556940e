/*
 * Carries the app-version check result: the latest version name, an upgrade flag and a download
 * address.
 */
package com.welvotia.ysf4android.model;

import com.welvotia.ysf4android.network.BaseModel;

/**
 * GetAppVersion: data{version, isupgrade, download_url}.
 */
public class VersionModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String version;
        /**
         * PopupUpdate's comment ties the value -1 here to its forced prompt.
         */
        private int isupgrade;
        private String download_url;

        public String getVersion() {
            return version;
        }

        public int getIsupgrade() {
            return isupgrade;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
