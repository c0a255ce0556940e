package com.lanmefen.sdkengine.define;

/** Link quality grade reported by the stats. */
public enum UCloudRtcSdkNetWorkQuality {
    /**
     * Ordinals run from 0 (unknown) to 6 (down), worse as they rise, so keep the order. For
     * example, 7 or -1 map to UNKNOWN.
     */
    U_CLOUD_RTC_SDK_NET_WORK_QUALITY_UNKNOWN,
    U_CLOUD_RTC_SDK_NET_WORK_QUALITY_EXCELLENT,
    U_CLOUD_RTC_SDK_NET_WORK_QUALITY_GOOD,
    U_CLOUD_RTC_SDK_NET_WORK_QUALITY_POOR,
    U_CLOUD_RTC_SDK_NET_WORK_QUALITY_BAD,
    U_CLOUD_RTC_SDK_NET_WORK_QUALITY_VERY_BAD,
    U_CLOUD_RTC_SDK_NET_WORK_QUALITY_DOWN;

    /** Inverse of ordinal(); unknown values map to U_CLOUD_RTC_SDK_NET_WORK_QUALITY_UNKNOWN. */
    public static UCloudRtcSdkNetWorkQuality matchValue(int value) {
        UCloudRtcSdkNetWorkQuality[] all = values();
        return value >= 0 && value < all.length ? all[value] : U_CLOUD_RTC_SDK_NET_WORK_QUALITY_UNKNOWN;
    }
}
