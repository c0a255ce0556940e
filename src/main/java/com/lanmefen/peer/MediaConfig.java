/*
 * Groups the audio and video settings for a peer connection as public mutable fields. These are
 * enable flags, video size, frame rate and maximum bitrate, codec names, hardware encode and
 * decode flags, audio bitrate and codec, audio processing switches, and feature flags. The
 * constructor copies each argument into the field of the same name and checks nothing.
 */
package com.lanmefen.peer;

public class MediaConfig {
    public boolean audioEnabled;
    public boolean videoEnabled;
    public int videoWidth;
    public int videoHeight;
    public int videoFrameRate;
    public int videoMaxBitrate;
    /**
     * Codec names are plain strings; RtcConstants holds names such as VP8, VP9, H264 Baseline,
     * opus and ISAC.
     */
    public String videoCodec;
    public boolean hardwareEncode;
    public boolean hardwareDecode;
    public int audioBitrate;
    public String audioCodec;
    /**
     * These four switches and levelControl match constraint key names in RtcConstants, such as
     * googEchoCancellation and levelControl.
     */
    public boolean echoCancellation;
    public boolean autoGainControl;
    public boolean highpassFilter;
    public boolean noiseSuppression;
    public boolean levelControl;
    /**
     * dtlsSrtp and the next four flags line up with RtcConstants entries. These are the DTLS-SRTP
     * key-agreement key and the field-trial strings for FlexFEC, Intel VP8, H.264 High Profile and
     * minimized audio resampling.
     */
    public boolean dtlsSrtp;
    public boolean flexFec;
    public boolean intelVp8;
    public boolean h264HighProfile;
    public boolean minimizeResampling;

    /**
     * The parameter order differs from the field order: hardwareDecode comes before
     * hardwareEncode. Callers passing positional booleans must follow this signature, or the two
     * flags are swapped silently.
     */
    public MediaConfig(boolean audioEnabled, boolean videoEnabled, int videoWidth, int videoHeight, int videoFrameRate
            , int videoMaxBitrate, String videoCodec, boolean hardwareDecode, boolean hardwareEncode, int audioBitrate, String audioCodec, boolean echoCancellation
            , boolean autoGainControl, boolean highpassFilter, boolean noiseSuppression, boolean levelControl, boolean dtlsSrtp, boolean flexFec, boolean intelVp8, boolean h264HighProfile, boolean minimizeResampling) {
        this.audioEnabled = audioEnabled;
        this.videoEnabled = videoEnabled;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFrameRate = videoFrameRate;
        this.videoMaxBitrate = videoMaxBitrate;
        this.videoCodec = videoCodec;
        this.hardwareEncode = hardwareEncode;
        this.hardwareDecode = hardwareDecode;
        this.audioBitrate = audioBitrate;
        this.audioCodec = audioCodec;
        this.echoCancellation = echoCancellation;
        this.autoGainControl = autoGainControl;
        this.highpassFilter = highpassFilter;
        this.noiseSuppression = noiseSuppression;
        this.levelControl = levelControl;
        this.dtlsSrtp = dtlsSrtp;
        this.flexFec = flexFec;
        this.intelVp8 = intelVp8;
        this.h264HighProfile = h264HighProfile;
        this.minimizeResampling = minimizeResampling;
    }
}
