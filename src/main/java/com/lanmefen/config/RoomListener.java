package com.lanmefen.config;

/**
 * What the signalling client reports to (set on the session, cleared on teardown); called on the
 * client's handler thread.
 */
public interface RoomListener {
    /** The socket is open (first connect or reconnect). */
    void onConnected();

    /** The socket went away without MediaClient.disconnect(). */
    void onDisconnected(int code, String reason);

    /** The server's answer to the request sent with this rpc id. */
    void onReply(String rpcId, String json);

    /** No answer came for this request: {"code", "data": the sent envelope}. */
    void onTimeout(String rpcId, String json);

    /** A message the server sent on its own, by its type. */
    void onPush(String type, String json);
}
