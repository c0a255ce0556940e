/*
 * Maps a video profile to a width and height and, when both are positive, asks the shared channel
 * session to change the push resolution; otherwise it only logs the failure.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;
import com.lanmefen.sdkengine.define.UCloudRtcSdkVideoProfile;

class ChangePushResolutionTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkVideoProfile profile;

    ChangePushResolutionTask(URTCSdkEngineImpl engine, UCloudRtcSdkVideoProfile profile) {
        this.engine = engine;
        this.profile = profile;
    }

    @Override
    public void run() {
        // Starts at 640x360, so each case below only overrides the sides that differ, and the
        // 640_360 case keeps both defaults.
        int width = 640;
        int height = 360;
        switch (profile) {
            case UCLOUD_RTC_SDK_VIDEO_PROFILE_320_180:
                width = 320;
                height = 180;
                break;
            case UCLOUD_RTC_SDK_VIDEO_PROFILE_352_288:
                width = 352;
                height = 288;
                break;
            case UCLOUD_RTC_SDK_VIDEO_PROFILE_480_360:
                // Height stays at the default 360, giving 480x360.
                width = 480;
                break;
            case UCLOUD_RTC_SDK_VIDEO_PROFILE_640_360:
                break;
            case UCLOUD_RTC_SDK_VIDEO_PROFILE_640_480:
                height = 480;
                break;
            case UCLOUD_RTC_SDK_VIDEO_PROFILE_1280_720:
                width = 1280;
                height = 720;
                break;
            default:
                // unsupported profile
                width = 0;
                height = 0;
                break;
        }
        // A profile that reaches default has both sides zeroed, so it takes the else branch and
        // the session is never called.
        if (width > 0 && height > 0) {
            Logger.d(" URTCSdkEngineImpl", " changePushResolution: " + width + " height: " + height);
            SdkContext.getInstance().getChannelSession()
                    .changePushResolution(width, height);
        } else {
            Logger.d(" URTCSdkEngineImpl", " changePushResolution failed for" + width + " height: " + height);
        }
    }
}
