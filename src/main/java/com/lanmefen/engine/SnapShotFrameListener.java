/*
 * Receives a rendered frame from a WebRTC EglRenderer for TakeSnapShotTask. It forwards the
 * frame's pixel buffer, width and height to the task's screenshot callback and logs the buffer
 * limit and the size.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;
import com.lanmefen.sdkengine.openinterface.UCloudRTCScreenShot;

import java.nio.ByteBuffer;

import org.webrtc.EglRenderer;

class SnapShotFrameListener implements EglRenderer.FrameListener {

    final TakeSnapShotTask task;
    public UCloudRTCScreenShot mSceenShot;

    SnapShotFrameListener(TakeSnapShotTask task) {
        this.task = task;
        this.mSceenShot = task.screenShot;
    }

    @Override
    public void onFrame(ByteBuffer byteBuffer, int width, int height) {
        Logger.d(" URTCSdkEngineImpl"," URTCSdkEngineImplonFrame called rtcScreenShotCallBack bytebuffer.length "+byteBuffer.limit()+" width: "+width+" height: "+height);
        // The buffer is handed on as received, with no copy, position change or size check.
        mSceenShot.onReceiveRGBAData(byteBuffer,width,height);
    }

}
