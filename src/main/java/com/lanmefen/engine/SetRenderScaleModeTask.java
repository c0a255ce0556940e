/*
 * Looks up a stream's views in the engine's renderViews map and applies a new scale type to them.
 * Local streams are keyed by media type alone and map to a list of views. Remote streams are keyed
 * by uid plus media type and map to one view. A UCloudRtcRenderView takes the enum, a
 * TextureViewRenderer takes its ordinal, and views of any other type are skipped.
 */
package com.lanmefen.engine;

import android.util.Log;

import com.lanmefen.util.Logger;
import com.lanmefen.sdkengine.define.UCloudRtcRenderView;
import com.lanmefen.sdkengine.define.UCloudRtcSdkScaleType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;

import org.webrtc.TextureViewRenderer;

import java.util.ArrayList;

/**
 * Changes the scaling of a stream already in the render map.
 */
class SetRenderScaleModeTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkStreamInfo streamInfo;
    final UCloudRtcSdkScaleType scaleType;
    final boolean isLocal;

    SetRenderScaleModeTask(URTCSdkEngineImpl engine, UCloudRtcSdkStreamInfo streamInfo, UCloudRtcSdkScaleType scaleType, boolean isLocal) {
        this.engine = engine;
        this.streamInfo = streamInfo;
        this.scaleType = scaleType;
        this.isLocal = isLocal;
    }

    @Override
    public void run() {
        // Both arguments are required; if either is null nothing changes and only a log line is
        // written.
        if (streamInfo!= null && scaleType !=null) {
            String key = null;
            if (isLocal) {
                key = streamInfo.getMediaType().toString();
            } else {
                key = streamInfo.getUId() + streamInfo.getMediaType().toString();
            }
            Log.d(" URTCSdkEngineImpl", "setRenderViewMode isLocal" + isLocal + " key: " + key + " mapSize: " + engine.renderViews.size());
            // A stream with no stored view is left alone, so a call made before its view is
            // registered has no effect.
            if (engine.renderViews.containsKey(key)) {
                Log.d(" URTCSdkEngineImpl", "setRenderViewMode has key: " + key);
                Object renderView = engine.renderViews.get(key);
                // A local stream keeps a list of views: each of them takes the mode.
                if (renderView instanceof ArrayList) {
                    for (Object view : (ArrayList<Object>) renderView) {
                        if (view instanceof UCloudRtcRenderView) {
                            ((UCloudRtcRenderView) view).setScaleType(scaleType);
                        } else if (view instanceof TextureViewRenderer) {
                            ((TextureViewRenderer) view).setScaleType(scaleType.ordinal());
                        }
                    }
                }

                // This check handles a single stored view, as in remote entries; an ArrayList
                // matches neither test and falls through.
                if (renderView instanceof UCloudRtcRenderView) {
                    ((UCloudRtcRenderView) renderView).setScaleType(scaleType);
                } else if (renderView instanceof TextureViewRenderer) {
                    TextureViewRenderer localRenderer = (TextureViewRenderer) renderView;
                    localRenderer.setScaleType(scaleType.ordinal());
                }
            }
        } else {
            Logger.d(" URTCSdkEngineImpl", " URTCSdkEngineImpltakeSnapShot param invalid");
        }
    }
}
