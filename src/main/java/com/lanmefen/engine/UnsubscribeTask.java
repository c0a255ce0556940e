/*
 * Unsubscribes from a remote stream. Its view is removed from the engine's renderViews map under
 * uid plus media type and handed to the core's unSubscribe, which receives null when no view was
 * stored.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;

class UnsubscribeTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkStreamInfo streamInfo;

    UnsubscribeTask(URTCSdkEngineImpl engine, UCloudRtcSdkStreamInfo streamInfo) {
        this.engine = engine;
        this.streamInfo = streamInfo;
    }

    @Override
    public void run() {
        String key = streamInfo.getUId() + streamInfo.getMediaType().toString();
        Object view = engine.renderViews.remove(key);
        RtcEngine.getInstance().getCore().unSubscribe(streamInfo, view);
    }
}
