package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;

/**
 * Enables or disables local video capture.
 */
class EnableVideoTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final boolean enabled;

    EnableVideoTask(URTCSdkEngineImpl engine, boolean enabled) {
        this.engine = engine;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // Enable controls capture; MuteVideoTask mutes the same media type.
        RtcEngine.getInstance().getMediaEngine().enableLocalMedia(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, enabled);
    }
}
