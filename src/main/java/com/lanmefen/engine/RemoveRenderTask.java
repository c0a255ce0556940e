/*
 * Removes one local render view for a media type. It finds the matching entry in the engine's
 * renderViews list for that type and removes it from the list. It drops the map key once the list
 * is empty, then tells the media engine to remove that render. If no list exists or no entry
 * matches, nothing changes and the media engine is not called.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcRenderTextureView;
import com.lanmefen.sdkengine.define.UCloudRtcRenderView;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkSurfaceVideoView;
import com.lanmefen.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

class RemoveRenderTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkMediaType mediaType;
    final Object view;

    RemoveRenderTask(URTCSdkEngineImpl engine, UCloudRtcSdkMediaType mediaType, Object view) {
        this.engine = engine;
        this.mediaType = mediaType;
        this.view = view;
    }

    @Override
    public void run() {
        Logger.debug(" URTCSdkEngineImpl", "stopPreview preview mediatype : " + mediaType + " render: " + view);
        String renderKey = mediaType.toString();
        Object viewls = engine.renderViews.get(mediaType.toString());

        engine.dumpRenderViews();
        if (null == viewls) {
            return;
        }

        ArrayList<Object> viewlist = (ArrayList<Object>)viewls;
        Object toRemovRender = null;

        Iterator<Object> viewIt = viewlist.iterator();
        while (viewIt.hasNext()) {
            Object next = viewIt.next();
            if (next instanceof UCloudRtcRenderView) {
                UCloudRtcRenderView nextView = (UCloudRtcRenderView)next;
                // A wrapper passed by the caller is never itself held in the list, so it is
                // compared through its inner surface view.
                if (view instanceof UCloudRtcSdkSurfaceVideoView) {
                    UCloudRtcSdkSurfaceVideoView rv = (UCloudRtcSdkSurfaceVideoView)view;
                    UCloudRtcRenderView surfrender = rv.getSurfaceView();
                    if (surfrender.equals(nextView) == true) {
                        // The stored inner view is what the list and the media engine hold.
                        toRemovRender = next;
                        break;
                    }
                } else if (view instanceof UCloudRtcRenderView) {
                    if (view.equals(nextView) == true) {
                        toRemovRender = view;
                        break;
                    }
                }
            } else if (next instanceof UCloudRtcRenderTextureView) {
                // Texture entries are compared with the given view as passed, without unwrapping.
                UCloudRtcRenderTextureView nextTextureView = (UCloudRtcRenderTextureView)next;
                if (view.equals(nextTextureView) == true) {
                    toRemovRender = next;
                    Logger.debug(" URTCSdkEngineImpl", "find sink to remove " + toRemovRender);
                    break;
                }
            }
        }
        // The loop breaks at the first match, so only one entry is removed per call.
        if (null != toRemovRender) {
            viewlist.remove(toRemovRender);
            Logger.debug(" URTCSdkEngineImpl", "");

            // Removing the emptied list keeps the map free of keys with no views.
            if (viewlist.isEmpty()) {
                Logger.debug(" URTCSdkEngineImpl", "sink list is empty,remove it");
                engine.renderViews.remove(renderKey);
            }
            RtcEngine.getInstance().getMediaEngine().removeLocalRender(mediaType, toRemovRender);
        }
    }
}
