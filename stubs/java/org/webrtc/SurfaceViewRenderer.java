// Stand-in for the SDK's WebRTC SurfaceViewRenderer: a SurfaceView that draws nothing but keeps
// the members the SDK's render view inherits (stream info, first-frame callbacks, scale type).
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.openinterface.UCloudRTCDataReceiver;
import com.lanmefen.sdkengine.openinterface.UCloudRTCFirstFrameRendered;

import java.util.ArrayList;
import java.util.List;

public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks {
    protected UCloudRTCFirstFrameRendered mPeerConectionCallBack;
    protected UCloudRTCFirstFrameRendered mFrameRendered;
    protected UCloudRtcSdkStreamInfo mStreamInfo;
    protected int mScaleType = -1;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected RendererCommon.RendererEvents rendererEvents;
    protected final List<EglRenderer.FrameListener> frameListeners = new ArrayList<>();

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

    public void setScalingType(RendererCommon.ScalingType matchOrientation, RendererCommon.ScalingType mismatchOrientation) {
    }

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
}
