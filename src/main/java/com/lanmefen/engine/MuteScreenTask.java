/*
 * Passes the mute flag for the screen media type to the media engine's local mute, following the
 * same pattern as MuteVideoTask with the video type.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;

/**
 * Mutes or unmutes local screen share.
 */
class MuteScreenTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final boolean mute;

    MuteScreenTask(URTCSdkEngineImpl engine, boolean mute) {
        this.engine = engine;
        this.mute = mute;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getMediaEngine().muteLocalMedia(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN, mute);
    }
}
