package com.lanmefen.config;

import android.os.Handler;

import com.lanmefen.sdkengine.define.UCloudRtcSdkErrorCode;
import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The signalling client: one WebSocket to the signalling server. A request is the envelope
 * {"type", "rpc_id", "data"}; the server answers with the same rpc_id and {"err", "msg", "data"},
 * and pushes messages that carry no rpc_id. Requests wait in a queue (WsMessage) until the socket
 * is open and, after a reconnect, until resumeSignaling(); one that gets no answer within
 * RtcConfig.readTimeoutMs is sent again while its retries last, then reported as timed out with
 * {"code", "data": the envelope}. A heartbeat goes out every RtcConfig.heartbeatIntervalMs, and a
 * socket silent for RtcConfig.pingTimeoutMs counts as lost. Everything runs on the given handler's
 * thread, where the listener is called; a timer thread posts the once-a-second check there.
 */
public class MediaClient {
    private static final String TAG = "URTCSignalClient";
    /**
     * Timeouts, silence and heartbeats are checked at this step, so each can fire up to a second
     * late.
     */
    private static final int TICK_MS = 1000;
    /** The code a timed-out request reports: the server is as good as gone. */
    public static final int TIMEOUT_CODE = UCloudRtcSdkErrorCode.NET_ERR_SERVER_DIS.getErrorCode();
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(RtcConfig.connectTimeoutMs, TimeUnit.MILLISECONDS).build();

    private final RoomListener listener;
    private final Handler handler;
    /**
     * Keyed by rpc id in insertion order, so flush() sends in request order; a reused id replaces
     * the waiting request but keeps its place.
     */
    private final Map<String, WsMessage> queue = new LinkedHashMap<>();
    private WebSocket socket;
    private boolean open;
    /**
     * True from the start, so a first connect flushes at once; only reconnect() clears it.
     */
    private boolean resumed = true;
    private ReconnectState reconnectState;
    private long lastReceived;
    private long lastHeartbeat;
    private ScheduledExecutorService timer;

    public MediaClient(RoomListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    /** Opens the socket to this signalling address. */
    public void connect(String url) {
        Logger.d(TAG, "connect " + url);
        // The earlier socket is closed and nulled first, so its late callbacks fail the check in
        // SocketListener.post().
        close(WsCloseCode.goingAway);
        final Request request = new Request.Builder().url(url).build();
        socket = HTTP.newWebSocket(request, new SocketListener());
        // One timer serves the client's life; a second connect() reuses it rather than doubling
        // the ticks.
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor();
            timer.scheduleWithFixedDelay(() -> handler.post(this::tick), TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** Opens a socket to a new address after the old one was lost; requests wait for resumeSignaling(). */
    public void reconnect(String url) {
        // Set before connect(), so onOpen's flush already sees resumed as false.
        reconnectState = ReconnectState.RECON_RS_SWITCH_SIGNAL;
        resumed = false;
        connect(url);
    }

    /** Where the client stands in a reconnect: null when it is not reconnecting. */
    public ReconnectState getReconnectState() {
        return reconnectState;
    }

    /** Marks the connection as lost and waiting for the gateway to give an address again. */
    public void setReconnectState(ReconnectState state) {
        reconnectState = state;
    }

    /** Sends what waited in the queue while the room was being joined again. */
    public void resumeSignaling() {
        reconnectState = null;
        resumed = true;
        flush();
    }

    /** Closes the socket for good: no reconnect, no more replies or timeouts. */
    public void disconnect() {
        // Set first, so a tick already posted to the handler returns at once instead of reporting
        // timeouts.
        reconnectState = ReconnectState.RECON_RS_LOGOFF_RECON;
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        queue.clear();
        close(WsCloseCode.normalClosure);
    }

    private void close(int code) {
        if (socket != null) {
            socket.close(code, null);
            socket = null;
        }
        open = false;
    }

    /** Queues a request; retry lets it be sent again when no answer comes in time. */
    public void request(String rpcId, String type, JSONObject data, boolean retry) {
        WsMessage message = new WsMessage(type, rpcId, envelope(type, rpcId, data), retry);
        // Example: with maxRetries 2 and readTimeoutMs 5000, a retried request is reported about
        // 15 s after its first send.
        message.setMaxRetry(retry ? RtcConfig.maxRetries : 0);
        queue.put(rpcId, message);
        flush();
    }

    /** Sends a request at once, ahead of the queue (the rejoin after a reconnect). */
    public void requestNow(String rpcId, String type, JSONObject data) {
        WsMessage message = new WsMessage(type, rpcId, envelope(type, rpcId, data), false);
        queue.put(rpcId, message);
        // Sent directly, so it goes out while resumed is false; it is queued only so its reply or
        // timeout can be matched.
        send(message);
    }

    public void publish(String requestId, String uid, int mediaType, boolean audio, boolean video, int videoProfile, int encodeMode) {
        request(requestId, "publish", object("user_id", uid, "media_type", mediaType, "audio", audio, "video", video,
                "video_profile", videoProfile, "encode_mode", encodeMode), false);
    }

    /** The same request as publish, sent again after an unpublish. */
    public void sendPublish(String requestId, String uid, int mediaType, boolean audio, boolean video, int videoProfile, int encodeMode) {
        publish(requestId, uid, mediaType, audio, video, videoProfile, encodeMode);
    }

    public void subscribe(String requestId, String uid, String streamId, String subscribeId, int mediaType, boolean audio, boolean video) {
        subscribe(requestId, uid, null, streamId, subscribeId, mediaType, audio, video);
    }

    /** A subscribe that names the stream's owner (dst.user_id), which a timeout reports. */
    public void subscribe(String requestId, String uid, String owner, String streamId, String subscribeId, int mediaType, boolean audio, boolean video) {
        // owner is null from the shorter overload; object() then leaves dst.user_id out.
        request(requestId, "subscribe", object("user_id", uid, "rid", subscribeId, "audio", audio, "video", video,
                "dst", object("user_id", owner, "stream_id", streamId, "media_type", mediaType)), false);
    }

    public void sendOffer(String requestId, String uid, String streamId, int streamType, int mediaType, String sdpType, String sdp, int minBitrate, int maxBitrate) {
        request(requestId, "sdp", object("user_id", uid,
                "src", object("stream_type", streamType, "stream_id", streamId, "media_type", mediaType),
                "sdp", object("type", sdpType, "sdpcontent", sdp, "minbitrate", minBitrate, "maxbitrate", maxBitrate)), false);
    }

    /** A JSON object from key, value pairs; null values are left out. */
    public static JSONObject object(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            // The i + 1 bound skips an odd last key, e.g. object("a", 1, "b") gives {"a":1}; a key
            // that is not a String throws ClassCastException.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.putOpt((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private static String envelope(String type, String rpcId, JSONObject data) {
        // With null rpcId and data both keys are left out, e.g. {"type":"heartbeat"}.
        return object("type", type, "rpc_id", rpcId, "data", data).toString();
    }

    private void flush() {
        if (!open || !resumed) {
            return;
        }
        for (WsMessage message : queue.values()) {
            if (message.getStartSendTime() == 0) {
                send(message);
            }
        }
    }

    private void send(WsMessage message) {
        // The send time is set only when OkHttp accepted the frame; a refused frame stays at 0 and
        // is sent again by a later flush.
        if (open && socket != null && socket.send(message.getMsgData())) {
            message.setStartSendTime(System.currentTimeMillis());
        }
    }

    /** Heartbeat, silence check and request timeouts, once a second while a socket is wanted. */
    private void tick() {
        if (reconnectState == ReconnectState.RECON_RS_LOGOFF_RECON) {
            return;
        }
        long now = System.currentTimeMillis();
        // Silence wins over the heartbeat; lost() closes the socket, so the loop below cannot send
        // on it.
        if (open && now - lastReceived > RtcConfig.pingTimeoutMs) {
            lost(WsCloseCode.abnormal, "no answer for " + RtcConfig.pingTimeoutMs + " ms");
        } else if (open && now - lastHeartbeat >= RtcConfig.heartbeatIntervalMs) {
            lastHeartbeat = now;
            socket.send(envelope("heartbeat", null, null));
        }
        List<WsMessage> timedOut = new ArrayList<>();
        Iterator<WsMessage> it = queue.values().iterator();
        while (it.hasNext()) {
            WsMessage message = it.next();
            // Measured from the later of queueing and the last send, so an unsent request still
            // times out readTimeoutMs after it was queued.
            long since = Math.max(message.getQueTime(), message.getStartSendTime());
            if (now - since < RtcConfig.readTimeoutMs) {
                continue;
            }
            if (message.isRetry() && message.getCurRetry() < message.getMaxRetry()) {
                message.setCurRetry(message.getCurRetry() + 1);
                // Reset first, so a failed send leaves the request counted as unsent for flush().
                message.setStartSendTime(0);
                send(message);
                continue;
            }
            // Removed through the iterator; listeners are called after the loop, so a request they
            // queue cannot disturb the iteration.
            it.remove();
            timedOut.add(message);
        }
        for (WsMessage message : timedOut) {
            try {
                JSONObject timeout = object("code", TIMEOUT_CODE, "data", new JSONObject(message.getMsgData()));
                listener.onTimeout(message.getMsgRpcId(), timeout.toString());
            } catch (JSONException e) {
                Logger.e(TAG, "bad queued message " + message);
            }
        }
    }

    private void received(String text) {
        // Any frame, even a heartbeat or a bad one, keeps the socket counted as alive.
        lastReceived = System.currentTimeMillis();
        try {
            JSONObject json = new JSONObject(text);
            String rpcId = json.optString("rpc_id", null);
            if (rpcId != null) {
                // A reply whose rpc id is no longer queued (timed out, or cleared by disconnect())
                // is dropped.
                if (queue.remove(rpcId) != null) {
                    listener.onReply(rpcId, text);
                }
            } else if (!"heartbeat".equals(json.optString("type"))) {
                listener.onPush(json.getString("type"), text);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "bad message " + text);
        }
    }

    /** The socket went away without disconnect(): sent requests are sent again once it is back. */
    private void lost(int code, String reason) {
        Logger.d(TAG, "connection lost " + code + " " + reason);
        close(WsCloseCode.goingAway);
        for (WsMessage message : queue.values()) {
            // Every request counts as unsent, so the next open socket sends it again; its timeout
            // keeps running meanwhile.
            message.setStartSendTime(0);
        }
        listener.onDisconnected(code, reason);
    }

    private class SocketListener extends WebSocketListener {
        private void post(WebSocket webSocket, Runnable step) {
            handler.post(() -> {
                // Callbacks of a closed or replaced socket are dropped; the check holds because
                // socket changes only on the handler thread.
                if (webSocket == socket) {
                    step.run();
                }
            });
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            post(webSocket, () -> {
                open = true;
                lastReceived = System.currentTimeMillis();
                lastHeartbeat = lastReceived;
                listener.onConnected();
                // open is set before onConnected(), so requests made there are sent at once.
                flush();
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            post(webSocket, () -> received(text));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            post(webSocket, () -> lost(code, reason));
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            post(webSocket, () -> lost(WsCloseCode.abnormal, String.valueOf(t)));
        }
    }
}
