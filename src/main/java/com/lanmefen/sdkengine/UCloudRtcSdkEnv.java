package com.lanmefen.sdkengine;

import android.app.Application;
import android.content.Context;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMode;

import org.webrtc.ContextUtils;

/** Process-wide settings the app gives the SDK before it creates the engine. */
public class UCloudRtcSdkEnv {
    /** Video codec the publisher asks the server for; its ordinal goes on the wire. */
    public enum EncodeMode {
        /**
         * The ordinal is sent, so VP8 is 0 and H264 is 1; add new codecs at the end only.
         */
        VP8, H264
    }

    private static Application application;
    private static UCloudRtcSdkMode sdkMode = UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_NORMAL;
    private static String secretKey = "";
    private static boolean permissionIgnore;
    private static boolean testSwitch;
    /**
     * No method here changes it, so getEncodeMode always returns VP8.
     */
    private static EncodeMode encodeMode = EncodeMode.VP8;

    public static void initEnv(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held.
        application = (Application) context.getApplicationContext();
        // WebRTC's ContextUtils gets the same application context.
        ContextUtils.initialize(application);
    }

    public static Application getApplication() {
        return application;
    }

    public static void setSdkMode(UCloudRtcSdkMode mode) {
        sdkMode = mode;
    }

    public static UCloudRtcSdkMode getSdkMode() {
        return sdkMode;
    }

    /** The key trial mode signs its tokens with. */
    public static void setSecretKey(String key) {
        secretKey = key;
    }

    public static String getSecretKey() {
        return secretKey;
    }

    /** When set, publish needs only one of the camera and microphone permissions. */
    public static void setPermissionIgnore(boolean ignore) {
        permissionIgnore = ignore;
    }

    public static boolean isPermissionIgnore() {
        return permissionIgnore;
    }

    public static void setTestSwitch(boolean on) {
        testSwitch = on;
    }

    public static EncodeMode getEncodeMode() {
        return encodeMode;
    }
}
