package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkRecordProfile;

/**
 * Starts recording with the given profile; the profile is passed to the core as is.
 */
class StartRecordTask implements Runnable {

    final EngineImpl engine;
    final UCloudRtcSdkRecordProfile recordProfile;

    StartRecordTask(EngineImpl engine, UCloudRtcSdkRecordProfile recordProfile) {
        this.engine = engine;
        this.recordProfile = recordProfile;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getCore().startRecord(recordProfile);
    }

}
