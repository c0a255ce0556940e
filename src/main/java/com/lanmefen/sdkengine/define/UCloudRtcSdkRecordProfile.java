package com.lanmefen.sdkengine.define;

/** A (legacy) record request as the app describes it; sent as JSON. */
public class UCloudRtcSdkRecordProfile {
    private final String json;

    public UCloudRtcSdkRecordProfile(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        // Yields the JSON text exactly as it was passed in.
        return json;
    }
}
