/*
 * Plain holder with no checks; mediaType starts null and both flags start false until the setters
 * run, so an op left unset asks for neither video nor audio.
 */
package com.lanmefen.sdkengine.define;

/** One publish request: which stream, and whether it carries video and audio. */
public class UCloudRtcSdkMediaOp {
    private UCloudRtcSdkMediaType mediaType;
    private boolean enableVideo;
    private boolean enableAudio;

    public UCloudRtcSdkMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(UCloudRtcSdkMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }
}
