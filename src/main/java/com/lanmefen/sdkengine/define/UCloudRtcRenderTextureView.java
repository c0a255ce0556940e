/*
 * Draws frames through TextureViewRenderer and, on the first frame drawn while a callback is set,
 * calls that callback once with the view's stream info and the view itself.
 */
package com.lanmefen.sdkengine.define;

import android.content.Context;
import android.util.AttributeSet;

import com.lanmefen.sdkengine.openinterface.UCloudRTCFirstFrameRendered;

import org.webrtc.TextureViewRenderer;
import org.webrtc.VideoRenderer;

/** The SDK's TextureView-based render view; tells its callback about the first frame. */
public class UCloudRtcRenderTextureView extends TextureViewRenderer {
    private UCloudRTCFirstFrameRendered frameRenderedCallBack;
    /**
     * Set only when the callback fires, so frames drawn before a callback is set don't use up the
     * single call; it is never reset, so a callback set after that call gets nothing.
     */
    private boolean framed;

    public UCloudRtcRenderTextureView(Context context) {
        super(context);
    }

    public UCloudRtcRenderTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrameRenderedCallBack(UCloudRTCFirstFrameRendered callBack) {
        frameRenderedCallBack = callBack;
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
        // The frame is drawn before the callback hears of it.
        super.renderFrame(frame);
        // One read of the field, so the null check and the call use the same callback even if the
        // setter runs in between.
        UCloudRTCFirstFrameRendered callBack = frameRenderedCallBack;
        if (!framed && callBack != null) {
            framed = true;
            callBack.onFirstFrameRender(getStreamInfo(), this);
        }
    }
}
