/*
 * Subscribes to a remote stream by passing its stream info unchanged to the core's subscribe when
 * run; no render view is registered here.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;

class SubscribeTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkStreamInfo streamInfo;

    SubscribeTask(URTCSdkEngineImpl engine, UCloudRtcSdkStreamInfo streamInfo) {
        this.engine = engine;
        this.streamInfo = streamInfo;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getCore().subscribe(streamInfo);
    }
}
