package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;

/**
 * Removes all recorded views for a media type and asks the media engine to clear them.
 */
class ClearRenderTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkMediaType mediaType;

    ClearRenderTask(URTCSdkEngineImpl engine, UCloudRtcSdkMediaType mediaType) {
        this.engine = engine;
        this.mediaType = mediaType;
    }

    @Override
    public void run() {
        Object rviews = engine.renderViews.remove(mediaType.toString());
        // rviews is null when nothing was recorded for this type.
        RtcEngine.getInstance().getMediaEngine().clearLocalRenders(mediaType, rviews);
    }
}
