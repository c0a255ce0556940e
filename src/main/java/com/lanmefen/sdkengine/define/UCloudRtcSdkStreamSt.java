package com.lanmefen.sdkengine.define;

/** Remote stream change; the ordinal is the wire cmd. */
public enum UCloudRtcSdkStreamSt {
    UCLOUD_RTC_SDK_STREAM_ST_ADD,
    UCLOUD_RTC_SDK_STREAM_ST_REMOVE;

    /** Inverse of ordinal(); unknown values map to null. */
    public static UCloudRtcSdkStreamSt matchValue(int value) {
        UCloudRtcSdkStreamSt[] all = values();
        // Unlike the other matchValue methods, an unknown value gives null, so callers must check
        // for it.
        return value >= 0 && value < all.length ? all[value] : null;
    }
}
