package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;

/**
 * Adds all given streams to the mix in one core call; the array is passed as is.
 */
class AddMixStreamTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkStreamInfo[] streamInfos;

    AddMixStreamTask(URTCSdkEngineImpl engine, UCloudRtcSdkStreamInfo[] streamInfos) {
        this.engine = engine;
        this.streamInfos = streamInfos;
    }

    @Override
    public void run() {
        // The core is looked up when the task runs; later edits to the caller's array show here.
        RtcEngine.getInstance().getCore().addMixStreams(this.streamInfos);
    }
}
