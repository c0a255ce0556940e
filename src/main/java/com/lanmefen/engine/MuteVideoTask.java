package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;

/**
 * Mutes or unmutes local video; enabled is passed straight through as the mute flag.
 */
class MuteVideoTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final boolean enabled;

    MuteVideoTask(URTCSdkEngineImpl engine, boolean enabled) {
        this.engine = engine;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getMediaEngine().muteLocalMedia(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, enabled);
    }
}
