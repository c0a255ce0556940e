package com.lanmefen.sdkengine.define;

/** What the local user may do in a room. */
public enum UCloudRtcSdkStreamRole {
    UCLOUD_RTC_SDK_STREAM_ROLE_PUB,
    UCLOUD_RTC_SDK_STREAM_ROLE_SUB,
    /**
     * BOTH allows publishing and subscribing together.
     */
    UCLOUD_RTC_SDK_STREAM_ROLE_BOTH;
}
