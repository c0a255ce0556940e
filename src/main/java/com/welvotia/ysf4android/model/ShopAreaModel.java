/*
 * Carries a city's districts, each with its sub-areas and store counts, and lets a screen mark the
 * picked district and area through the two select flags.
 */
package com.welvotia.ysf4android.model;

import com.welvotia.ysf4android.network.BaseModel;

import java.util.List;

/**
 * shopareaapi/getcityareas: data[]{title, arealist[]{title, storecount}}; select is the screen's own
 * state.
 */
public class ShopAreaModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private List<ArealistBean> arealist;
        /**
         * Not among the response keys in the class comment, so it starts false after parsing and
         * changes only through setSelect.
         */
        private boolean select;

        public String getTitle() {
            return title;
        }

        public List<ArealistBean> getArealist() {
            return arealist;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public static class ArealistBean {
            private String title;
            private String storecount;
            /**
             * Separate from the district's flag, so marking an area does not by itself mark its
             * district, and the screen must keep the two in step.
             */
            private boolean select;

            public String getTitle() {
                return title;
            }

            public String getStorecount() {
                return storecount;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
