// Stand-in for the SDK's WebRTC SurfaceViewRenderer: a SurfaceView that draws nothing but keeps
// the members the SDK's render view inherits (stream info, first-frame callbacks, scale type); a
// frame tells the renderer events of the first one and hands each frame listener, once, an RGBA
// buffer of the view's size.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.openinterface.UCloudRTCDataReceiver;
import com.lanmefen.sdkengine.openinterface.UCloudRTCFirstFrameRendered;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks {
    protected UCloudRTCFirstFrameRendered mPeerConectionCallBack;
    protected UCloudRTCFirstFrameRendered mFrameRendered;
    protected UCloudRtcSdkStreamInfo mStreamInfo;
    protected int mScaleType = -1;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected RendererCommon.RendererEvents rendererEvents;
    protected final List<EglRenderer.FrameListener> frameListeners = new CopyOnWriteArrayList<>();
    private boolean framed;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents, UCloudRTCDataReceiver dataReceiver) {
        this.rendererEvents = rendererEvents;
    }

    public void release() {
        rendererEvents = null;
        frameListeners.clear();
    }

    /**
     * Does nothing here; WebRTC's renderer sets its layout scaling from these.
     */
    public void setScalingType(RendererCommon.ScalingType matchOrientation, RendererCommon.ScalingType mismatchOrientation) {
    }

    /**
     * The scale is ignored here; WebRTC scales the frame it hands the listener by it.
     */
    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        frameListeners.add(listener);
    }

    public void setStreamInfo(UCloudRtcSdkStreamInfo streamInfo) {
        mStreamInfo = streamInfo;
    }

    public UCloudRtcSdkStreamInfo getStreamInfo() {
        return mStreamInfo;
    }

    public void setFrameRendered(UCloudRTCFirstFrameRendered frameRendered) {
        mFrameRendered = frameRendered;
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
        RendererCommon.RendererEvents events = rendererEvents;
        if (!framed && events != null) {
            framed = true;
            events.onFrameResolutionChanged(frame.width, frame.height, 0);
            events.onFirstFrameRendered();
        }
        handFrame(frameListeners, getWidth(), getHeight());
    }

    /** Gives each listener one RGBA frame of this size, then forgets it. */
    static void handFrame(List<EglRenderer.FrameListener> listeners, int width, int height) {
        for (EglRenderer.FrameListener listener : listeners) {
            listeners.remove(listener);
            listener.onFrame(ByteBuffer.allocateDirect(width * height * 4), width, height);
        }
    }
}
