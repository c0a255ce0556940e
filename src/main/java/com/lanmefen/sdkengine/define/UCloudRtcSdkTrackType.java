package com.lanmefen.sdkengine.define;

/** Track inside a stream; the ordinal goes on the wire as track_type/ttype. */
public enum UCloudRtcSdkTrackType {
    /**
     * NULL must stay first so it keeps ordinal 0 on the wire; reordering changes every track value
     * sent.
     */
    UCLOUD_RTC_SDK_TRACK_TYPE_NULL,
    UCLOUD_RTC_SDK_TRACK_TYPE_AUDIO,
    UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO;

    /** Inverse of ordinal(); unknown values map to UCLOUD_RTC_SDK_TRACK_TYPE_NULL. */
    public static UCloudRtcSdkTrackType matchValue(int value) {
        UCloudRtcSdkTrackType[] all = values();
        return value >= 0 && value < all.length ? all[value] : UCLOUD_RTC_SDK_TRACK_TYPE_NULL;
    }
}
