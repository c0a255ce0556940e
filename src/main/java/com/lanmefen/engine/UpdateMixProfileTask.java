package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMixProfile;

/**
 * Sends the mix profile to the core as an update, just as SetMixProfileTask does.
 */
class UpdateMixProfileTask implements Runnable {

    final EngineImpl engine;
    final UCloudRtcSdkMixProfile mixProfile;

    UpdateMixProfileTask(EngineImpl engine, UCloudRtcSdkMixProfile mixProfile) {
        this.engine = engine;
        this.mixProfile = mixProfile;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getCore().updateMix(mixProfile);
    }
}
