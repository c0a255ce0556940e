/*
 * Stops a remote stream's render. It removes the stream's view from the engine's renderViews map
 * under the uid plus media type key, logging the removed view, or null if none was stored. It then
 * tells the core to stop rendering.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;

class StopRemoteViewTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkStreamInfo streamInfo;

    StopRemoteViewTask(URTCSdkEngineImpl engine, UCloudRtcSdkStreamInfo streamInfo) {
        this.engine = engine;
        this.streamInfo = streamInfo;
    }

    @Override
    public void run() {
        Logger.d(" URTCSdkEngineImpl", "stop remote view " + streamInfo);
        String key = streamInfo.getUId()+streamInfo.getMediaType().toString();
        // The map entry is dropped before the core call, so later snapshot or scale tasks no
        // longer find this stream.
        Logger.d(" URTCSdkEngineImpl", "stop remote render "+ engine.renderViews.remove(key));
        RtcEngine.getInstance().getCore().stopRemoteRender(streamInfo);
    }
}
