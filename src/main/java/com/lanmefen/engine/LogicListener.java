/*
 * Declares the callbacks through which the engine core reports server connection, room, user,
 * stream and track state, mute, audio levels, network quality, recording, mixing, kick-off,
 * log-off and messages up to the facade; an implementer must define every one of them.
 */
package com.lanmefen.engine;

/** What the engine core reports up to the facade; each call carries the JSON its task parses. */
public interface LogicListener {
    void onLogicServerConnecting(String s);

    void onLogicRoomReconnecting(String json);

    void onLogicRoomReconnected(String json);

    void onLogicServerDisconnect(String s);

    void onLogicJoinRoom(String json);

    void onLogicLeaveRoom(String json);

    void onLogicUserState(String json);

    void onLogicStreamState(String json);

    void onLogicTrackState(String json);

    void onLogicUserListNotify(String s);

    void onLogicStreamListNotify(String s);

    void onLogicStreamConnect(String json);

    void onLogicPublishStream(String json);

    void onLogicError(String json);

    void onLogicUnpublishStream(String json);

    void onLogicSubscribeStream(String json);

    void onLogicUnsubscribeStream(String json);

    void onLogicLocalMute(String json);

    void onLogicRemoteMute(String json);

    void onLogicRemoteAudioLevel(String json);

    void onLogicLocalAudioLevel(String json);

    void onLogicPubNetQuality(String json);

    void onLogicSubNetQuality(String json);

    void onLogicNoop(String s);

    void onLogicKickoff(String json);

    /**
     * Recording reports an int type and, on start, a message text instead of a JSON object.
     */
    void onLogicRecordStart(int type, String message);

    void onLogicRecordStop(int type);

    void onLogicQueryMix(String json, boolean active);

    void onLogicMediaStatus(String json, int serviceType, boolean mixState);

    void onLogicStopMix(String json, int serviceType, boolean active);

    /**
     * The add and delete mix callbacks carry the result code and message beside the JSON, so
     * success can be told from the code without parsing.
     */
    void onLogicAddMixStream(int code, String json, String msg);

    void onLogicDelMixStream(int code, String json, String msg);

    void onLogicLogOffUsers(String json);

    void onLogicCommand(String json);

    void onLogicMixNotify(String json);

    /**
     * The only callback with no argument.
     */
    void onAudioFileFinish();

    void onLogicLogOff(String json);

    void onLogicMsgNotify(String json);

    void onLogicPeerLost(String json);

    void onLogicBroadcast(String json);
}
