package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;

/**
 * Takes all given streams out of the mix in one core call; the array is passed as is.
 */
class DelMixStreamTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkStreamInfo[] streamInfos;

    DelMixStreamTask(URTCSdkEngineImpl engine, UCloudRtcSdkStreamInfo[] streamInfos) {
        this.engine = engine;
        this.streamInfos = streamInfos;
    }

    @Override
    public void run() {
        // The core is looked up when the task runs; later edits to the caller's array show here.
        RtcEngine.getInstance().getCore().delMixStreams(this.streamInfos);
    }
}
