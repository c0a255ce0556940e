/*
 * Collects the constants used to set up WebRTC media. These are field-trial strings, SDP and
 * constraint key names, stream and track ids, codec names, size and bitrate numbers, and publish
 * and subscribe type codes.
 */
package com.lanmefen.peer;

import android.os.Environment;

public class RtcConstants {
    public static final String VIDEO_CODEC_H264 = "H264";
    /**
     * Field-trial strings use WebRTC's Name/Value/ form, and each ends in a slash, so several can
     * be joined by plain concatenation into one field-trial string.
     */
    public static final String flexFecFieldTrial = "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/";
    public static final String intelVp8FieldTrial = "WebRTC-IntelVP8/Enabled/";
    public static final String h264HighProfileFieldTrial = "WebRTC-H264HighProfile/Enabled/";
    public static final String audioMinimizeResamplingFieldTrial = "WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/";
    /**
     * maxaveragebitrate is an Opus SDP fmtp parameter name; x-google-start-bitrate below is the
     * WebRTC video fmtp parameter for the initial send bitrate.
     */
    public static final String maxAverageBitrateKey = "maxaveragebitrate";
    public static final String googEchoCancellationKey = "googEchoCancellation";
    public static final String googAutoGainControlKey = "googAutoGainControl";
    public static final String googHighpassFilterKey = "googHighpassFilter";
    public static final String googNoiseSuppressionKey = "googNoiseSuppression";
    public static final String levelControlKey = "levelControl";
    public static final String dtlsSrtpKeyAgreementKey = "DtlsSrtpKeyAgreement";
    public static final int maxVideoSide480 = 480;
    public static final int maxVideoSide360 = 360;
    public static final int maxVideoSide400 = 400;
    /**
     * Plain int codes 1 and 2, distinct from any enum ordinal.
     */
    public static final int publishType = 1;
    public static final int subscribeType = 2;
    public static final int startBitrate = 2000;
    public static final String cameraStreamId = "CAMERA_STREAM_ID";
    public static final String videoTrackId = "ANDOIT_VIDEO_TRACK";
    public static final String audioTrackId = "ANDOIT_AUDIO_TRACK";
    public static final String screenStreamId = "SCREEN_STREAM_ID";
    public static final String screenVideoTrackId = "SCREEN_VIDEO_TRACK_ID";
    public static final String vp8Codec = "VP8";
    public static final String vp9Codec = "VP9";
    public static final String h264BaselineProfile = "H264 Baseline";
    public static final String h264HighProfile = "H264 High";
    public static final String opusCodec = "opus";
    public static final String isacCodec = "ISAC";
    public static final String startBitrateKey = "x-google-start-bitrate";
    public static final String externalStorageDir;

    static {
        // Evaluated once, when the class is initialized. Concatenation turns the returned File
        // into its path string before the trailing slash is appended.
        externalStorageDir = Environment.getExternalStorageDirectory() + "/";
    }
}
