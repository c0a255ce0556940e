/*
 * Maps a video profile to encoder parameters and stores them in SdkContext. Each named profile
 * sets a fixed width, height, frame rate and start, min and max bitrates. The extend profile reads
 * its size and frame rate from the profile object and uses fixed bitrates. The profile's
 * updateParams is called after the switch, and then the parameters are stored.
 */
package com.lanmefen.engine;

import com.lanmefen.peer.VideoParams;
import com.lanmefen.sdkengine.define.UCloudRtcSdkVideoProfile;

class VideoProfileTask implements Runnable {
    final URTCSdkEngineImpl engine;
    /**
     * Must not be null, because switching on a null enum throws NullPointerException before any
     * parameters are set.
     */
    final UCloudRtcSdkVideoProfile profile;

    VideoProfileTask(URTCSdkEngineImpl engine, UCloudRtcSdkVideoProfile profile) {
        this.engine = engine;
        this.profile = profile;
    }

    public void run() {
        VideoParams params = new VideoParams();
        switch (profile) {
            case UCLOUD_RTC_SDK_VIDEO_PROFILE_320_180:
                params.setWidth(320);
                params.setHeight(180);
                params.setFrameRate(25);
                // In every branch, the start bitrate lies within the min and max range; here 100
                // lies within 100 to 300.
                params.setStartBitrate(100);
                params.setMinBitrate(100);
                params.setMaxBitrate(300);
                break;
            case UCLOUD_RTC_SDK_VIDEO_PROFILE_352_288:
                params.setWidth(352);
                params.setHeight(288);
                params.setFrameRate(25);
                params.setStartBitrate(200);
                params.setMinBitrate(100);
                params.setMaxBitrate(400);
                break;
            case UCLOUD_RTC_SDK_VIDEO_PROFILE_480_360:
                params.setWidth(480);
                params.setHeight(360);
                params.setFrameRate(25);
                params.setStartBitrate(200);
                params.setMinBitrate(100);
                params.setMaxBitrate(400);
                break;
            case UCLOUD_RTC_SDK_VIDEO_PROFILE_640_360:
                params.setWidth(640);
                params.setHeight(360);
                params.setFrameRate(25);
                params.setStartBitrate(300);
                params.setMinBitrate(100);
                params.setMaxBitrate(500);
                break;
            case UCLOUD_RTC_SDK_VIDEO_PROFILE_640_480:
                params.setWidth(640);
                params.setHeight(480);
                params.setFrameRate(25);
                params.setStartBitrate(300);
                params.setMinBitrate(100);
                params.setMaxBitrate(600);
                break;
            case UCLOUD_RTC_SDK_VIDEO_PROFILE_1280_720:
                params.setWidth(1280);
                params.setHeight(720);
                // This is the only fixed-size profile at 20 fps; the others run at 25.
                params.setFrameRate(20);
                params.setStartBitrate(600);
                params.setMinBitrate(500);
                params.setMaxBitrate(1000);
                break;
            case UCLOUD_RTC_SDK_VIDEO_PROFILE_EXTEND:
                // Width, height and frame rate come from the profile's own getters rather than
                // fixed values.
                params.setWidth(profile.getWidth());
                params.setHeight(profile.getHeight());
                params.setFrameRate(profile.getFps());
                params.setStartBitrate(1500);
                params.setMinBitrate(1500);
                params.setMaxBitrate(2500);
                break;
            // Any other constant falls back to 352x288 at 25 fps, with a max bitrate of 300 rather
            // than the 400 used by the named 352x288 profile.
            default:
                params.setWidth(352);
                params.setHeight(288);
                params.setFrameRate(25);
                params.setStartBitrate(200);
                params.setMinBitrate(100);
                params.setMaxBitrate(300);
                break;
        }
        // The getters used for the extend profile have already been read before this call.
        profile.updateParams();
        // Hands the finished parameters to the shared SdkContext instance.
        SdkContext.getInstance().setVideoParams(params);
    }
}
