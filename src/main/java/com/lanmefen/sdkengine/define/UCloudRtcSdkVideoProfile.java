package com.lanmefen.sdkengine.define;

/** Capture and encode size presets; EXTEND carries a size and frame rate the app chooses. */
public enum UCloudRtcSdkVideoProfile {
    UCLOUD_RTC_SDK_VIDEO_PROFILE_320_180(320, 180, 25),
    UCLOUD_RTC_SDK_VIDEO_PROFILE_352_288(352, 288, 25),
    UCLOUD_RTC_SDK_VIDEO_PROFILE_480_360(480, 360, 25),
    UCLOUD_RTC_SDK_VIDEO_PROFILE_640_360(640, 360, 25),
    UCLOUD_RTC_SDK_VIDEO_PROFILE_640_480(640, 480, 25),
    UCLOUD_RTC_SDK_VIDEO_PROFILE_1280_720(1280, 720, 20),
    UCLOUD_RTC_SDK_VIDEO_PROFILE_1920_1080(1920, 1080, 20),
    /**
     * Holds 640x480 at 25 until extendParams is called. The new values then stay for the rest of
     * the process.
     */
    UCLOUD_RTC_SDK_VIDEO_PROFILE_EXTEND(640, 480, 25);

    /**
     * These are not final because extendParams rewrites them on the one shared constant. Every
     * holder of that constant sees the change.
     */
    private int width;
    private int height;
    private int fps;

    UCloudRtcSdkVideoProfile(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    /** Sets the size and frame rate of an EXTEND profile; the next setVideoProfile(EXTEND) takes them. */
    public void extendParams(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    /** Called once the engine has taken the values; extendParams applies them at once, so nothing is left to do. */
    public void updateParams() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }
}
