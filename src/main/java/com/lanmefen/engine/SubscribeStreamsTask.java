package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;

/**
 * Subscribes to all given streams in one core call; the array is passed as is.
 */
class SubscribeStreamsTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkStreamInfo[] streamInfos;

    SubscribeStreamsTask(URTCSdkEngineImpl engine, UCloudRtcSdkStreamInfo[] streamInfos) {
        this.engine = engine;
        this.streamInfos = streamInfos;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getCore().subscribeStreams(this.streamInfos);
    }
}
