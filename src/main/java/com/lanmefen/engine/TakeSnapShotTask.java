/*
 * Captures one frame of a rendered stream for a screenshot callback by attaching a
 * SnapShotFrameListener to the WebRTC renderer already stored for that stream. The renderer comes
 * from the engine's renderViews map. Local streams are stored under the media type string alone
 * and hold a list of renderers; remote streams are stored under uid plus media type and hold one
 * renderer. The picture arrives later and asynchronously, when the renderer delivers a frame and
 * the listener forwards its buffer to the callback.
 */
package com.lanmefen.engine;

import android.util.Log;

import com.lanmefen.util.Logger;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.openinterface.UCloudRTCScreenShot;

import java.util.ArrayList;

import org.webrtc.SurfaceViewRenderer;
import org.webrtc.TextureViewRenderer;

class TakeSnapShotTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkStreamInfo streamInfo;
    final UCloudRTCScreenShot screenShot;
    final boolean isLocal;

    TakeSnapShotTask(URTCSdkEngineImpl engine, UCloudRtcSdkStreamInfo streamInfo, UCloudRTCScreenShot screenShot, boolean isLocal) {
        this.engine = engine;
        this.streamInfo = streamInfo;
        this.screenShot = screenShot;
        this.isLocal = isLocal;
    }

    @Override
    public void run() {
        // Both arguments are required; a null stream info or callback is only logged, and no
        // listener is added.
        if (streamInfo!= null && screenShot!=null) {
            String key = null;
            if (isLocal) {
                key = streamInfo.getMediaType().toString();
            }else{
                // Must match the key RemoteRenderTask stores under, uid then media type with no
                // separator, or the lookup below misses.
                key = streamInfo.getUId()+streamInfo.getMediaType().toString();
            }
            Log.d(" URTCSdkEngineImpl","takeSnapShot impl key: " + key +" size: "+engine.renderViews.size());
            // A stream with no stored view is only logged, and its callback is never called.
            if (engine.renderViews.containsKey(key)){
                Log.d(" URTCSdkEngineImpl","takeSnapShot has key: " + key);
                Object renderView = engine.renderViews.get(key);
                final SnapShotFrameListener frameListener = new SnapShotFrameListener(this);
                // Local entries must be an ArrayList; a local entry of any other type is skipped
                // silently.
                if (isLocal){
                    // local streams map to a list of renderers; the first one is used
                    if (renderView instanceof  ArrayList){
                        ArrayList<Object> renderViews = (ArrayList<Object>) renderView;
                        if (!renderViews.isEmpty()) {
                            renderView = renderViews.get(0);
                            if (renderView instanceof SurfaceViewRenderer) {
                                SurfaceViewRenderer localRenderer = (SurfaceViewRenderer) renderView;
                                // A scale of 1.0f asks the renderer for the frame at its full
                                // rendered size.
                                localRenderer.addFrameListener(frameListener, 1.0f);
                            } else if (renderView instanceof TextureViewRenderer) {
                                TextureViewRenderer localRenderer = (TextureViewRenderer) renderView;
                                localRenderer.addFrameListener(frameListener, 1.0f);
                            }
                        }else{
                            Logger.d(" URTCSdkEngineImpl"," do not find local snap render");
                        }
                    }
                }else {
                    // Only a SurfaceViewRenderer or a TextureViewRenderer gets the listener; a
                    // stored view of any other type gets none, and the callback never fires.
                    if (renderView instanceof SurfaceViewRenderer) {
                        SurfaceViewRenderer remoteRenderer = (SurfaceViewRenderer) renderView;
                        remoteRenderer.addFrameListener(frameListener,1.0f);
                    } else if (renderView instanceof TextureViewRenderer) {
                        TextureViewRenderer remoteRenderer = (TextureViewRenderer) renderView;
                        remoteRenderer.addFrameListener(frameListener,1.0f);
                    }
                }

            } else {
                Logger.d(" URTCSdkEngineImpl"," do not find render attach with stream info "+streamInfo);
            }
        }else{
            Logger.d(" URTCSdkEngineImpl"," URTCSdkEngineImpltakeSnapShot param invalid");
        }
    }
}
