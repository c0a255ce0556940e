/*
 * Starts recording by passing the record profile given at construction unchanged to the core's
 * startRecord when the task runs; unlike the mix tasks, it does not go through updateMix.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkRecordProfile;

class StartRecordTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkRecordProfile recordProfile;

    StartRecordTask(URTCSdkEngineImpl engine, UCloudRtcSdkRecordProfile recordProfile) {
        this.engine = engine;
        this.recordProfile = recordProfile;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getCore().startRecord(recordProfile);
    }

}
