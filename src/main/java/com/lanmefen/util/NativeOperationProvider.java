package com.lanmefen.util;

import org.webrtc.ucloud.UcloudRTCNativeOperation;

/** Holds the one native-operation interface the engine hands to the app. */
public class NativeOperationProvider {
    /**
     * Created when the class loads, so every caller gets this same object.
     */
    private static final UcloudRTCNativeOperation INSTANCE = new UcloudRTCNativeOperation();

    public static UcloudRTCNativeOperation getInstance() {
        return INSTANCE;
    }
}
