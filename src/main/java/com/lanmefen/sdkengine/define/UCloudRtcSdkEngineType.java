package com.lanmefen.sdkengine.define;

/** Engine kind passed to getInstance. */
public enum UCloudRtcSdkEngineType {
    /**
     * The only engine kind there is.
     */
    UCLOUD_RTC_SDK_NORMAL;
}
