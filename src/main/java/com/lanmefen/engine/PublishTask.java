/*
 * Publishes a local stream of one media type. Afterwards it files any view kept by
 * SetPendingViewTask into the engine's renderViews map under that type's string key. It then
 * clears the pending view, so the view is filed only once.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaOp;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;

import java.util.ArrayList;

/**
 * Publishes a local stream, then moves any pending view into the render map.
 */
class PublishTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkMediaType mediaType;
    final boolean hasVideo;
    final boolean videoEnabled;
    final boolean hasAudio;
    final boolean audioEnabled;

    PublishTask(URTCSdkEngineImpl engine, UCloudRtcSdkMediaType mediaType, boolean hasVideo, boolean videoEnabled, boolean hasAudio, boolean audioEnabled) {
        this.engine = engine;
        this.mediaType = mediaType;
        this.hasVideo = hasVideo;
        this.videoEnabled = videoEnabled;
        this.hasAudio = hasAudio;
        this.audioEnabled = audioEnabled;
    }

    @Override
    public void run() {
        UCloudRtcSdkMediaOp mediaOp = new UCloudRtcSdkMediaOp();
        mediaOp.setMediaType(mediaType);
        // Audio-only mode overrides the requested flags: video is always off and audio always on,
        // even when the stream has no audio or audio was disabled.
        if (engine.audioOnly) {
            mediaOp.setEnableVideo(false);
            mediaOp.setEnableAudio(true);
        } else {
            // Otherwise each track is enabled only if it both exists and is enabled; for example,
            // hasVideo true with videoEnabled false publishes without video.
            mediaOp.setEnableVideo(hasVideo && videoEnabled);
            mediaOp.setEnableAudio(hasAudio && audioEnabled);
        }
        RtcEngine.getInstance().getMediaEngine().publish(mediaOp);
        // move a view set before preview started into the render map
        if (engine.pendingView != null) {
            if (!engine.renderViews.containsKey(mediaType.toString())) {
                ArrayList<Object> rvviews = new ArrayList<>();
                rvviews.add(engine.pendingView);
                engine.renderViews.put(mediaType.toString(), rvviews);
            } else {
                ArrayList<Object> viewlist = (ArrayList<Object>)engine.renderViews.get(mediaType.toString());
                // The contains check keeps one entry per view, as RenderLocalTask also does.
                if (!viewlist.contains(engine.pendingView)) {
                    viewlist.add(engine.pendingView);
                }
            }
            engine.pendingView = null;
        }
    }
}
