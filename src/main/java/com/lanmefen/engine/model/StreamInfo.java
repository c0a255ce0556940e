/*
 * Holds the flags of one stream as the server lists it. RoomContext fills one in from each
 * stream_state add push, and RoomSession stores it under getStreamKey(). Since that key is the
 * user id plus the media type, a second stream of the same user and type replaces the first one in
 * the session's map.
 */
package com.lanmefen.engine.model;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;

/** A stream in the room as the server lists it. */
public class StreamInfo {
    private UCloudRtcSdkStreamType streamType;
    private String userId;
    /**
     * This is the server's stream id. RoomSession.findByStreamId() matches on it, and RoomContext
     * sends it when subscribing.
     */
    private String sid;
    private boolean audio;
    private boolean video;
    private boolean data;
    /**
     * The mute flags come from the push, where an absent value means false. They are read when a
     * subscription connects, to report the source's mute state.
     */
    private boolean muteAudio;
    private boolean muteVideo;
    private UCloudRtcSdkMediaType mediaType;

    /** One key per (user, media type): a user has at most one stream of each kind. */
    public String getStreamKey() {
        // For example, user "u1" with media type ordinal 1 gives "u1_1". A null media type gives
        // "u1_-1", and a null user id is concatenated as "null_1".
        return userId + "_" + (mediaType == null ? -1 : mediaType.ordinal());
    }

    public void setStreamType(UCloudRtcSdkStreamType streamType) {
        this.streamType = streamType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public boolean isMuteAudio() {
        return muteAudio;
    }

    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
    }

    public boolean isMuteVideo() {
        return muteVideo;
    }

    public void setMuteVideo(boolean muteVideo) {
        this.muteVideo = muteVideo;
    }

    public UCloudRtcSdkMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(UCloudRtcSdkMediaType mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String toString() {
        return "StreamInfo{" + getStreamKey() + ", type=" + streamType + ", sid='" + sid + "', audio=" + audio
                + ", video=" + video + ", data=" + data + '}';
    }
}
