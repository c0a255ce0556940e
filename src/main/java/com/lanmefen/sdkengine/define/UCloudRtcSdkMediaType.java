package com.lanmefen.sdkengine.define;

/** Kind of media stream; the ordinal goes on the wire as media_type/mtype. */
public enum UCloudRtcSdkMediaType {
    UCLOUD_RTC_SDK_MEDIA_TYPE_NULL,
    UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO,
    UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN;

    /** Inverse of ordinal(); unknown values map to UCLOUD_RTC_SDK_MEDIA_TYPE_NULL. */
    public static UCloudRtcSdkMediaType matchValue(int value) {
        UCloudRtcSdkMediaType[] all = values();
        // For example, 2 gives SCREEN, while 3 or -1 give NULL instead of throwing.
        return value >= 0 && value < all.length ? all[value] : UCLOUD_RTC_SDK_MEDIA_TYPE_NULL;
    }
}
