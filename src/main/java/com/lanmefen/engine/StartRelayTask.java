package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMixProfile;

/**
 * Sends the mix profile to the core as an update, just as StartMixRecordTask does.
 */
class StartRelayTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkMixProfile mixProfile;

    StartRelayTask(URTCSdkEngineImpl engine, UCloudRtcSdkMixProfile mixProfile) {
        this.engine = engine;
        this.mixProfile = mixProfile;
    }

    @Override
    public void run() {
        // Sends the profile object passed in, so any changes made to it before the task runs are
        // sent too.
        RtcEngine.getInstance().getCore().updateMix(mixProfile);
    }
}
