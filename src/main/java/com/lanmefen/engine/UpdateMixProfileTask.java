package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMixProfile;

/**
 * Sends the mix profile to the core as an update, just as SetMixProfileTask does.
 */
class UpdateMixProfileTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkMixProfile mixProfile;

    UpdateMixProfileTask(URTCSdkEngineImpl engine, UCloudRtcSdkMixProfile mixProfile) {
        this.engine = engine;
        this.mixProfile = mixProfile;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getCore().updateMix(mixProfile);
    }
}
