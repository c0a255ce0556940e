/*
 * Binds a remote stream to a caller-supplied view and records that view in the engine's shared
 * renderViews map. Stop, unsubscribe, snapshot and scale tasks later read the map by the same key.
 * Three view kinds are accepted: a surface-video wrapper whose inner surface is a WebRTC renderer
 * callback, a UCloudRtcRenderView, or a UCloudRtcRenderTextureView. Each accepted view gets the
 * stream info and the first-frame callback, and then the core's startRemoteRender attaches it.
 * Texture views get their scaling applied directly; render views have it posted to their own
 * queue.
 */
package com.lanmefen.engine;

import android.view.SurfaceView;

import com.lanmefen.util.Logger;
import com.lanmefen.sdkengine.define.UCloudRtcRenderTextureView;
import com.lanmefen.sdkengine.define.UCloudRtcRenderView;
import com.lanmefen.sdkengine.define.UCloudRtcSdkScaleType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkSurfaceVideoView;
import com.lanmefen.sdkengine.openinterface.UCloudRTCFirstFrameRendered;

import org.webrtc.VideoRenderer;

class RemoteRenderTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkStreamInfo streamInfo;
    final Object view;
    final UCloudRTCFirstFrameRendered frameRenderedCallback;
    final UCloudRtcSdkScaleType scaleType ;

    RemoteRenderTask(URTCSdkEngineImpl engine, UCloudRtcSdkStreamInfo streamInfo, Object view, UCloudRTCFirstFrameRendered frameRenderedCallback,UCloudRtcSdkScaleType scaleType) {
        this.engine = engine;
        this.streamInfo = streamInfo;
        this.view = view;
        this.frameRenderedCallback = frameRenderedCallback;
        this.scaleType = scaleType;
    }

    @Override
    public void run() {
        // Same key format as StopRemoteViewTask, UnsubscribeTask and the remote branch of
        // TakeSnapShotTask, so all of them must change together.
        String key = streamInfo.getUId()+streamInfo.getMediaType().toString();
        // Stays null when the view matches no branch, for example a plain SurfaceView that is not
        // a UCloudRtcRenderView, or a wrapper whose surface is not a renderer callback. In that
        // case no render starts and nothing is stored.
        Object attachView = null;
        if (view instanceof UCloudRtcSdkSurfaceVideoView) {
            if (((UCloudRtcSdkSurfaceVideoView)view).getSurfaceView() instanceof VideoRenderer.Callbacks) {
                attachView = ((UCloudRtcSdkSurfaceVideoView)view).getSurfaceView();
                Logger.d(" URTCSdkEngineImpl", " start +++remoteview+++ "+streamInfo);
                if(attachView instanceof UCloudRtcRenderView) {
                    final UCloudRtcRenderView rtcRenderView = ((UCloudRtcRenderView) attachView);
                    rtcRenderView.setStreamInfo(streamInfo);
                    rtcRenderView.setFrameRendered(frameRenderedCallback);
                    // Posted rather than set inline, so the scale type is applied from the view's
                    // own message queue after this method returns.
                    rtcRenderView.post(new RemoteViewScaleTask(this,rtcRenderView));
                }
                RtcEngine.getInstance().getCore().startRemoteRender(streamInfo, attachView);
            }

        } else if (view instanceof SurfaceView) {
            if(view instanceof UCloudRtcRenderView) {
                final UCloudRtcRenderView rtcRenderView = ((UCloudRtcRenderView) view);
                attachView = rtcRenderView;
                Logger.d(" URTCSdkEngineImpl", " start +++remoteview+++ urtcrenderview" + streamInfo);
                rtcRenderView.setStreamInfo(streamInfo);
                rtcRenderView.setFrameRendered(frameRenderedCallback);
                rtcRenderView.post(new RemoteRenderViewScaleTask(this,rtcRenderView));
                RtcEngine.getInstance().getCore().startRemoteRender(streamInfo, attachView);
            }
        } else if (view instanceof UCloudRtcRenderTextureView) {
            UCloudRtcRenderTextureView textureRenderView = ((UCloudRtcRenderTextureView) view);
            attachView = textureRenderView;
            textureRenderView.setMirror(false);
            // The texture view takes the enum's ordinal, and a null scale type leaves its current
            // mode as it is. Mirroring is always turned off for remote texture views.
            if (scaleType != null){
                textureRenderView.setScaleType(scaleType.ordinal());
            }
            textureRenderView.setStreamInfo(streamInfo);
            textureRenderView.setFrameRenderedCallBack(frameRenderedCallback);
            Logger.d(" URTCSdkEngineImpl", " start texture remoteview+++ "+streamInfo);
            RtcEngine.getInstance().getCore().startRemoteRender(streamInfo, attachView);
        }

        // put replaces any view stored earlier under the same uid plus media type key, so only the
        // latest view for a stream is kept.
        if (attachView!= null) engine.renderViews.put(key, attachView);
        Logger.d(" URTCSdkEngineImpl", " render remote map");
        engine.dumpRenderViews();
    }
}
