package com.lanmefen.engine;

import com.lanmefen.engine.model.StreamStatus;
import com.lanmefen.sdkengine.define.UCloudRtcRenderView;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;

/** One stream the SDK runs a peer for: a local (camera or screen) publish or a subscription. */
public class RemoteStreamInfo {
    public String mStreamId;
    /** For a subscription, the publisher's stream id. */
    public String mSrcStreamId;
    public String mUserId;
    public UCloudRtcSdkMediaType mMediatype;
    public UCloudRtcSdkStreamType mStreamType;
    public boolean mAudio;
    public boolean mVideo;
    public boolean mIsLocal;
    public boolean mIsrecon;
    /**
     * Every new stream starts in STREAM_STATUS_INIT.
     */
    public StreamStatus mStatus = StreamStatus.STREAM_STATUS_INIT;
    public boolean stopped;
    public UCloudRtcRenderView renderView;

    /** Same key as StreamInfo.getStreamKey(): one per (user, media type). */
    public String getStreamKey() {
        // Example: user "u1" with the media type of ordinal 1 gives "u1_1". A null type gives
        // "u1_-1", and a null user gives "null_1".
        return mUserId + "_" + (mMediatype == null ? -1 : mMediatype.ordinal());
    }

    @Override
    public String toString() {
        return "RemoteStreamInfo{" + getStreamKey() + ", id='" + mStreamId + "', src='" + mSrcStreamId + "', audio="
                + mAudio + ", video=" + mVideo + ", status=" + mStatus + '}';
    }
}
