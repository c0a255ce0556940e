/*
 * Renders a view given before preview as local video and stores it as the engine's pending view.
 * PublishTask later files that view in renderViews under the published media type and clears it. A
 * surface video view wrapper is unwrapped to its inner view first. Any other view type is not
 * rendered and sets the pending view to null, discarding a view an earlier call had kept.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcRenderTextureView;
import com.lanmefen.sdkengine.define.UCloudRtcRenderView;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkSurfaceVideoView;

/**
 * Attaches a local video view given before preview starts and keeps it for PublishTask.
 */
class SetPendingViewTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final Object view;

    SetPendingViewTask(URTCSdkEngineImpl engine, Object view) {
        this.engine = engine;
        this.view = view;
    }

    @Override
    public void run() {
        Object pendingView = null;
        Object view = this.view;
        if (view instanceof UCloudRtcSdkSurfaceVideoView) {
            pendingView = ((UCloudRtcSdkSurfaceVideoView) view).getSurfaceView();
            // Every branch renders under the video media type, whatever type is published later.
            RtcEngine.getInstance().getMediaEngine().addLocalRender(
                    UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, pendingView);
        } else if (view instanceof UCloudRtcRenderView) {
            pendingView = view;
            RtcEngine.getInstance().getMediaEngine().addLocalRender(
                    UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, pendingView);
        } else if (view instanceof UCloudRtcRenderTextureView) {
            pendingView = view;
            RtcEngine.getInstance().getMediaEngine().addLocalRender(
                    UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, pendingView);
        }
        engine.pendingView = pendingView;
    }
}
