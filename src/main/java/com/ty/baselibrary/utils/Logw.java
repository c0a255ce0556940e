package com.ty.baselibrary.utils;

import android.util.Log;

/**
 * Log wrapper of the base classes.
 */
public class Logw {
    public static void i(String tag, String msg) {
        // Both levels pass straight to android.util.Log under the caller's tag.
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
