/*
 * Parses the gift list answer: each DataBean holds one gift's giftid, name, giftimg and price as
 * sent, plus a select flag that only the client sets.
 */
package com.easefun.polyv.liveecommerce.network.model;

import java.util.List;

/**
 * The gift list of the live room.
 */
public class RewordModel extends BaseModel {
    private List<DataBean> data;

    /**
     * Returns the list itself, so a setSelect on an element is seen by every caller that holds
     * this list.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int giftid;
        private String name;
        private String giftimg;
        /**
         * Kept as the text that was sent; nothing here turns it into a number.
         */
        private String price;
        /** Picked in the popup; not part of the answer. */
        private transient boolean select;

        public int getGiftid() {
            return giftid;
        }

        public String getName() {
            return name;
        }

        public String getGiftimg() {
            return giftimg;
        }

        public String getPrice() {
            return price;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
