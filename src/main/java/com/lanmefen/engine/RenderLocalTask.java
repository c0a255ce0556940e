/*
 * Attaches a local view to the media engine for a stream's media type and records it in the
 * engine's renderViews map, creating the type's list when it is absent. A surface video view
 * wrapper is unwrapped, and its inner render view is the one given the stream info, rendered and
 * recorded. Render views and texture views are used as passed. A view of any other type is not
 * rendered, but its type's list is still created, left empty.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcRenderTextureView;
import com.lanmefen.sdkengine.define.UCloudRtcRenderView;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkSurfaceVideoView;
import com.lanmefen.util.Logger;

import java.util.ArrayList;

class RenderLocalTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkStreamInfo streamInfo;
    final Object view;

    RenderLocalTask(URTCSdkEngineImpl engine, UCloudRtcSdkStreamInfo streamInfo, Object view) {
        this.engine = engine;
        this.streamInfo = streamInfo;
        this.view = view;
    }

    @Override
    public void run() {
        // Keys in renderViews are media type strings, the same keys the stop, remove and unpublish
        // tasks use.
        String renderKey = streamInfo.getMediaType().toString();
        Logger.debug(" URTCSdkEngineImpl", "render local key " + renderKey);
        Logger.debug(" URTCSdkEngineImpl", "render local info " + streamInfo);
        Object rview = null;

        // The wrapper check comes first, so that the list and the media engine hold the inner
        // view, which RemoveRenderTask then matches through the wrapper.
        if (view instanceof UCloudRtcSdkSurfaceVideoView) {
            rview =  ((UCloudRtcSdkSurfaceVideoView) view).getSurfaceView();
            Logger.debug(" URTCSdkEngineImpl", "render local UCloudRtcSdkSurfaceVideoView");
            ((UCloudRtcRenderView) rview).setStreamInfo(streamInfo);
            RtcEngine.getInstance().getMediaEngine().addLocalRender(streamInfo.getMediaType(), rview);
        } else if (view instanceof UCloudRtcRenderView) {
            Logger.debug(" URTCSdkEngineImpl", "render local urtcrenderview");
            rview = view;
            ((UCloudRtcRenderView) rview).setStreamInfo(streamInfo);
            RtcEngine.getInstance().getMediaEngine().addLocalRender(streamInfo.getMediaType(), rview);
        } else if (view instanceof UCloudRtcRenderTextureView) {
            Logger.debug(" URTCSdkEngineImpl", "render local textueview");
            rview = view;
            ((UCloudRtcRenderTextureView) rview).setStreamInfo(streamInfo);
            RtcEngine.getInstance().getMediaEngine().addLocalRender(streamInfo.getMediaType(), rview);
        }

        // The map is dumped both before and after the change, bracketing the update in the log.
        engine.dumpRenderViews();
        ArrayList<Object> rvviews;
        // An existing list is updated in place, so PublishTask and RemoveRenderTask work on the
        // same list object.
        if (engine.renderViews.containsKey(renderKey)) {
            rvviews = (ArrayList<Object>)engine.renderViews.get(renderKey);
        } else {
            rvviews = new ArrayList<>();
            engine.renderViews.put(renderKey, rvviews);
        }
        // A view of another type, or one already listed (a stream connect renders the listed
        // views again), is not added.
        if (rview != null && !rvviews.contains(rview)) {
            rvviews.add(rview);
        }
        Logger.debug(" URTCSdkEngineImpl", "render local render map");
        engine.dumpRenderViews();
    }
}
