package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;

/**
 * Unsubscribes from all given streams in one core call; the array is passed as is.
 */
class UnsubscribeStreamsTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkStreamInfo[] streamInfos;

    UnsubscribeStreamsTask(URTCSdkEngineImpl engine, UCloudRtcSdkStreamInfo[] streamInfos) {
        this.engine = engine;
        this.streamInfos = streamInfos;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getCore().unsubscribeStreams(this.streamInfos);
    }
}
