package com.lanmefen.util;

import android.util.Log;

/** The SDK's log, written through android.util.Log under the SDK's tags. */
public class Logger {
    public enum BundleType {
        BUNDLE_JOIN_ROOM
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Same as d; both log at debug level.
     */
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Logs one step of a flow (e.g. a join) under the bundle's name. */
    public static void logBundle(BundleType type, String msg) {
        // The bundle name becomes the log tag, so every step of one flow can be filtered together.
        Log.i(type.name(), msg);
    }
}
