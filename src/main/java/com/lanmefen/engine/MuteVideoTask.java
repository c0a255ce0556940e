/*
 * Passes the mute flag for the video media type to the media engine's local mute, without reading
 * or changing the engine's own state.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;

/**
 * Mutes or unmutes local camera video.
 */
class MuteVideoTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final boolean mute;

    MuteVideoTask(URTCSdkEngineImpl engine, boolean mute) {
        this.engine = engine;
        this.mute = mute;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getMediaEngine().muteLocalMedia(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, mute);
    }
}
