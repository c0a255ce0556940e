package com.lanmefen.sdkengine.define;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A layout wrapping one UCloudRtcRenderView, so apps can place a video view like any widget. */
public class UCloudRtcSdkSurfaceVideoView extends FrameLayout {
    private final UCloudRtcRenderView surfaceView;

    public UCloudRtcSdkSurfaceVideoView(Context context) {
        // Chains to the two-argument constructor, so the inner view is built in one place.
        this(context, null);
    }

    public UCloudRtcSdkSurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new UCloudRtcRenderView(context);
        // The render view fills the layout, so sizing this widget sizes the video.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public UCloudRtcRenderView getSurfaceView() {
        return surfaceView;
    }
}
