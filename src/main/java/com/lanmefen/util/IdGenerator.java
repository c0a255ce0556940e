package com.lanmefen.util;

import android.content.Context;

import com.lanmefen.engine.model.VideoProfile;
import com.lanmefen.sdkengine.UCloudRtcSdkEnv;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMode;

import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Ids, the trial-mode signature and the small lookups the engine shares. */
public class IdGenerator {
    /**
     * Starts at 1 and is shared by all threads. getAndIncrement never gives the same id twice in
     * one process.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    public static Context getContext() {
        return UCloudRtcSdkEnv.getApplication();
    }

    public static UCloudRtcSdkMode getSdkMode() {
        return UCloudRtcSdkEnv.getSdkMode();
    }

    public static String getSecretKey() {
        String key = UCloudRtcSdkEnv.getSecretKey();
        // A missing key becomes "", which generateSignature reads as no key to sign with.
        return key == null ? "" : key;
    }

    /** Seconds since the epoch; the trial token carries it so the server can check its age. */
    public static long getTimeFromStart() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * "time:hex(HMAC-SHA256(secretKey, uid + roomId + appId + time))", or "" when there is no
     * secret key to sign with.
     */
    public static String generateSignature(String uid, String roomId, String appId, long time) {
        String key = getSecretKey();
        if (key.length() == 0) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            // The fields are joined with no separator and time is in decimal seconds. The server
            // must build the string in this same order.
            byte[] sum = mac.doFinal((uid + roomId + appId + time).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder().append(time).append(':');
            for (byte b : sum) {
                // b & 0xff gives 0..255, so each byte prints as exactly two hex digits, 64 for the
                // 32-byte sum.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.e("IdGenerator", "signature failed: " + e);
            return "";
        }
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** A request id unique within this process. */
    public static String createRequestId() {
        return String.valueOf(NEXT_ID.getAndIncrement());
    }

    /** The publish quality grade for a video size. */
    public static VideoProfile matchVideoProfile(int width, int height) {
        // Bounds are inclusive. 640x480 = 307,200 is SD, 1280x720 = 921,600 is HD, and anything
        // larger is FHD. Zero or negative sizes give NONE.
        int pixels = width * height;
        if (pixels <= 0) {
            return VideoProfile.URTC_VP_NONE;
        } else if (pixels <= 640 * 480) {
            return VideoProfile.URTC_VP_SD;
        } else if (pixels <= 1280 * 720) {
            return VideoProfile.URTC_VP_HD;
        }
        return VideoProfile.URTC_VP_FHD;
    }
}
