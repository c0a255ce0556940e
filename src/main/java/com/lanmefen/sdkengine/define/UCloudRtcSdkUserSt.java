package com.lanmefen.sdkengine.define;

/** Remote user change; the ordinal is the wire cmd. */
public enum UCloudRtcSdkUserSt {
    /**
     * Order fixes the wire cmd: JOIN is 0 and LEAVE is 1, so don't reorder.
     */
    UCLOUD_RTC_SDK_USER_ST_JOIN,
    UCLOUD_RTC_SDK_USER_ST_LEAVE;

    /** Inverse of ordinal(); unknown values map to null. */
    public static UCloudRtcSdkUserSt matchValue(int value) {
        UCloudRtcSdkUserSt[] all = values();
        return value >= 0 && value < all.length ? all[value] : null;
    }
}
