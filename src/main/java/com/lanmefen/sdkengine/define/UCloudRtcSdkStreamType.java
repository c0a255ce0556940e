package com.lanmefen.sdkengine.define;

/** Published or subscribed stream; the ordinal goes on the wire as stream_type/stype. */
public enum UCloudRtcSdkStreamType {
    /**
     * PUB is 0 and SUB is 1 on the wire; PeerManager compares against SUB's ordinal.
     */
    UCLOUD_RTC_SDK_STREAM_TYPE_PUB,
    UCLOUD_RTC_SDK_STREAM_TYPE_SUB;
}
