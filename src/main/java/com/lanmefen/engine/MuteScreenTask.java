package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;

/**
 * Mutes or unmutes local screen share; enabled is passed straight through as the mute flag.
 */
class MuteScreenTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final boolean enabled;

    MuteScreenTask(URTCSdkEngineImpl engine, boolean enabled) {
        this.engine = engine;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getMediaEngine().muteLocalMedia(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN, enabled);
    }
}
