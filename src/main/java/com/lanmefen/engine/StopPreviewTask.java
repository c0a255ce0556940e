/*
 * Stops preview of one media type in the media engine and then drops that type's whole view list
 * from renderViews, unlike RemoveRenderTask, which removes a single view.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.util.Logger;

class StopPreviewTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkMediaType mediaType;

    StopPreviewTask(URTCSdkEngineImpl engine, UCloudRtcSdkMediaType mediaType) {
        this.engine = engine;
        this.mediaType = mediaType;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getMediaEngine().stopPreview(mediaType);
        engine.renderViews.remove(mediaType.toString());
        Logger.debug(" URTCSdkEngineImpl", " stop preview finish print");
        engine.dumpRenderViews();
    }
}
