// Stands in for the RTC service the SDK (com.lanmefen) talks to: the gateway that hands out the
// signalling address (HTTP) and the signalling server (WebSocket) that keeps rooms, users and
// streams. Runs on 127.0.0.1, started in-process by the tests and the SDK example (it uses the
// org.json the Android runtime brings).
package com.lanmefen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Messages: a request is {"type", "rpc_id", "data"}; the reply carries the same type and rpc_id
 * with {"err", "msg", "data"}; a push is {"type", "data"}. Requests are handled by the command
 * registered under their type (see the constructor). Tokens are
 * base64({"user_id","app_id","room_id"}) + "." + time + ":" + hex(HMAC-SHA256(secret key,
 * user_id + room_id + app_id + time)), the secret key being the app's.
 */
public class SignalServer {
    /** Wire values of the user and stream changes pushed as "cmd". */
    static final int USER_JOIN = 0, USER_LEAVE = 1, STREAM_ADD = 0, STREAM_REMOVE = 1;
    static final int ERR_BAD_REQUEST = 5000, ERR_TOKEN = 5001, ERR_NOT_IN_ROOM = 5002, ERR_UNKNOWN = 5003, ERR_APP = 5004;
    static final int ERR_NO_STREAM = 5005, TRACK_AUDIO = 1;
    /** How long a token stays good, in seconds. */
    static final long TOKEN_AGE_S = 24 * 3600;
    /** How long a member whose connection dropped keeps its place in the room. */
    static final long GRACE_MS = 30000;

    /** A request handler: returns the reply's data or throws Fail. */
    public interface Command {
        JSONObject run(WebSocket conn, JSONObject data) throws Fail, JSONException;
    }

    public static class Fail extends Exception {
        final int err;

        public Fail(int err, String msg) {
            super(msg);
            this.err = err;
        }
    }

    static class Member {
        final String uid;
        final Room room;
        WebSocket conn;
        /** Published streams by media type. */
        final Map<Integer, JSONObject> streams = new LinkedHashMap<>();
        /** The streams this member subscribed to, by subscription id. */
        final Map<String, JSONObject> subscriptions = new LinkedHashMap<>();

        Member(String uid, Room room) {
            this.uid = uid;
            this.room = room;
        }
    }

    static class Room {
        final String id;
        final String sessionId;
        final Map<String, Member> members = new LinkedHashMap<>();

        Room(String id, String sessionId) {
            this.id = id;
            this.sessionId = sessionId;
        }
    }

    private final Map<String, String> secrets;
    private final Map<String, Room> rooms = new HashMap<>();
    /** Command by request type (see on()). */
    private final Map<String, Command> commands = new HashMap<>();
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor();
    private HttpServer gateway;
    private Signal signal;
    private volatile boolean gatewayUp = true;
    private int nextId = 1;

    /** secrets: each app id with its secret key. */
    public SignalServer(Map<String, String> secrets) {
        this.secrets = secrets;
        commands.put("join", (conn, data) -> enter(conn, data, true));
        commands.put("rejoin", (conn, data) -> enter(conn, data, false));
        commands.put("leave", (conn, data) -> {
            Member member = member(conn);
            conn.setAttachment(null);
            remove(member);
            return new JSONObject().put("room_id", data.optString("room_id", member.room.id));
        });
        commands.put("publish", (conn, data) -> {
            Member member = member(conn);
            int mediaType = data.getInt("media_type");
            JSONObject stream = new JSONObject().put("uid", member.uid).put("sid", "s" + (nextId++))
                    .put("media_type", mediaType).put("audio", data.optBoolean("audio"))
                    .put("video", data.optBoolean("video")).put("data", false)
                    .put("muteaudio", false).put("mutevideo", false);
            streamGone(member, member.streams.put(mediaType, stream));
            pushStream(member, STREAM_ADD, stream);
            return new JSONObject().put("stream_id", stream.getString("sid")).put("media_type", mediaType);
        });
        commands.put("unpublish", (conn, data) -> {
            Member member = member(conn);
            int mediaType = data.getInt("media_type");
            streamGone(member, member.streams.remove(mediaType));
            return new JSONObject().put("media_type", mediaType);
        });
        mixCommands();
        mediaCommands();
    }

    /**
     * subscribe, unsubscribe, sdp (offer → answer) and mute. A subscription has its own id; the
     * answer turns the offer's direction round; a mute of a published track is pushed to the
     * others as track_state {uid, mtype, ttype, mute}.
     */
    private void mediaCommands() {
        commands.put("subscribe", (conn, data) -> {
            Member member = member(conn);
            JSONObject dst = data.getJSONObject("dst");
            JSONObject stream = findStream(member.room, dst.getString("stream_id"));
            if (stream == null) {
                throw new Fail(ERR_NO_STREAM, "no such stream");
            }
            String subId = "sub" + (nextId++);
            member.subscriptions.put(subId, stream);
            return new JSONObject().put("stream_id", stream.getString("sid")).put("user_id", stream.getString("uid"))
                    .put("media_type", stream.getInt("media_type")).put("streamsub_id", subId);
        });
        commands.put("unsubscribe", (conn, data) -> {
            Member member = member(conn);
            String subId = data.getJSONObject("dst").getString("stream_id");
            JSONObject stream = member.subscriptions.remove(subId);
            if (stream == null) {
                throw new Fail(ERR_NO_STREAM, "no such subscription");
            }
            return new JSONObject().put("stream_id", subId).put("user_id", stream.getString("uid"))
                    .put("media_type", stream.getInt("media_type"));
        });
        commands.put("sdp", (conn, data) -> {
            Member member = member(conn);
            JSONObject src = data.getJSONObject("src");
            String id = src.getString("stream_id");
            boolean own = member.streams.values().stream().anyMatch(st -> id.equals(st.optString("sid")));
            if (!own && !member.subscriptions.containsKey(id)) {
                throw new Fail(ERR_NO_STREAM, "no such stream");
            }
            String offer = data.getJSONObject("sdp").getString("sdpcontent");
            if (!offer.startsWith("v=0")) {
                throw new Fail(ERR_BAD_REQUEST, "not an sdp");
            }
            // The answer is the offer itself with a new origin session id and each direction
            // flipped (sendonly to recvonly and back). It therefore carries the offer's own ICE
            // credentials and DTLS fingerprint. A JSEP answer from a real media server brings its
            // own, so no media path can be set up through this stub.
            String answer = offer.replaceFirst("o=- \\d+", "o=- " + (nextId++)).replace("a=sendonly", "a=recv")
                    .replace("a=recvonly", "a=sendonly").replace("a=recv\r", "a=recvonly\r");
            return new JSONObject().put("src", src).put("sdp", new JSONObject().put("type", "answer").put("sdpcontent", answer));
        });
        commands.put("mute", (conn, data) -> {
            Member member = member(conn);
            String id = data.getString("stream_id");
            boolean mute = data.getBoolean("mute");
            JSONObject reply = new JSONObject().put("stream_id", id).put("user_id", data.optString("user_id", member.uid)).put("mute", mute);
            if (member.subscriptions.containsKey(id)) {
                return reply;
            }
            for (JSONObject stream : member.streams.values()) {
                if (id.equals(stream.optString("sid"))) {
                    int track = data.getInt("track_type");
                    stream.put(track == TRACK_AUDIO ? "muteaudio" : "mutevideo", mute);
                    pushOthers(member, "track_state", new JSONObject().put("uid", member.uid)
                            .put("mtype", stream.getInt("media_type")).put("ttype", track).put("mute", mute));
                    return reply;
                }
            }
            throw new Fail(ERR_NO_STREAM, "no such stream");
        });
    }

    private static JSONObject findStream(Room room, String sid) {
        for (Member m : room.members.values()) {
            for (JSONObject stream : m.streams.values()) {
                if (sid.equals(stream.optString("sid"))) {
                    return stream;
                }
            }
        }
        return null;
    }

    /** Handles requests of this type with this command (in place of any before it). */
    public synchronized void on(String type, Command command) {
        commands.put(type, command);
    }

    /** Reads the app ids and secret keys of a JSON file {"app id": "secret key", ...}. */
    public static Map<String, String> loadApps(String file) throws Exception {
        JSONObject apps = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        Map<String, String> secrets = new HashMap<>();
        for (Iterator<String> it = apps.keys(); it.hasNext(); ) {
            String app = it.next();
            secrets.put(app, apps.getString(app));
        }
        return secrets;
    }

    /** Starts both on 127.0.0.1; a port of 0 takes any free one. */
    public void start(int gatewayPort, int signalPort) throws Exception {
        signal = new Signal(new InetSocketAddress("127.0.0.1", signalPort));
        signal.setReuseAddr(true);
        signal.start();
        if (!signal.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("signalling server did not start");
        }
        gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", gatewayPort), 0);
        gateway.createContext("/check", this::gateway);
        gateway.start();
    }

    public void stop() throws InterruptedException {
        gateway.stop(0);
        signal.stop(1000);
        timers.shutdownNow();
    }

    /** What the SDK's gateway setting (system property urtc.gateway) points at. */
    public String gatewayUrl() {
        return "http://127.0.0.1:" + gateway.getAddress().getPort() + "/check";
    }

    public String signalUrl() {
        return "ws://127.0.0.1:" + signal.getPort() + "/ws";
    }

    /** While down, the gateway answers every request with an error. */
    public void setGatewayUp(boolean up) {
        gatewayUp = up;
    }

    /** Cuts the user's connection without a close handshake, as a network loss would. */
    public synchronized boolean dropConnection(String uid) {
        for (Room room : rooms.values()) {
            Member member = room.members.get(uid);
            if (member != null && member.conn != null) {
                member.conn.closeConnection(CloseFrame.ABNORMAL_CLOSE, "dropped");
                return true;
            }
        }
        return false;
    }

    /** The token an app's own server gives its user, signed like the SDK's trial tokens. */
    public static String signToken(String appId, String secret, String uid, String roomId, long time) throws Exception {
        JSONObject body = new JSONObject().put("user_id", uid).put("app_id", appId).put("room_id", roomId);
        return Base64.getEncoder().encodeToString(body.toString().getBytes(StandardCharsets.UTF_8))
                + "." + time + ":" + hmac(secret, uid + roomId + appId + time);
    }

    private static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private boolean tokenOk(String appId, String uid, String roomId, String token) {
        String secret = secrets.get(appId);
        try {
            String[] parts = token.split("\\.", 2);
            JSONObject body = new JSONObject(new String(Base64.getDecoder().decode(parts[0]), StandardCharsets.UTF_8));
            long time = Long.parseLong(parts[1].substring(0, parts[1].indexOf(':')));
            return secret != null && uid.equals(body.getString("user_id")) && appId.equals(body.getString("app_id"))
                    && roomId.equals(body.getString("room_id"))
                    && Math.abs(System.currentTimeMillis() / 1000 - time) <= TOKEN_AGE_S
                    && parts[1].equals(time + ":" + hmac(secret, uid + roomId + appId + time));
        } catch (Exception e) {
            return false;
        }
    }

    /** join and rejoin: a join from a second connection kicks the first one out. */
    private JSONObject enter(WebSocket conn, JSONObject data, boolean kick) throws Fail, JSONException {
        String appId = data.getString("app_id"), roomId = data.getString("room_id"), uid = data.getString("user_id");
        if (!tokenOk(appId, uid, roomId, data.optString("token"))) {
            throw new Fail(ERR_TOKEN, "invalid token");
        }
        String key = appId + "/" + roomId;
        Room room = rooms.get(key);
        if (room == null) {
            room = new Room(roomId, "session-" + (nextId++));
            rooms.put(key, room);
        }
        Member member = room.members.get(uid);
        if (member == null) {
            member = new Member(uid, room);
            room.members.put(uid, member);
            pushOthers(member, "user_state", new JSONObject().put("cmd", USER_JOIN).put("uid", uid));
        } else if (kick && member.conn != null && member.conn != conn) {
            push(member.conn, "kickoff", new JSONObject().put("uid", uid).put("reason", "joined elsewhere"));
            member.conn.setAttachment(null);
            member.conn.close(CloseFrame.NORMAL, "kicked");
            for (JSONObject stream : new ArrayList<>(member.streams.values())) {
                streamGone(member, member.streams.remove(stream.getInt("media_type")));
            }
        }
        member.conn = conn;
        conn.setAttachment(member);
        JSONArray users = new JSONArray();
        JSONArray streams = new JSONArray();
        for (Member m : room.members.values()) {
            users.put(new JSONObject().put("user_id", m.uid));
            for (JSONObject stream : m.streams.values()) {
                streams.put(stream);
            }
        }
        return new JSONObject().put("session_id", room.sessionId).put("room_id", roomId).put("users", users).put("streams", streams);
    }

    private static Member member(WebSocket conn) throws Fail {
        Member member = conn.getAttachment();
        if (member == null) {
            throw new Fail(ERR_NOT_IN_ROOM, "not in a room");
        }
        return member;
    }

    /** Takes a member out of its room, telling the others about its streams and itself. */
    private void remove(Member member) throws JSONException {
        if (member.room.members.get(member.uid) != member) {
            return;
        }
        for (JSONObject stream : new ArrayList<>(member.streams.values())) {
            streamGone(member, member.streams.remove(stream.getInt("media_type")));
        }
        member.room.members.remove(member.uid);
        pushOthers(member, "user_state", new JSONObject().put("cmd", USER_LEAVE).put("uid", member.uid));
    }

    private void streamGone(Member member, JSONObject stream) throws JSONException {
        for (Member m : member.room.members.values()) {
            m.subscriptions.values().removeIf(sub -> sub == stream);
        }
        if (stream != null) {
            pushStream(member, STREAM_REMOVE, stream);
        }
    }

    private void pushStream(Member member, int cmd, JSONObject stream) throws JSONException {
        JSONObject data = new JSONObject(stream.toString()).put("cmd", cmd).put("mtype", stream.getInt("media_type"));
        pushOthers(member, "stream_state", data);
    }

    private void pushOthers(Member from, String type, JSONObject data) throws JSONException {
        for (Member m : from.room.members.values()) {
            if (m != from && m.conn != null) {
                push(m.conn, type, data);
            }
        }
    }

    private static void push(WebSocket conn, String type, JSONObject data) throws JSONException {
        if (conn.isOpen()) {
            conn.send(new JSONObject().put("type", type).put("data", data).toString());
        }
    }

    private synchronized String handle(WebSocket conn, String text) throws JSONException {
        JSONObject request = new JSONObject(text);
        String type = request.optString("type");
        JSONObject reply = new JSONObject().put("type", type);
        if ("heartbeat".equals(type)) {
            return reply.toString();
        }
        reply.put("rpc_id", request.opt("rpc_id"));
        Command command = commands.get(type);
        try {
            if (command == null) {
                throw new Fail(ERR_UNKNOWN, "unknown request " + type);
            }
            reply.put("data", command.run(conn, request.optJSONObject("data") == null ? new JSONObject() : request.getJSONObject("data")));
            reply.put("err", 0).put("msg", "ok");
        } catch (Fail fail) {
            JSONObject data = request.optJSONObject("data");
            reply.put("err", fail.err).put("msg", fail.getMessage()).put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            reply.put("err", ERR_BAD_REQUEST).put("msg", "bad request: " + e.getMessage()).put("data", new JSONObject());
        }
        return reply.toString();
    }

    private synchronized void closed(WebSocket conn) {
        Member member = conn.getAttachment();
        if (member == null || member.conn != conn) {
            return;
        }
        member.conn = null;
        timers.schedule(() -> {
            synchronized (SignalServer.this) {
                try {
                    if (member.conn == null) {
                        remove(member);
                    }
                } catch (JSONException ignored) {
                }
            }
        }, GRACE_MS, TimeUnit.MILLISECONDS);
    }

    private void gateway(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject answer = new JSONObject();
        try {
            String api = query.get("api");
            if (!gatewayUp) {
                answer.put("err", 503).put("msg", "gateway unavailable");
            } else if (!secrets.containsKey(query.get("app_id"))) {
                answer.put("err", ERR_APP).put("msg", "unknown app");
            } else if (!"rsugetrtcgateway".equals(api) && !"rsugetlivegateway".equals(api)) {
                answer.put("err", ERR_UNKNOWN).put("msg", "unknown api " + api);
            } else {
                answer.put("err", 0).put("msg", "ok").put("data", new JSONObject().put("signal_url", signalUrl()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.optInt("err") == 503 ? 503 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // Record and relay (mix) tasks, kick-off, messages and commands.

    static final int MIX_RELAY = 1, MIX_RECORD = 2, MIX_UPDATE = 4;
    static final int ERR_MIX = 5005;
    /** Mix notices: err 0 = started, these = a stream was added, the task stopped. */
    static final int MIX_STREAM_ADDED = 24151, MIX_STOPPED = 24149;
    /** The command type of a log-off pushed to a kicked member. */
    static final int LOGOFF_KICKED = 1;
    /** A mix task starts, stops or takes a stream this long after the request was answered. */
    static final long MIX_START_MS = 100;

    static class MixTask {
        final String id;
        final int type;
        final String owner;
        final String fileName;
        final JSONArray pushUrls;
        /** The streams mixed: [{uid, media_type}]. */
        JSONArray streams;

        MixTask(String id, int type, String owner, String fileName, JSONArray pushUrls, JSONObject profile) {
            this.id = id;
            this.type = type;
            this.owner = owner;
            this.fileName = fileName;
            this.pushUrls = pushUrls;
            this.streams = profile.optJSONArray("streams") == null ? new JSONArray() : profile.optJSONArray("streams");
        }
    }

    /** Each room's record and relay tasks by id. */
    private final Map<Room, Map<String, MixTask>> mixes = new HashMap<>();

    private Map<String, MixTask> mixes(Room room) {
        return mixes.computeIfAbsent(room, r -> new LinkedHashMap<>());
    }

    private void mixCommands() {
        commands.put("record", (conn, data) -> {
            Member member = member(conn);
            MixTask task = newMix(member, MIX_RECORD, data.optJSONObject("profile") == null ? new JSONObject() : data.getJSONObject("profile"));
            return new JSONObject().put("FileName", task.fileName).put("RecordId", task.id);
        });
        commands.put("mix", (conn, data) -> {
            Member member = member(conn);
            int type = data.getInt("type");
            if (type == MIX_UPDATE) {
                JSONObject reply = null;
                for (MixTask task : mixes(member.room).values()) {
                    if (data.optString("mix_id").isEmpty() || data.getString("mix_id").equals(task.id)) {
                        task.streams = data.optJSONArray("streams") == null ? task.streams : data.getJSONArray("streams");
                        reply = mixData(member.room, task);
                    }
                }
                if (reply == null) {
                    throw new Fail(ERR_MIX, "no mix task to update");
                }
                return reply;
            }
            if (type != MIX_RECORD && type != MIX_RELAY) {
                throw new Fail(ERR_MIX, "unknown mix type " + type);
            }
            MixTask task = newMix(member, type, data);
            timers.schedule(() -> mixNotice(member.room, task, 0, "started"), MIX_START_MS, TimeUnit.MILLISECONDS);
            return mixData(member.room, task);
        });
        commands.put("mix_stop", (conn, data) -> {
            Member member = member(conn);
            int type = data.getInt("type");
            String id = data.optString("mix_id");
            for (MixTask task : new ArrayList<>(mixes(member.room).values())) {
                if (task.type == type && (id.isEmpty() || id.equals(task.id))) {
                    mixes(member.room).remove(task.id);
                    timers.schedule(() -> mixNotice(member.room, task, MIX_STOPPED, "stopped"), MIX_START_MS, TimeUnit.MILLISECONDS);
                    return mixData(member.room, task).put("type", type);
                }
            }
            throw new Fail(ERR_MIX, "no such mix task " + id);
        });
        commands.put("mix_query", (conn, data) -> {
            Member member = member(conn);
            for (MixTask task : mixes(member.room).values()) {
                return mixData(member.room, task).put("type", task.type);
            }
            return new JSONObject();
        });
        commands.put("mix_add", (conn, data) -> mixStreams(member(conn), data.getJSONArray("streams"), true));
        commands.put("mix_del", (conn, data) -> mixStreams(member(conn), data.getJSONArray("streams"), false));
        commands.put("kick", (conn, data) -> {
            Member member = member(conn);
            JSONArray users = data.getJSONArray("users"), kicked = new JSONArray();
            for (int i = 0; i < users.length(); i++) {
                Member other = member.room.members.get(users.getString(i));
                if (other == null || other == member) {
                    continue;
                }
                kicked.put(other.uid);
                if (other.conn != null) {
                    push(other.conn, "logoff", new JSONObject().put("cmdtype", LOGOFF_KICKED).put("userid", member.uid));
                }
                timers.schedule(() -> {
                    synchronized (SignalServer.this) {
                        try {
                            remove(other);
                            if (other.conn != null && other.conn.getAttachment() == other) {
                                other.conn.setAttachment(null);
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                }, Math.max(0, data.optInt("delay")), TimeUnit.MILLISECONDS);
            }
            return new JSONObject().put("users", kicked);
        });
        commands.put("message", (conn, data) -> {
            Member member = member(conn);
            pushOthers(member, "broadcast", new JSONObject().put("msgfrom", member.uid).put("msg", data.getString("msg")));
            return new JSONObject();
        });
    }

    /** A new record or relay task; a room records once at a time, a relay needs push URLs. */
    private MixTask newMix(Member member, int type, JSONObject profile) throws Fail, JSONException {
        JSONArray pushUrls = profile.optJSONArray("pushurl");
        for (MixTask task : mixes(member.room).values()) {
            if (type == MIX_RECORD && task.type == MIX_RECORD) {
                throw new Fail(ERR_MIX, "already recording: " + task.id);
            }
        }
        if (type == MIX_RELAY && (pushUrls == null || pushUrls.length() == 0)) {
            throw new Fail(ERR_MIX, "no push url");
        }
        String id = "mix-" + (nextId++);
        // A task here is only an entry with a made-up file name and timed notices. Nothing is
        // recorded or written to that file, and a relay sends no media to its push URLs.
        MixTask task = new MixTask(id, type, member.uid, type == MIX_RECORD ? member.room.id + "_" + id + ".mp4" : null, pushUrls, profile);
        mixes(member.room).put(id, task);
        return task;
    }

    private static JSONObject mixData(Room room, MixTask task) throws JSONException {
        JSONObject data = new JSONObject().put("mix_id", task.id).put("user_id", task.owner).put("room_id", room.id);
        return task.type == MIX_RECORD ? data.put("filename", task.fileName) : data.put("pushurl", task.pushUrls);
    }

    /** Adds streams of the room's members to every mix task, or takes them out. */
    private JSONObject mixStreams(Member member, JSONArray streams, boolean add) throws Fail, JSONException {
        if (mixes(member.room).isEmpty()) {
            throw new Fail(ERR_MIX, "no mix task");
        }
        for (int i = 0; i < streams.length(); i++) {
            JSONObject stream = streams.getJSONObject(i);
            Member owner = member.room.members.get(stream.getString("uid"));
            if (add && (owner == null || !owner.streams.containsKey(stream.getInt("media_type")))) {
                throw new Fail(ERR_MIX, "no such stream " + stream);
            }
        }
        for (MixTask task : mixes(member.room).values()) {
            JSONArray kept = new JSONArray();
            for (int i = 0; i < task.streams.length(); i++) {
                if (indexOf(streams, task.streams.getJSONObject(i)) < 0) {
                    kept.put(task.streams.getJSONObject(i));
                }
            }
            for (int i = 0; add && i < streams.length(); i++) {
                kept.put(streams.getJSONObject(i));
            }
            task.streams = kept;
            if (add) {
                timers.schedule(() -> mixNotice(member.room, task, MIX_STREAM_ADDED, "stream added"), MIX_START_MS, TimeUnit.MILLISECONDS);
            }
        }
        return new JSONObject().put("streams", streams);
    }

    private static int indexOf(JSONArray streams, JSONObject stream) throws JSONException {
        for (int i = 0; i < streams.length(); i++) {
            JSONObject s = streams.getJSONObject(i);
            if (s.getString("uid").equals(stream.getString("uid")) && s.getInt("media_type") == stream.getInt("media_type")) {
                return i;
            }
        }
        return -1;
    }

    /** Pushes a mix notice {err, msg, data} to every member of the room. */
    private synchronized void mixNotice(Room room, MixTask task, int err, String msg) {
        try {
            String notice = new JSONObject().put("type", "mix_notify").put("err", err).put("msg", msg)
                    .put("data", mixData(room, task)).toString();
            for (Member m : room.members.values()) {
                if (m.conn != null && m.conn.isOpen()) {
                    m.conn.send(notice);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a message from the server ("from") to every member of a room of this app. */
    public synchronized void broadcast(String appId, String roomId, String from, String msg) throws JSONException {
        Room room = rooms.get(appId + "/" + roomId);
        for (Member m : room == null ? new ArrayList<Member>() : room.members.values()) {
            if (m.conn != null) {
                push(m.conn, "broadcast", new JSONObject().put("msgfrom", from).put("msg", msg));
            }
        }
    }

    /** Sends a command of this type, given by user "from", to the member uid; false if not connected. */
    public synchronized boolean command(String uid, int cmdType, String from) throws JSONException {
        for (Room room : rooms.values()) {
            Member member = room.members.get(uid);
            if (member != null && member.conn != null) {
                push(member.conn, "command", new JSONObject().put("cmdtype", cmdType).put("user_id", from));
                return true;
            }
        }
        return false;
    }

    private class Signal extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Signal(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            closed(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            try {
                conn.send(handle(conn, message));
            } catch (Exception e) {
                System.err.println("signal: " + e + " for " + message);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            System.err.println("signal: " + ex);
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
