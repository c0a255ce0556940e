// Stand-in for the SDK's WebRTC TextureViewRenderer: a TextureView that draws nothing but keeps
// the stream info, scale type, mirror flag and frame listeners the SDK sets on it; each frame
// goes to the frame listeners as for SurfaceViewRenderer.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TextureViewRenderer extends TextureView implements VideoRenderer.Callbacks {
    protected UCloudRtcSdkStreamInfo mStreamInfo;
    protected int mScaleType = -1;
    protected boolean mirror;
    protected final List<EglRenderer.FrameListener> frameListeners = new CopyOnWriteArrayList<>();

    public TextureViewRenderer(Context context) {
        super(context);
    }

    public TextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStreamInfo(UCloudRtcSdkStreamInfo streamInfo) {
        mStreamInfo = streamInfo;
    }

    public UCloudRtcSdkStreamInfo getStreamInfo() {
        return mStreamInfo;
    }

    public void setScaleType(int scaleType) {
        mScaleType = scaleType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        frameListeners.add(listener);
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
        SurfaceViewRenderer.handFrame(frameListeners, getWidth(), getHeight());
    }
}
