/*
 * Declares the callbacks through which the engine reports to the app: connection and room results,
 * local and remote publish and subscribe, mute changes, recording and relay status, audio levels
 * and devices, network quality, kickoff and log-off. Callbacks that answer a request carry an int
 * code and a msg string alongside what they concern. Notices of remote changes carry only the uid
 * and the new state. An implementation must supply every method, because the interface declares no
 * defaults.
 */
package com.lanmefen.sdkengine.listener;

import com.lanmefen.sdkengine.define.UCloudRtcSdkAudioDevice;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaServiceStatus;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkNetWorkQuality;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkTrackType;

/** What the engine reports to the app; called on the engine's work thread. */
public interface UCloudRtcSdkEventListener {
    void onServerDisconnect();

    void onJoinRoomResult(int code, String msg, String roomId);

    void onLeaveRoomResult(int code, String msg, String roomId);

    void onRejoiningRoom(String uid);

    void onRejoinRoomResult(String roomId);

    /**
     * Publish, unpublish, subscribe and unsubscribe results all pair code and msg with the
     * UCloudRtcSdkStreamInfo of the stream concerned.
     */
    void onLocalPublish(int code, String msg, UCloudRtcSdkStreamInfo info);

    void onLocalUnPublish(int code, String msg, UCloudRtcSdkStreamInfo info);

    void onRemoteUserJoin(String uid);

    void onRemoteUserLeave(String uid, int reason);

    void onRemotePublish(UCloudRtcSdkStreamInfo info);

    void onRemoteUnPublish(UCloudRtcSdkStreamInfo info);

    void onSubscribeResult(int code, String msg, UCloudRtcSdkStreamInfo info);

    void onUnSubscribeResult(int code, String msg, UCloudRtcSdkStreamInfo info);

    /**
     * Rsp callbacks answer a mute request with code and msg. onRemoteTrackNotify below reports a
     * remote user's own track change and has no result code.
     */
    void onLocalStreamMuteRsp(int code, String msg, UCloudRtcSdkMediaType mediaType, UCloudRtcSdkTrackType trackType, boolean mute);

    void onRemoteStreamMuteRsp(int code, String msg, String uid, UCloudRtcSdkMediaType mediaType, UCloudRtcSdkTrackType trackType, boolean mute);

    void onRemoteTrackNotify(String uid, UCloudRtcSdkMediaType mediaType, UCloudRtcSdkTrackType trackType, boolean mute);

    void onError(int error);

    void onRecordStart(int code, String fileName);

    void onRecordStop(int code);

    void onQueryMix(int code, String msg, int type, String mixId, String fileName);

    /**
     * The record and relay notices have the same shape and differ only in the last argument: one
     * output file name, or an array of push URLs.
     */
    void onRecordStatusNotify(UCloudRtcSdkMediaServiceStatus status, int code, String msg, String userId, String roomId, String mixId, String fileName);

    void onRelayStatusNotify(UCloudRtcSdkMediaServiceStatus status, int code, String msg, String userId, String roomId, String mixId, String[] pushUrls);

    void onAddStreams(int code, String msg);

    void onDelStreams(int code, String msg);

    /**
     * The local level has no uid, while the remote level names the user it belongs to.
     */
    void onLocalAudioLevel(int volume);

    void onRemoteAudioLevel(String uid, int volume);

    void onKickoff(int reason);

    void onMsgNotify(int code, String msg);

    void onServerBroadCastMsg(String uid, String msg);

    void onAudioDeviceChanged(UCloudRtcSdkAudioDevice device);

    void onPeerLostConnection(int type, UCloudRtcSdkStreamInfo info);

    /**
     * Quality is reported per user, per published or subscribed stream, and per media type.
     */
    void onNetWorkQuality(String uid, UCloudRtcSdkStreamType type, UCloudRtcSdkMediaType mediaType, UCloudRtcSdkNetWorkQuality quality);

    void onAudioFileFinish();

    void onLogOffUsers(int code, String msg);

    void onLogOffNotify(int cmdType, String userId);
}
