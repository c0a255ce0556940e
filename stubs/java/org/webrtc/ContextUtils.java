// Stand-in for WebRTC's org.webrtc.ContextUtils (native WebRTC is not rebuilt): holds the app context.
package org.webrtc;

import android.content.Context;

public class ContextUtils {
    private static Context applicationContext;

    public static void initialize(Context context) {
        // A null context throws NullPointerException here; WebRTC's ContextUtils throws
        // IllegalArgumentException.
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
