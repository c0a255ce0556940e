package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;

/**
 * Unpublishes a media type, handing its recorded views, taken out of the map, to the media engine.
 */
class UnpublishTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkMediaType mediaType;

    UnpublishTask(URTCSdkEngineImpl engine, UCloudRtcSdkMediaType mediaType) {
        this.engine = engine;
        this.mediaType = mediaType;
    }

    @Override
    public void run() {
        // Keyed by the media type's toString alone, unlike UnsubscribeTask's uid-plus-type key.
        // The removal means a second unpublish of the same type passes null.
        Object rviews = engine.renderViews.remove(mediaType.toString());
        // rviews is null when nothing was recorded for this type.
        RtcEngine.getInstance().getMediaEngine().unPublish(mediaType, rviews);
    }
}
