package com.easefun.polyv.liveecommerce.network.model;

/**
 * The member's info as the live room reads it: its balance.
 */
public class MemberInfoModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept as the answer's string; nothing here parses it as a number.
         */
        private String balance;

        public String getBalance() {
            return balance;
        }
    }
}
