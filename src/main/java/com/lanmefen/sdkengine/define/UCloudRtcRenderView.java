/*
 * A WebRTC surface renderer that tracks the displayed video size and, under the aspect-fit scale
 * type, shrinks and centers itself to match the video's aspect ratio. Renderer events arrive
 * through this class because init always registers it as the events receiver. Resolution changes
 * are posted to the main thread, where they update mVideoWidth/mVideoHeight and resize the layout
 * params in resetSurface. onMeasure and onLayout then fit and center the box. setScaleType writes
 * mScaleType, the ordinal that every sizing path checks first.
 */
package com.lanmefen.sdkengine.define;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lanmefen.peer.PeerManager;
import com.lanmefen.sdkengine.openinterface.UCloudRTCDataReceiver;
import com.lanmefen.sdkengine.openinterface.UCloudRTCScreenShot;
import com.lanmefen.util.Logger;
import com.lanmefen.util.ScreenUtils;

import java.nio.ByteBuffer;

import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class UCloudRtcRenderView extends SurfaceViewRenderer implements RendererCommon.RendererEvents {

    private static final String TAG = "URTCRenderView";
    /**
     * Created on the main looper by both constructors and nulled by release, so resolution changes
     * reported after release are dropped.
     */
    private Handler mMainHandler = null;

    private PositionChanged mPositionChangedListener;

    /**
     * When true, resetSurface fits the video against the screen size instead of the parent's size.
     */
    boolean needFullScreen;

    @Override
    public void onFirstFrameRendered() {
        Logger.d(TAG, "onFirstFrameRendered in UCloudRtcRenderView");

        if (mPeerConectionCallBack != null) {
            Logger.d(TAG, "mPeerConectionCallBack onFirstFrameRender");
            mPeerConectionCallBack.onFirstFrameRender(mStreamInfo,this);
        }

        if (mFrameRendered != null) {
            Logger.d(TAG, "URTCRenderViewonFirstFrameRendered" + mStreamInfo + "view: " + this);
            mFrameRendered.onFirstFrameRender(mStreamInfo, this);
        }
    }

    @Override
    public void onFrameResolutionChanged(int width, int height, int rotation) {
        Logger.d(TAG, " onFrameResolutionChanged " + width + "*" + height + " rotation " + rotation);
        if(mMainHandler != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Stores the size as displayed: a 640x480 frame at rotation 90 becomes 480
                    // wide by 640 high. Any other rotation value keeps the previous size, but
                    // resetSurface still runs.
                    switch (rotation) {
                        case 0:
                        case 180:
                            mVideoWidth = width;
                            mVideoHeight = height;
                            break;
                        case 90:
                        case 270:
                            mVideoWidth  = height;
                            mVideoHeight = width;
                            break;
                        default:
                            break;
                    }
                    resetSurface();
                }
            });
        }
    }

    /**
     * Applies one scaling type to both the matching and the mismatched orientation; it is queued
     * with View.post from setScaleType.
     */
    private class SetScaleTypeRunnable implements Runnable {

        RendererCommon.ScalingType renderscacletype;

        SetScaleTypeRunnable(RendererCommon.ScalingType type) {
            this.renderscacletype = type;
        }

        @Override
        public void run() {
            UCloudRtcRenderView.this.setScalingType(renderscacletype,renderscacletype);
        }
    }

    public interface PositionChanged {
        void onPositionChanged(int position);
    }

    public void setPositionChangedListener(PositionChanged changedListener) {
        this.mPositionChangedListener = changedListener;
    }

    public boolean isNeedFullScreen() {
        return needFullScreen;
    }

    public void setNeedFullScreen(boolean needFullScreen) {
        this.needFullScreen = needFullScreen;
    }


    public UCloudRtcRenderView(Context context) {
        super(context);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public UCloudRtcRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void init() {
        // Uses the shared EGL context from the PeerManager singleton, with this view as events
        // receiver and no data receiver.
        super.init(PeerManager.getInstance().getEglContext(), this, null);
    }

    @Override
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents, UCloudRTCDataReceiver dataReceiver) {
        Logger.d(TAG, "init egl surface view ");
        // The rendererEvents argument is ignored and this view is always registered, so its
        // first-frame and resolution callbacks always run. The renderer then starts in aspect-fit
        // for both orientations.
        super.init(sharedContext, this, dataReceiver);
        super.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT, RendererCommon.ScalingType.SCALE_ASPECT_FIT);
    }

    @Override
    public void release() {
        // Only the handler is cleared here; mVideoWidth, mVideoHeight and mScaleType keep their
        // values.
        super.release();
        if (mMainHandler != null) {
            mMainHandler = null;
        }
    }

    /**
     * Display-oriented video size, zero until the first resolution change. While either is zero,
     * onMeasure and resetSurface leave the size alone.
     */
    int mVideoWidth = 0;
    int mVideoHeight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.d(TAG, this + "onMeasureWidth: " + getMeasuredWidth() + "onMeasureHeight: " + getMeasuredHeight() + "mScaleType: " + mScaleType);
        // Shrinks the measured box only under aspect-fit and only once both the box and the video
        // size are known.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0 && mVideoHeight > 0 && mVideoWidth > 0 &&
                mScaleType == UCloudRtcSdkScaleType.UCLOUD_RTC_SDK_SCALE_ASPECT_FIT.ordinal()) {

            // Picks the largest scale that fits both axes. For a 1080x1920 box and 640x480 video:
            // rate = min(1.6875, 4.0) = 1.6875, giving 1080x810.
            float rate = Math.min((float) getMeasuredWidth() / (float) mVideoWidth,
                    (float) getMeasuredHeight() / (float) mVideoHeight);

            // The int cast truncates, so the result can be one pixel under the exact ratio.
            int measureWidth = (int) (rate *(float) mVideoWidth);
            int measureHeight = (int) (rate *(float) mVideoHeight);
            Logger.d(TAG, "URTCRenderViewadjust measureWidth: " + measureWidth + "measureHeight: " + measureHeight);

            setMeasuredDimension(measureWidth, measureHeight);
        }
    }

    // Centers the view inside its parent when aspect-fit leaves free space on one axis.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centering applies only under aspect-fit inside a ViewGroup parent.
        if(getParent() == null || !(getParent() instanceof ViewGroup)
                || mScaleType != UCloudRtcSdkScaleType.UCLOUD_RTC_SDK_SCALE_ASPECT_FIT.ordinal()){
            return;
        }
        Logger.d(TAG, "URTCRenderView" + "parentWidth: " + ((ViewGroup)getParent()).getWidth() + "parentHeight: " + ((ViewGroup)getParent()).getHeight());
        if (((ViewGroup)getParent()).getWidth() > 0 && ((ViewGroup)getParent()).getHeight() > 0) {

            ViewGroup parent = (ViewGroup) getParent();
            int marginH = 0;
            int marginW = 0;
            // Margins reduce the free space, so centering happens within the area left after the
            // view's own margins and the parent's padding.
            if(getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
                marginH = ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin + ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;
                marginW = ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin + ((ViewGroup.MarginLayoutParams) getLayoutParams()).rightMargin;
            }
            //上下对齐
            int remainHeight =  parent.getHeight() - (parent.getPaddingBottom() + parent.getPaddingTop()) - marginH;
            //左右对齐
            int remainWidth = parent.getWidth() - (parent.getPaddingLeft() + parent.getPaddingRight()) - marginW;

            int measureHeight = getMeasuredHeight();
            int measureWidth = getMeasuredWidth();

            // Used when the view spans the parent's full width with spare height. With a 1920-high
            // parent, no padding or margins, and an 810-high view, top = (1920 - 810) / 2 = 555,
            // so the view is laid out from 555 to 1365.
            if(((ViewGroup)getParent()).getWidth() == right - left && remainHeight > measureHeight){

                Logger.d(TAG, "URTCRenderViewremainHeight : " + remainHeight + " measureHeight: " + measureHeight);
                int topMargin = getLayoutParams() instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin : 0;

                topMargin = (remainHeight - (bottom - top))/2 + topMargin;
                // layout re-enters onLayout with the new top, and this check then fails, ending
                // the recursion.
                if(top != topMargin){
                    Logger.d(TAG, "layout topMargin: " + topMargin + "topMargin + (bottom - top):  " + (topMargin + (bottom - top)));
                    layout(0, topMargin, right, topMargin + (bottom - top));
                }
            } else if(((ViewGroup)getParent()).getHeight() == bottom - top && remainWidth > measureWidth){

                Logger.d(TAG, "URTCRenderView" + "remainWidth : " + remainWidth + " measureHeight: " + measureHeight);
                int leftMargin = getLayoutParams() instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin : 0;

                leftMargin = (remainWidth - (right - left))/2 + leftMargin;
                if(left != leftMargin){
                    Logger.d(TAG, "layout leftMargin: " + leftMargin + "leftMargin + (right - left):  " + (leftMargin + (right - left)));
                    layout(leftMargin, 0, leftMargin + (right - left), bottom);
                }
            }
        }
    }

    public void setScreenShotBack(final UCloudRTCScreenShot shot){
        // A null callback is ignored. Each call adds another listener at full scale, and it hands
        // every frame delivered to it to the callback as a buffer plus its size.
        if(shot != null){
            addFrameListener(new EglRenderer.FrameListener() {
                public UCloudRTCScreenShot mSceenShot = shot;
                @Override
                public void onFrame(ByteBuffer frameBuffer, int width, int height) {
                    mSceenShot.onReceiveRGBAData(frameBuffer, width, height);
                }
            }, 1.0f);
        }
    }

    public void setScaleType(UCloudRtcSdkScaleType scaleType) {
        // Null leaves both mScaleType and the renderer unchanged.
        if (scaleType == null) {
            return;
        }
        RendererCommon.ScalingType renderscacletype = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
        switch (scaleType) {
            case UCLOUD_RTC_SDK_SCALE_ASPECT_FIT:
                renderscacletype = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
                break;

            case UCLOUD_RTC_SDK_SCALE_ASPECT_FILL:
                renderscacletype = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
                break;

            // Plain fill also maps to the renderer's aspect-fill, so this view never stretches
            // video.
            case UCLOUD_RTC_SDK_SCALE_FILL:
                renderscacletype = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
                break;

            default:
                break;
        }

        // This ordinal is what onMeasure, onLayout and resetSurface compare against the aspect-fit
        // ordinal.
        mScaleType = scaleType.ordinal();

        Logger.d(TAG, " urtcrenderview setScaleType" + scaleType);

        // Queued on the view's message queue rather than applied directly.
        post(new SetScaleTypeRunnable(renderscacletype));

    }

    public void resetSurface(){

        Logger.d(TAG, "resetSurface mScaleType: " + mScaleType);

        // Returns while the video size is unknown, while mScaleType is -1, or under either fill
        // type, so only the other scale types resize the view.
        if (mVideoWidth == 0 || mVideoHeight == 0
                || mScaleType == -1
                || mScaleType == UCloudRtcSdkScaleType.UCLOUD_RTC_SDK_SCALE_ASPECT_FILL.ordinal()
                || mScaleType == UCloudRtcSdkScaleType.UCLOUD_RTC_SDK_SCALE_FILL.ordinal()) {
            return;
        }
        if (getParent() instanceof ViewGroup){
            // Subtracts this view's own padding, not the parent's padding, from the available
            // width and height.
            int winWidth = needFullScreen?
                    (ScreenUtils.getScreenWidth(getContext()) - getPaddingLeft() - getPaddingRight()) : (((ViewGroup) getParent()).getWidth() - getPaddingLeft() - getPaddingRight());
            int winHeight = needFullScreen?
                    (ScreenUtils.getScreenHeight(getContext()) - getPaddingTop() - getPaddingBottom()) : (((ViewGroup) getParent()).getHeight() - getPaddingTop() - getPaddingBottom());

            Logger.d(TAG, " winWidth " + winWidth + " winHeight " + winHeight);
            // For a 1080x1920 parent and a 480x640 rotated video: rate = min(2.25, 3.0) = 2.25,
            // drawn size 1080x1440, topBottomMargin 240, leftRightMargin 0.
            float rate = Math.min((float) winWidth / (float) mVideoWidth,
                    (float) winHeight / (float) mVideoHeight);

            int drwanWidth = (int) (rate *(float) mVideoWidth);
            int drwanHeight = (int) (rate *(float) mVideoHeight);
            int topBottomMargin = (winHeight - drwanHeight) / 2;
            int leftRightMargin = (winWidth - drwanWidth) / 2;

            Logger.d(TAG, " drwan width " + drwanWidth + " drwan height " + drwanHeight + " topBottomMargin " + topBottomMargin + " leftRightMargin " + leftRightMargin);

            // When the fitted box fills both axes exactly, the layout params are left as they are.
            if (topBottomMargin > 0 || leftRightMargin > 0) {// need to adjust layout

                Logger.d(TAG, " setlinearlayout ");

                // Only width and height are written here; the computed margins are not stored, and
                // onLayout does the centering on the next pass.
                if(getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

                    ViewGroup.MarginLayoutParams originalLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    originalLayoutParams.width = drwanWidth;
                    originalLayoutParams.height = drwanHeight;
                    setLayoutParams(originalLayoutParams);
                }
            }
        }
    }


}
