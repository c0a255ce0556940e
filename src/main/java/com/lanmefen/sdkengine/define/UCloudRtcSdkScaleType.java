package com.lanmefen.sdkengine.define;

/** How a render view scales frames; the ordinal is handed to the renderers. */
public enum UCloudRtcSdkScaleType {
    /**
     * Renderers get the ordinal (FIT 0, ASPECT_FILL 1, FILL 2), so keep this order.
     */
    UCLOUD_RTC_SDK_SCALE_ASPECT_FIT,
    UCLOUD_RTC_SDK_SCALE_ASPECT_FILL,
    UCLOUD_RTC_SDK_SCALE_FILL;
}
