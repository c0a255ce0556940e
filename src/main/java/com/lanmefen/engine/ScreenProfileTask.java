/*
 * Maps a screen video profile to a capture size, frame rate and bitrate limits, then stores them
 * as the screen parameters in the shared SdkContext instance, replacing whatever was set before.
 */
package com.lanmefen.engine;

import com.lanmefen.peer.VideoParams;
import com.lanmefen.sdkengine.define.UCloudRtcSdkVideoProfile;

class ScreenProfileTask implements Runnable {

    ScreenProfileTask(URTCSdkEngineImpl engine, UCloudRtcSdkVideoProfile profile) {
        this.engine = engine;
        this.profile = profile;
    }

    final URTCSdkEngineImpl engine;

    final UCloudRtcSdkVideoProfile profile;

    @Override
    public void run() {
        VideoParams videoParams = new VideoParams();
        // A null profile makes this switch throw NullPointerException; for 1280x720 the values are
        // 25 fps, starting bitrate 1500, range 1500 to 2000.
        switch (profile) {
            case UCLOUD_RTC_SDK_VIDEO_PROFILE_1280_720:
                videoParams.setWidth(1280);
                videoParams.setHeight(720);
                videoParams.setFrameRate(25);
                videoParams.setStartBitrate(1500);
                videoParams.setMinBitrate(1500);
                videoParams.setMaxBitrate(2000);
                break;
            case UCLOUD_RTC_SDK_VIDEO_PROFILE_1920_1080:
                videoParams.setWidth(1920);
                videoParams.setHeight(1080);
                videoParams.setFrameRate(20);
                videoParams.setStartBitrate(2000);
                videoParams.setMinBitrate(2000);
                videoParams.setMaxBitrate(3000);
                break;
            // Every profile other than the two above falls back to 640x480 at 20 fps, with bitrate
            // starting at 300 and bounded by 100 and 600.
            default:
                videoParams.setWidth(640);
                videoParams.setHeight(480);
                videoParams.setFrameRate(20);
                videoParams.setStartBitrate(300);
                videoParams.setMinBitrate(100);
                videoParams.setMaxBitrate(600);
                break;
        }
        // Runs only after the local params are filled in, and before they are published to the
        // context.
        profile.updateParams();
        SdkContext.getInstance().setScreenParams(videoParams);
    }
}
