package com.lanmefen.sdkengine.define;

/** A mix task (record, relay or update of either) as the app describes it; sent as JSON. */
public class UCloudRtcSdkMixProfile {
    private final String json;

    public UCloudRtcSdkMixProfile(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        // Yields the JSON text exactly as it was passed in.
        return json;
    }
}
