package com.lanmefen.sdkengine.define;

/** SDK mode: normal (the app brings a token) or trial (the SDK signs one with the secret key). */
public enum UCloudRtcSdkMode {
    UCLOUD_RTC_SDK_MODE_NORMAL,
    /**
     * Trial mode signs the token with UCloudRtcSdkEnv's secret key.
     */
    UCLOUD_RTC_SDK_MODE_TRIVAL;
}
