/*
 * A mutable record of one stream: its owner id, its media type, which of audio, video and data it
 * carries, and its audio and video mute flags. Setters fill it, and toString prints every field
 * for logs.
 */
package com.lanmefen.sdkengine.define;

/** A stream as the app sees it: owner, kind, tracks and mute state. */
public class UCloudRtcSdkStreamInfo {
    /**
     * Null until setUid is called. getUId returns it exactly as it was set.
     */
    private String uid;
    private UCloudRtcSdkMediaType mediaType;
    /**
     * The three has flags and the two mute flags default to false, so an info built without
     * setters reads as an empty, unmuted stream.
     */
    private boolean hasAudio;
    private boolean hasVideo;
    private boolean hasData;
    private boolean muteAudio;
    private boolean muteVideo;

    public String getUId() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public UCloudRtcSdkMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(UCloudRtcSdkMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
    }

    public void setMuteVideo(boolean muteVideo) {
        this.muteVideo = muteVideo;
    }

    @Override
    public String toString() {
        // Every field is printed, including the data and mute flags that this class has no getters
        // for, so one log line shows the whole state.
        return "UCloudRtcSdkStreamInfo{uid='" + uid + "', mediaType=" + mediaType + ", hasAudio=" + hasAudio
                + ", hasVideo=" + hasVideo + ", hasData=" + hasData + ", muteAudio=" + muteAudio
                + ", muteVideo=" + muteVideo + '}';
    }
}
