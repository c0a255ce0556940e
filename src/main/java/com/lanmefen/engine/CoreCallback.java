package com.lanmefen.engine;

/**
 * What the signalling reply handlers report up, as JSON strings (see each handler); the room
 * context hands them on to the engine's LogicListener.
 */
public interface CoreCallback {
    /**
     * Each JSON string is handed on unparsed; its shape is set by the handler that calls it.
     */
    void onJoinRoomCallback(String json);

    void onUsersUpdated(String json);

    void onStreamsUpdated(String json);

    void onLeaveRoom(String json);

    void onError(String json);

    void onReconnect(String json);

    void onUserChange(String json);

    void onStreamChange(String json);

    void onPublishResult(String json);

    void onUnPublishResult(String json);

    void onSubscribeResult(String json);

    void onSubscribeTimeout(String json);

    void notifyUnSubStream(String json);

    void notifyLocalMute(String json);

    void notifyRemoteMute(String json);

    void onSdpSwapFailed(String json);

    /**
     * Record and mix results carry the error code and values directly, not as JSON.
     */
    void onStartRecord(int err, String fileName);

    void onStopRecord(int err);

    void onMixStart(int err, String msg, String mixId);

    void onMixStop(int err, String msg, String mixId);

    void onMute(String reply, int requestId, boolean ok);

    void onPublish(String reply, boolean ok);

    void onSubscribe(String reply, int requestId, boolean ok);

    void onRequest(String json);
}
