package com.lanmefen.sdkengine.openinterface;

import android.view.View;

import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;

/** Told when a render view shows the first frame of a stream. */
public interface UCloudRTCFirstFrameRendered {
    /**
     * view is passed so one listener can serve several render views.
     */
    void onFirstFrameRender(UCloudRtcSdkStreamInfo streamInfo, View view);
}
