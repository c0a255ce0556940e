package com.welvotia.wechat;

/**
 * Stand-in for the WeChat sign-in (the WeChat app's authorisation and the exchange of its code for
 * the account's unionid), which is not rebuilt. It hands back the unionid set in the system
 * property wechat.unionid, or "" when none is set (as if the user backed out).
 */
public class WeChatSignIn {

    public static String getUnionid() {
        return System.getProperty("wechat.unionid", "");
    }
}
