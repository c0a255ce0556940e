/*
 * Carries the member as one object rather than a list; LiveRoomTest parses the register reply into
 * it with Gson and hands its data to User.login.
 */
package com.welvotia.ysf4android.model;

import com.welvotia.ysf4android.network.BaseModel;

/**
 * Member data of login, register and getmemberinfo: data{token, cellphone, membername, avatar, balance, freebalance, points, buytotal, unionid}.
 */
public class UserModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The token is what LiveUtils.goLive copies into the live module's UserInfoManager, and
         * what the tests send as the token header.
         */
        private String token;
        private String cellphone;
        private String membername;
        private String avatar;
        /**
         * Money and points come as strings, so displaying them needs no conversion but comparing
         * them does.
         */
        private String balance;
        private String freebalance;
        private String points;
        private String buytotal;
        private String unionid;

        public String getToken() {
            return token;
        }

        public String getCellphone() {
            return cellphone;
        }

        public String getMembername() {
            return membername;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBalance() {
            return balance;
        }

        public String getFreebalance() {
            return freebalance;
        }

        public String getPoints() {
            return points;
        }

        public String getBuytotal() {
            return buytotal;
        }

        public String getUnionid() {
            return unionid;
        }
    }
}
