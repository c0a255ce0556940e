/*
 * Runnable that starts rendering a subscribed remote stream into the view the engine registered
 * under the given key. SubscribeStreamResultTask posts it to the engine handler after a successful
 * subscribe when renderViews already holds that key. The engine is reached through the subscribe
 * task, and the result code is only logged.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.util.Logger;

class AutoRemotePreviewTask implements Runnable {
    final SubscribeStreamResultTask subscribeTask;
    final int resultcode;
    final UCloudRtcSdkStreamInfo streamInfo;
    final String streamKey;

    AutoRemotePreviewTask(SubscribeStreamResultTask subscribeTask, int resultcode, UCloudRtcSdkStreamInfo streamInfo, String streamKey) {
        this.subscribeTask = subscribeTask;
        this.resultcode = resultcode;
        this.streamInfo = streamInfo;
        this.streamKey = streamKey;
    }

    @Override
    public void run() {
        Logger.d(" URTCSdkEngineImpl", " onLogicSubscribeStream auto remote preview " + this.resultcode);
        SdkContext.getInstance().getRenderManager().startRemoteView(this.streamInfo, this.subscribeTask.engine.renderViews.get(this.streamKey));
    }
}
