package com.lanmefen.example;

import com.lanmefen.server.SignalServer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A room member that speaks the signalling protocol itself: the other member next to the engine. */
public class RoomMember extends WebSocketClient {
    /**
     * Each request takes the next reply in this queue without comparing its rpc_id, so requests
     * must go one at a time.
     */
    private final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
    /** The server's pushes, as received. */
    public final List<String> pushes = new CopyOnWriteArrayList<>();
    /**
     * Counter behind the rpc ids "m1", "m2", and so on.
     */
    private int nextId;

    private RoomMember(String url) {
        super(URI.create(url));
    }

    /** Connects and joins with a token signed by the app's secret key. */
    public static RoomMember join(SignalServer server, String app, String secret, String room, String uid) throws Exception {
        RoomMember member = new RoomMember(server.signalUrl());
        member.connectBlocking(5, TimeUnit.SECONDS);
        // Timestamp in seconds, as the server's token check expects.
        String token = SignalServer.signToken(app, secret, uid, room, System.currentTimeMillis() / 1000);
        member.request("join", new JSONObject().put("app_id", app).put("room_id", room).put("user_id", uid).put("token", token));
        return member;
    }

    /** Sends a request and returns the reply's data; fails on an error reply. */
    public JSONObject request(String type, JSONObject data) throws Exception {
        String id = "m" + (++nextId);
        send(new JSONObject().put("type", type).put("rpc_id", id).put("data", data).toString());
        JSONObject reply = replies.poll(5, TimeUnit.SECONDS);
        // No reply within five seconds counts as a failure too, reported with "null".
        if (reply == null || reply.getInt("err") != 0) {
            throw new IllegalStateException(type + " failed: " + reply);
        }
        return reply.getJSONObject("data");
    }

    /** Publishes a stream of this media type (1 camera, 2 screen) with audio and video; returns its id. */
    public String publish(int mediaType) throws Exception {
        return request("publish", new JSONObject().put("media_type", mediaType).put("audio", true).put("video", true))
                .getString("stream_id");
    }

    /** Mutes (true) or unmutes a track (1 audio, 2 video) of a stream this member published. */
    public void mute(String streamId, int trackType, boolean mute) throws Exception {
        request("mute", new JSONObject().put("stream_id", streamId).put("track_type", trackType).put("mute", mute));
    }

    /** Subscribes to a stream and connects it with an offer; returns the subscription id. */
    public String subscribe(String streamId) throws Exception {
        String subId = request("subscribe", new JSONObject().put("dst", new JSONObject().put("stream_id", streamId)))
                .getString("streamsub_id");
        // stream_type 1 with the subscription id as stream_id; the offer has a single receive-only
        // video line.
        request("sdp", new JSONObject().put("src", new JSONObject().put("stream_type", 1).put("stream_id", subId))
                .put("sdp", new JSONObject().put("type", "offer").put("sdpcontent", "v=0\r\nm=video 9 RTP/SAVPF 96\r\na=recvonly\r\n")));
        return subId;
    }

    @Override
    public void onMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // Messages with an rpc_id answer a request; all others are server pushes.
            if (json.has("rpc_id")) {
                replies.add(json);
            } else {
                pushes.add(message);
            }
        } catch (Exception e) {
            // A message that is not JSON is rethrown from the socket's callback.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
