package com.lanmefen.sdkengine.define;

/** Room kind: small (rtc gateway) or large (live gateway). */
public enum UCloudRtcSdkRoomType {
    /**
     * Ordinals: SMALL is 0 and LARGE is 1.
     */
    UCLOUD_RTC_SDK_ROOM_SMALL,
    UCLOUD_RTC_SDK_ROOM_LARGE;
}
