/*
 * Runs the room over the signalling client. Each request gets a new id that is registered with its
 * reply handler in the session, and onReply or onTimeout takes that handler out, so only one of
 * the two ever reaches it. Server pushes go through a type-to-action map, and types it does not
 * know are only logged. A connection lost while in the room sets rejoining, closes every peer and
 * asks the gateway again, and the next onConnected sends rejoin instead of join. Peer loss and
 * stats are posted back to the session's handler and turned into LogicListener reports, while peer
 * connection is reported on the peer's calling thread.
 */
package com.lanmefen.engine.task;

import com.lanmefen.config.MediaClient;
import com.lanmefen.config.ReconnectState;
import com.lanmefen.config.RoomListener;
import com.lanmefen.config.RtcConfig;
import com.lanmefen.engine.CoreCallback;
import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.engine.LogicListener;
import com.lanmefen.engine.RemoteStreamInfo;
import com.lanmefen.engine.RtcEngine;
import com.lanmefen.engine.SdkContext;
import com.lanmefen.engine.model.RemoteUser;
import com.lanmefen.engine.model.RoomState;
import com.lanmefen.engine.model.StreamInfo;
import com.lanmefen.engine.model.VideoProfile;
import com.lanmefen.peer.PeerManager;
import com.lanmefen.peer.PeerConnectionClient;
import com.lanmefen.peer.VideoParams;
import com.lanmefen.sdkengine.UCloudRtcSdkEnv;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAuthInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamSt;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkUserSt;
import com.lanmefen.util.IdGenerator;
import com.lanmefen.util.Logger;

import com.lanmefen.sdkengine.define.UCloudRtcSdkErrorCode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.StatsReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The signalling message module: it owns the reply handlers and the room session they update
 * (held as engine, session and sdkContext, all one object). It sends the requests, hands each
 * reply to the handler registered under its request id, keeps the room's users and streams as
 * the server pushes their changes, rejoins after a lost connection, and reports everything up to
 * the engine's LogicListener. Runs on the business-logic thread. It also publishes, subscribes
 * and mutes, sets up the peer of each stream (offer, answer) and turns the peers' stats into
 * network-quality and audio-level reports.
 */
class RoomContext implements CoreCallback, RoomListener {
    private static final String TAG = "URTCSignalClientMsgModule";

    final SdkContext engine;
    final SdkContext session;
    final SdkContext sdkContext;
    final BusLogicCoreModule core;
    final ReplyHandler joinRoomHandler = new JoinRoomHandler(this);
    final ReplyHandler rejoinCallback = new JoinBackUpRoomCallback(this);
    final ReplyHandler leaveRoomHandler = new LeaveRoomHandler(this);
    /** The publish and (re)subscribe replies, also after a rejoin or a republish. */
    final PublishHandler publishCallback;
    /**
     * One handler instance is registered for every subscribe request.
     */
    final ReSubscribeHandler subscribeCallback;
    /**
     * One handler instance is registered for every offer that runPeerOperation() sends.
     */
    final ReplyHandler sendOfferHandler;
    /** What a server push of each type becomes; later requests add their pushes here. */
    private final Map<String, Push> pushes = new HashMap<>();
    /**
     * This is set by the first loss in the room and cleared by markConnected(), leave(), close()
     * and prepareJoin(). It picks rejoin over join in onConnected(), and it makes connect() ignore
     * gateway answers of the other kind.
     */
    private boolean rejoining;

    /**
     * A JSONException thrown from an action is caught and logged by onPush().
     */
    interface Push {
        void on(JSONObject message, LogicListener logic) throws JSONException;
    }

    RoomContext(SdkContext session, BusLogicCoreModule core) {
        this.engine = session;
        this.session = session;
        this.sdkContext = session;
        this.core = core;
        this.publishCallback = new PublishHandler(this);
        this.subscribeCallback = new ReSubscribeHandler(this);
        this.sendOfferHandler = new SendOfferHandler(this);
        session.setListener(this);
        // The session's user list is updated first, and then the whole message goes up.
        pushes.put("user_state", (message, logic) -> {
            userChanged(message.getJSONObject("data"));
            logic.onLogicUserState(message.toString());
        });
        pushes.put("stream_state", (message, logic) -> {
            streamChanged(message.getJSONObject("data"));
            logic.onLogicStreamState(message.toString());
        });
        // Only the data object is forwarded; the session's state is left unchanged.
        pushes.put("track_state", (message, logic) -> logic.onLogicTrackState(message.getJSONObject("data").toString()));
        // The peer manager calls this with a stream id. Only a stream already in
        // getRemoteStreams() gets a subscribe peer through operation 3; any other id is ignored.
        PeerManager.getInstance().setPeerStarter(streamId -> {
            RemoteStreamInfo stream = session.getRemoteStreams().get(streamId);
            if (stream != null) {
                runPeerOperation(streamId, SUB, stream.mMediatype.ordinal(), 3);
            }
        });
        // This closes the connection and every peer and resets the session to LOGCI_ENGINE_INIT
        // before reporting. With the signal client gone, media requests are refused until a new
        // join.
        pushes.put("kickoff", (message, logic) -> {
            close();
            session.reset();
            logic.onLogicKickoff(message.toString());
        });
        // Adds the mix_notify, logoff, broadcast and command push types.
        mixPushes();
    }

    /**
     * The listener is read on every report rather than kept, so a later RtcEngine.init() takes
     * effect at once.
     */
    private static LogicListener logic() {
        return RtcEngine.getInstance().getLogicListener();
    }

    /** Sends a request; its reply, or its timeout, goes to the handler. */
    void send(String type, JSONObject data, ReplyHandler handler) {
        // The handler is registered before the request goes out, so even an immediate reply finds
        // it.
        String id = IdGenerator.createRequestId();
        session.registerRequest(id, handler);
        session.getSignalClient().request(id, type, data, false);
    }

    /**
     * This is the payload of both join and rejoin. room_type is 0 when the engine has no settings.
     */
    private JSONObject joinData() {
        UCloudRtcSdkAuthInfo auth = session.getAuthInfo();
        return MediaClient.object("app_id", auth.getAppId(), "room_id", auth.getRoomId(), "user_id", auth.getUId(),
                "token", auth.getToken(), "room_type", session.getRoomConfig().getRoomType(),
                "sdk_mode", UCloudRtcSdkEnv.getSdkMode().ordinal());
    }

    /** Starts a fresh join: a new client, no room list from before. */
    void prepareJoin() {
        // close() first drops any earlier client and its peers, so a second join does not leave
        // the old connection open.
        close();
        rejoining = false;
        // Until a new RoomSession is set, user and stream pushes are ignored.
        session.setRoomSession(null);
        session.setSignalClient(new MediaClient(this, session.getHandler()));
        session.setRoomListener(this);
    }

    /** The gateway gave the signalling address: connect to it, or to it again after a loss. */
    void connect(String url, boolean rejoin) {
        MediaClient client = session.getSignalClient();
        // A gateway answer that belongs to a join while a rejoin is running, or to a rejoin that
        // has since ended, is dropped. So is any answer after close() has cleared the client.
        if (client == null || rejoin != rejoining) {
            return;
        }
        if (rejoin) {
            client.reconnect(url);
        } else {
            client.connect(url);
        }
    }

    void leave() {
        // A rejoin in progress ends here, but the connection stays open until close(). Without a
        // client, nothing is sent and nothing is reported.
        rejoining = false;
        if (session.getSignalClient() != null) {
            send("leave", MediaClient.object("room_id", session.getAuthInfo().getRoomId(),
                    "user_id", session.getAuthInfo().getUId()), leaveRoomHandler);
        }
    }

    /** Drops the connection for good. */
    void close() {
        rejoining = false;
        PeerManager.getInstance().closeAll();
        // Clearing the client makes signalling() false, so later media requests are only logged
        // and connect() drops gateway answers.
        if (session.getSignalClient() != null) {
            session.getSignalClient().disconnect();
            session.setSignalClient(null);
        }
    }

    @Override
    public void onConnected() {
        if (rejoining) {
            JSONObject data = joinData();
            try {
                // The old session id is sent so the server can take back the same session; it is
                // blank when no room session is held.
                data.put("session_id", session.getRoomSession() == null ? "" : session.getRoomSession().getSessionId());
            } catch (JSONException ignored) {
            }
            String id = IdGenerator.createRequestId();
            // The handler is registered here directly because rejoin goes out through requestNow()
            // rather than send().
            session.registerRequest(id, rejoinCallback);
            session.getSignalClient().requestNow(id, "rejoin", data);
        } else {
            send("join", joinData(), joinRoomHandler);
        }
    }

    @Override
    public void onDisconnected(int code, String reason) {
        MediaClient client = session.getSignalClient();
        if (client == null || (!rejoining && session.getRoomState() != RoomState.LOGCI_ENGINE_CONNECTED)) {
            return; // not in the room yet: the join request times out
        }
        // Both kinds of loss in the room first put the client's reconnect state to
        // RECON_RS_REQUEST_SIGNAL.
        client.setReconnectState(ReconnectState.RECON_RS_REQUEST_SIGNAL);
        // A further loss during a rejoin only asks the gateway again after
        // RtcConfig.reconnectDelayMs, without reporting it a second time.
        if (rejoining) {
            core.requestRegion(true, RtcConfig.reconnectDelayMs);
            return;
        }
        // On the first loss in the room, the listener hears disconnect and then reconnecting once,
        // and the gateway is asked with no delay.
        rejoining = true;
        PeerManager.getInstance().closeAll(); // the rejoin publishes and subscribes again, with new peers
        JSONObject user = MediaClient.object("uid", session.getAuthInfo().getUId(), "code", code, "msg", reason);
        logic().onLogicServerDisconnect(user.toString());
        logic().onLogicRoomReconnecting(user.toString());
        core.requestRegion(true, 0);
    }

    @Override
    public void onReply(String rpcId, String json) {
        // An id with no registered handler, such as one that already timed out, is ignored.
        // Integer.valueOf() throws NumberFormatException for an id that is not a decimal int.
        ReplyHandler handler = session.takeRequest(rpcId);
        if (handler != null) {
            handler.onMessage(json, Integer.valueOf(rpcId));
        }
    }

    @Override
    public void onTimeout(String rpcId, String json) {
        // Timeouts follow the same rule: the handler is taken out, so a late reply for this id is
        // ignored.
        ReplyHandler handler = session.takeRequest(rpcId);
        if (handler != null) {
            handler.onNotify(json, Integer.valueOf(rpcId));
        }
    }

    @Override
    public void onPush(String type, String json) {
        Push push = pushes.get(type);
        if (push == null) {
            Logger.d(TAG, "push not handled: " + json);
            return;
        }
        try {
            // Both a malformed push and a missing field inside an action end up in the catch
            // below.
            push.on(new JSONObject(json), logic());
        } catch (JSONException e) {
            Logger.e(TAG, "bad push " + json + ": " + e);
        }
    }

    /** Keeps the room's user list as the server reports joins and leaves. */
    private void userChanged(JSONObject data) throws JSONException {
        // uid is read before the session check, so a push without uid is logged as bad even when
        // no room is held.
        String uid = data.getString("uid");
        if (session.getRoomSession() == null) {
            return;
        }
        // Only the JOIN ordinal adds a user, and a user already listed with the same id is
        // replaced; any other cmd removes the user.
        if (data.getInt("cmd") == UCloudRtcSdkUserSt.UCLOUD_RTC_SDK_USER_ST_JOIN.ordinal()) {
            RemoteUser user = new RemoteUser();
            user.setUserId(uid);
            user.setSid("");
            session.getRoomSession().add(user);
        } else {
            session.getRoomSession().getUsers().remove(uid);
        }
    }

    /** Keeps the room's stream list as the server reports streams added and removed. */
    private void streamChanged(JSONObject data) throws JSONException {
        // mtype is parsed before the session check, so it must be present even when the push is
        // ignored.
        UCloudRtcSdkMediaType mediaType = UCloudRtcSdkMediaType.matchValue(data.getInt("mtype"));
        if (session.getRoomSession() == null) {
            return;
        }
        // Only the ADD ordinal stores a stream; any other cmd removes it. Because of the stream
        // key, a new stream of the same user and media type replaces the old one.
        if (data.getInt("cmd") == UCloudRtcSdkStreamSt.UCLOUD_RTC_SDK_STREAM_ST_ADD.ordinal()) {
            StreamInfo stream = new StreamInfo();
            stream.setStreamType(UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB);
            stream.setUserId(data.getString("uid"));
            // sid, data and the mute flags are optional, with false for an absent flag; audio and
            // video are required.
            stream.setSid(data.optString("sid"));
            stream.setAudio(data.getBoolean("audio"));
            stream.setVideo(data.getBoolean("video"));
            stream.setData(data.optBoolean("data"));
            stream.setMuteAudio(data.optBoolean("muteaudio"));
            stream.setMuteVideo(data.optBoolean("mutevideo"));
            stream.setMediaType(mediaType);
            session.getRoomSession().add(stream);
        } else {
            removeStream(data.getString("uid"), mediaType);
        }
    }

    /**
     * Ends the rejoin state, so the next loss is handled as a first one.
     */
    void markConnected() {
        rejoining = false;
        Logger.d(TAG, "signalling connected again");
    }

    void notifyJoined() {
        Logger.d(TAG, "joined room " + session.getAuthInfo().getRoomId());
    }

    /** Drops a remote user's stream of this media type from the room session, and our subscription of it. */
    void removeStream(String userId, UCloudRtcSdkMediaType mediaType) {
        // The subscription is dropped even when no room session is held.
        dropSubscription(userId, mediaType.ordinal());
        if (session.getRoomSession() == null) {
            return;
        }
        // The entries are deleted through the iterator while walking the map. Every stream that
        // matches the user and media type goes, though the stream key allows at most one.
        Iterator<StreamInfo> it = session.getRoomSession().getStreams().values().iterator();
        while (it.hasNext()) {
            StreamInfo stream = it.next();
            if (stream.getUserId().equals(userId) && stream.getMediaType() == mediaType) {
                it.remove();
            }
        }
    }

    // Media: publish, subscribe, mute and the peers behind the streams.

    private static final int PUB = UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_PUB.ordinal();
    /**
     * Stream type ordinals, as they are sent to the server and kept in each peer.
     */
    private static final int SUB = UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB.ordinal();
    private static final int SCREEN = UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal();
    final ReplyHandler unPublishHandler = new UnPublishHandler(this);
    final ReplyHandler unSubStreamHandler = new UnSubStreamHandler(this);
    /**
     * The index is the track type minus one, so audio (1) is 0 and video (2) is 1; index 2 takes
     * any screen mute. For example, muting the screen's audio still uses the screen handler.
     */
    final ReplyHandler[] muteLocalHandlers = {new MuteLocalAudioHandler(this), new MuteLocalVideoHandler(this), new MuteLocalScreenHandler(this)};
    final ReplyHandler[] muteRemoteHandlers = {new MuteRemoteAudioHandler(this), new MuteRemoteVideoHandler(this), new MuteRemoteScreenHandler(this)};
    /**
     * onLost and onStats are posted to the session's handler; onConnected calls streamConnected()
     * on whatever thread the peer uses.
     */
    private final PeerConnectionClient.Events peerEvents = new PeerConnectionClient.Events() {
        @Override
        public void onConnected(PeerConnectionClient peer) {
            streamConnected(peer);
        }

        @Override
        public void onLost(PeerConnectionClient peer) {
            session.getHandler().post(() -> logic().onLogicPeerLost(MediaClient.object("mediatype", peer.mediaType,
                    "uid", peer.userId, "audio", peer.audio, "video", peer.video, "streamtype", peer.streamType).toString()));
        }

        @Override
        public void onStats(PeerConnectionClient peer, StatsReport[] reports) {
            session.getHandler().post(() -> reportStats(peer, reports));
        }
    };

    /**
     * Every media request needs both a signal client and auth info; without them it is logged and
     * dropped.
     */
    private boolean signalling() {
        if (session.getSignalClient() == null || session.getAuthInfo() == null) {
            Logger.d(TAG, "media request while not in a room");
            return false;
        }
        return true;
    }

    private String uid() {
        return session.getAuthInfo().getUId();
    }

    private RemoteStreamInfo localStream(int mediaType) {
        // Any media type other than SCREEN maps to the camera stream.
        return mediaType == SCREEN ? session.getScreenClient() : session.getCamClient();
    }

    /** The current subscription (a resubscribe replaces the id) of this user's stream of this media type, or null. */
    private RemoteStreamInfo subscription(String userId, int mediaType) {
        // The first match is returned. A stream whose id is no longer in getSubStreamIdMap() is
        // not counted as a subscription.
        for (RemoteStreamInfo stream : session.getRemoteStreams().values()) {
            if (userId.equals(stream.mUserId) && stream.mMediatype.ordinal() == mediaType
                    && session.getSubStreamIdMap().containsKey(stream.mStreamId)) {
                return stream;
            }
        }
        return null;
    }

    void publish(int mediaType, boolean audio, boolean video) {
        if (!signalling()) {
            return;
        }
        // The local stream is replaced and marked as publishing before the request is sent. It has
        // no stream id until the server supplies one.
        session.startPublish(mediaType, null, video, audio);
        session.updatePublishState(mediaType, false);
        VideoParams params = mediaType == SCREEN ? session.getScreenProfile() : session.getVideoProfile();
        // With video off the profile is URTC_VP_NONE; otherwise the grade is derived from the
        // configured width and height.
        VideoProfile profile = video ? IdGenerator.matchVideoProfile(params.getWidth(), params.getHeight()) : VideoProfile.URTC_VP_NONE;
        String id = IdGenerator.createRequestId();
        session.registerRequest(id, publishCallback);
        session.getSignalClient().publish(id, uid(), mediaType, audio, video, profile.ordinal(), UCloudRtcSdkEnv.getEncodeMode().ordinal());
    }

    void unpublish(int mediaType) {
        RemoteStreamInfo stream = localStream(mediaType);
        if (!signalling() || stream == null) {
            Logger.d(TAG, "nothing published of media type " + mediaType);
            return;
        }
        send("unpublish", MediaClient.object("user_id", uid(), "media_type", mediaType, "stream_id", stream.mStreamId), unPublishHandler);
    }

    void subscribe(String userId, int mediaType, boolean audio, boolean video) {
        StreamInfo source = null;
        if (session.getRoomSession() != null) {
            // When several streams match, the last one found is used.
            for (StreamInfo stream : session.getRoomSession().getStreams().values()) {
                if (stream.getUserId().equals(userId) && stream.getMediaType().ordinal() == mediaType) {
                    source = stream;
                }
            }
        }
        if (!signalling() || source == null) {
            Logger.d(TAG, "no stream of " + userId + " with media type " + mediaType + " to subscribe");
            return;
        }
        String id = IdGenerator.createRequestId();
        session.registerRequest(id, subscribeCallback);
        // This passes the subscription id recorded for this source's key, or null if there is
        // none. A track is asked for only if the source has it, so asking for audio from a source
        // with audio=false sends false.
        session.getSignalClient().subscribe(id, uid(), userId, source.getSid(), session.getSubscribeIds().get(source.getStreamKey()),
                mediaType, audio && source.isAudio(), video && source.isVideo());
    }

    void unsubscribe(String userId, int mediaType) {
        RemoteStreamInfo stream = subscription(userId, mediaType);
        if (!signalling() || stream == null) {
            Logger.d(TAG, "no subscription of " + userId + " with media type " + mediaType);
            return;
        }
        // The peer and both mappings are removed before the request, so subscription() stops
        // finding this stream whatever the server answers.
        PeerManager.getInstance().closePeer(stream.mStreamId);
        session.getSubscribeStreams().remove(stream.mSrcStreamId);
        session.getSubStreamIdMap().remove(stream.mStreamId);
        send("unsubscribe", MediaClient.object("user_id", uid(),
                "dst", MediaClient.object("user_id", userId, "stream_id", stream.mStreamId, "media_type", mediaType)), unSubStreamHandler);
    }

    /** Track type 1 is audio, 2 video; the screen's video goes to the screen handler. */
    void muteLocal(int mediaType, int trackType, boolean mute) {
        RemoteStreamInfo stream = localStream(mediaType);
        // Muting needs the stream id that the server gave to the local stream.
        if (!signalling() || stream == null || stream.mStreamId == null) {
            Logger.d(TAG, "nothing published of media type " + mediaType + " to mute");
            return;
        }
        // For a camera stream, trackType must be 1 or 2, or the array index is out of range.
        send("mute", muteData(uid(), stream.mStreamId, PUB, mediaType, trackType, mute),
                muteLocalHandlers[mediaType == SCREEN ? 2 : trackType - 1]);
    }

    void muteRemote(String userId, int mediaType, int trackType, boolean mute) {
        RemoteStreamInfo stream = subscription(userId, mediaType);
        if (!signalling() || stream == null) {
            Logger.d(TAG, "no subscription of " + userId + " with media type " + mediaType + " to mute");
            return;
        }
        // A remote mute names the remote user and our subscription's stream id, with stream type
        // SUB.
        send("mute", muteData(userId, stream.mStreamId, SUB, mediaType, trackType, mute),
                muteRemoteHandlers[mediaType == SCREEN ? 2 : trackType - 1]);
    }

    private static JSONObject muteData(String userId, String streamId, int streamType, int mediaType, int trackType, boolean mute) {
        return MediaClient.object("user_id", userId, "stream_id", streamId, "stream_type", streamType,
                "media_type", mediaType, "track_type", trackType, "mute", mute);
    }

    /** Operation 3 sets up the peer of a stream and sends its offer, 4 tears it down. */
    void runPeerOperation(String streamId, int streamType, int mediaType, int op) {
        // Any operation other than 3 closes the stream's peer.
        if (op != 3) {
            PeerManager.getInstance().closePeer(streamId);
            return;
        }
        // A publish peer is built from the local stream of that media type, and a subscribe peer
        // from the remote-stream entry with this id.
        RemoteStreamInfo stream = streamType == PUB ? localStream(mediaType) : session.getRemoteStreams().get(streamId);
        if (!signalling() || stream == null) {
            return;
        }
        PeerConnectionClient peer = new PeerConnectionClient(streamId, stream.mUserId, streamType, mediaType, stream.mAudio, stream.mVideo, peerEvents);
        if (streamType == PUB) {
            // Only a published peer gets the local track of its media type.
            peer.setLocalVideoTrack(RtcEngine.getInstance().getMediaEngine().getLocalTrack(UCloudRtcSdkMediaType.matchValue(mediaType)));
        }
        // The peer is registered before the offer goes out, so handleOfferResponse() can find it
        // by stream id.
        PeerManager.getInstance().addPeer(peer);
        VideoParams params = mediaType == SCREEN ? session.getScreenProfile() : session.getVideoProfile();
        String id = IdGenerator.createRequestId();
        session.registerRequest(id, sendOfferHandler);
        // The bitrate limits come from the screen parameters or the camera parameters, matching
        // the peer's media type.
        session.getSignalClient().sendOffer(id, uid(), streamId, streamType, mediaType, "offer", peer.createOffer(),
                params.getMinBitrate(), params.getMaxBitrate());
    }

    /** The answer to an offer: {data: {src: {stream_id}, sdp: {type, sdpcontent}}}. */
    void handleOfferResponse(String replyJson) {
        try {
            JSONObject data = new JSONObject(replyJson).getJSONObject("data");
            // The peer is looked up by the answer's src.stream_id; an answer for a stream without
            // a peer is logged and dropped.
            PeerConnectionClient peer = PeerManager.getInstance().getPeer(data.getJSONObject("src").getString("stream_id"));
            if (peer == null) {
                Logger.d(TAG, "answer for a stream without a peer: " + replyJson);
                return;
            }
            JSONObject sdp = data.getJSONObject("sdp");
            peer.setRemoteDescription(sdp.getString("type"), sdp.getString("sdpcontent"));
        } catch (JSONException | IllegalArgumentException e) {
            Logger.e(TAG, "bad answer " + replyJson + ": " + e);
        }
    }

    /** A peer is connected: the publish or subscribe has succeeded, and the stream is connected. */
    private void streamConnected(PeerConnectionClient peer) {
        // This one object is reported twice: first as the publish or subscribe result, then, with
        // stype added, as the stream connect.
        JSONObject data = MediaClient.object("uid", peer.userId, "mtype", peer.mediaType);
        try {
            if (peer.streamType == PUB) {
                logic().onLogicPublishStream(MediaClient.object("code", 0, "msg", "", "data", data).toString());
            } else {
                RemoteStreamInfo stream = session.getRemoteStreams().get(peer.streamId);
                // The mute flags come from the room session's stream whose sid equals the
                // subscription's source id; they are false when no such stream is found.
                StreamInfo source = stream == null || session.getRoomSession() == null ? null
                        : session.getRoomSession().findByStreamId(stream.mSrcStreamId);
                data.put("audio", peer.audio).put("video", peer.video)
                        .put("muteaudio", source != null && source.isMuteAudio()).put("mutevideo", source != null && source.isMuteVideo());
                logic().onLogicSubscribeStream(MediaClient.object("code", 0, "msg", "", "data", data).toString());
            }
            data.put("stype", peer.streamType);
            logic().onLogicStreamConnect(MediaClient.object("code", 0, "msg", "", "data", data).toString());
        } catch (JSONException e) {
            Logger.e(TAG, "stream connect " + e);
        }
    }

    /** Round trip and loss give the link a grade (UCloudRtcSdkNetWorkQuality ordinal); audio levels go up 0..100. */
    private void reportStats(PeerConnectionClient peer, StatsReport[] reports) {
        for (StatsReport report : reports) {
            // Only ssrc reports carry the packet, round-trip and level values read below.
            if (!"ssrc".equals(report.type)) {
                continue;
            }
            // A missing value counts as 0. A value that is not an integer makes Long.parseLong()
            // throw.
            long rtt = number(report, "googRtt");
            long lost = number(report, "packetsLost");
            long total = lost + number(report, peer.streamType == PUB ? "packetsSent" : "packetsReceived");
            // Integer division truncates. For example, 3 lost and 97 received give total 100 and
            // 3%; with googRtt 150 neither band 3 test holds (3 < 5, 150 < 200), but 3 ≥ 1 gives
            // quality 2.
            long lossPercent = total == 0 ? 0 : lost * 100 / total;
            // The bands are checked worst first, and reaching a band on either loss or round trip
            // gives that grade.
            int quality = lossPercent >= 20 || rtt >= 800 ? 5 : lossPercent >= 10 || rtt >= 400 ? 4
                    : lossPercent >= 5 || rtt >= 200 ? 3 : lossPercent >= 1 || rtt >= 100 ? 2 : 1;
            String level = report.values.get(peer.streamType == PUB ? "audioInputLevel" : "audioOutputLevel");
            // The level is scaled from 0..32767 to 0..100; for example, 16384 × 100 / 32767 gives
            // 50. A missing level gives -1, and then no audio-level report is made.
            int volume = level == null ? -1 : (int) (Long.parseLong(level) * 100 / 32767);
            if (peer.streamType == PUB) {
                logic().onLogicPubNetQuality(MediaClient.object("userid", peer.userId, "mtype", peer.mediaType, "quality", quality).toString());
                if (volume >= 0) {
                    logic().onLogicLocalAudioLevel(MediaClient.object("vol", volume).toString());
                }
            } else {
                logic().onLogicSubNetQuality(MediaClient.object("uid", peer.userId, "mtype", peer.mediaType, "quality", quality).toString());
                if (volume >= 0) {
                    logic().onLogicRemoteAudioLevel(MediaClient.object("mtype", peer.mediaType, "uid", peer.userId, "vol", volume).toString());
                }
            }
        }
    }

    private static long number(StatsReport report, String key) {
        String value = report.values.get(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    /** A remote stream went away: its subscription and peer go too. */
    private void dropSubscription(String userId, int mediaType) {
        // When the user has no subscription of this media type, nothing changes.
        RemoteStreamInfo stream = subscription(userId, mediaType);
        if (stream != null) {
            PeerManager.getInstance().closePeer(stream.mStreamId);
            session.getSubscribeStreams().remove(stream.mSrcStreamId);
            session.getSubStreamIdMap().remove(stream.mStreamId);
            // This also removes the entry from getRemoteStreams().
            session.removeStreamInfo(stream.mStreamId, SUB, mediaType);
        }
    }

    // What the reply handlers report, handed on to the engine.

    @Override
    public void onJoinRoomCallback(String json) {
        // Each of these callbacks hands its json on, unchanged, to the matching listener report.
        logic().onLogicJoinRoom(json);
    }

    @Override
    public void onUsersUpdated(String json) {
        logic().onLogicUserListNotify(json);
    }

    @Override
    public void onStreamsUpdated(String json) {
        logic().onLogicStreamListNotify(json);
    }

    @Override
    public void onLeaveRoom(String json) {
        logic().onLogicLeaveRoom(json);
    }

    @Override
    public void onError(String json) {
        logic().onLogicError(json);
    }

    @Override
    public void onReconnect(String json) {
        logic().onLogicRoomReconnected(json);
    }

    @Override
    public void onUserChange(String json) {
        logic().onLogicUserState(json);
    }

    @Override
    public void onStreamChange(String json) {
        logic().onLogicStreamState(json);
    }

    @Override
    public void onPublishResult(String json) {
        logic().onLogicPublishStream(json);
    }

    @Override
    public void onUnPublishResult(String json) {
        logic().onLogicUnpublishStream(json);
    }

    @Override
    public void onSubscribeResult(String json) {
        logic().onLogicSubscribeStream(json);
    }

    @Override
    public void onSubscribeTimeout(String json) {
        // A subscribe timeout reaches the listener through the same report as a subscribe result.
        logic().onLogicSubscribeStream(json);
    }

    @Override
    public void notifyUnSubStream(String json) {
        logic().onLogicUnsubscribeStream(json);
    }

    @Override
    public void notifyLocalMute(String json) {
        logic().onLogicLocalMute(json);
    }

    @Override
    public void notifyRemoteMute(String json) {
        logic().onLogicRemoteMute(json);
    }

    @Override
    public void onSdpSwapFailed(String json) {
        // A failed SDP exchange is reported as a general error.
        logic().onLogicError(json);
    }

    @Override
    public void onStartRecord(int err, String fileName) {
        logic().onLogicRecordStart(err, fileName);
    }

    @Override
    public void onStopRecord(int err) {
        logic().onLogicRecordStop(err);
    }

    @Override
    public void onMixStart(int err, String msg, String mixId) {
        // Mix start and stop, mute, publish, subscribe and request callbacks are only logged; mix
        // outcomes reach the listener through the Answer lambdas in request().
        Logger.d(TAG, "mix start " + err + " " + msg + " " + mixId);
    }

    @Override
    public void onMixStop(int err, String msg, String mixId) {
        Logger.d(TAG, "mix stop " + err + " " + msg + " " + mixId);
    }

    @Override
    public void onMute(String reply, int requestId, boolean ok) {
        Logger.d(TAG, "mute " + reply + " " + requestId + " " + ok);
    }

    @Override
    public void onPublish(String reply, boolean ok) {
        Logger.d(TAG, "publish " + reply + " " + ok);
    }

    @Override
    public void onSubscribe(String reply, int requestId, boolean ok) {
        Logger.d(TAG, "subscribe " + reply + " " + requestId + " " + ok);
    }

    @Override
    public void onRequest(String json) {
        Logger.d(TAG, "request " + json);
    }

    // Record, relay and mix, kick-off, messages and server commands.

    final ReplyHandler startRecordCallback = new StartRecordCallback(this);
    final ReplyHandler mixStartCallback = new MixStartCallback(this);
    final ReplyHandler mixStopCallback = new MixStopCallback(this);

    /** What a request's answer becomes: err, msg and the reply ({err, msg, data: the notice} when none came). */
    interface Answer {
        void on(int err, String msg, JSONObject reply) throws JSONException;
    }

    /** Hands a reply, or the notice that none came, to a reply handler of its own and to the answer. */
    private static class Reply implements ReplyHandler {
        final ReplyHandler callback;
        final Answer answer;

        Reply(ReplyHandler callback, Answer answer) {
            this.callback = callback;
            this.answer = answer;
        }

        @Override
        public void onMessage(String json, Object requestId) {
            // The handler of its own always hears first, even when the reply cannot be parsed;
            // after that the answer gets err, msg and the whole reply.
            if (callback != null) {
                callback.onMessage(json, requestId);
            }
            try {
                JSONObject reply = new JSONObject(json);
                if (answer != null) {
                    // err is required, and a reply without it is logged and not answered; msg
                    // defaults to an empty string.
                    answer.on(reply.getInt("err"), reply.optString("msg"), reply);
                }
            } catch (JSONException e) {
                Logger.e(TAG, "bad reply " + json + ": " + e);
            }
        }

        @Override
        public void onNotify(String json, Object requestId) {
            if (callback != null) {
                callback.onNotify(json, requestId);
            }
            try {
                JSONObject notice = new JSONObject(json);
                // The notice must carry code; its msg is used if it has one, and otherwise this
                // default.
                String msg = notice.optString("msg", "msg wait response timeout");
                if (answer != null) {
                    // The notice is wrapped as {err, msg, data: notice} so an Answer can read
                    // replies and notices the same way.
                    answer.on(notice.getInt("code"), msg, MediaClient.object("err", notice.getInt("code"), "msg", msg, "data", notice));
                }
            } catch (JSONException e) {
                Logger.e(TAG, "bad notice " + json + ": " + e);
            }
        }
    }

    private void mixPushes() {
        pushes.put("mix_notify", (message, logic) -> logic.onLogicMixNotify(message.toString()));
        // Like kickoff, logoff closes and resets the session, but it reports only the data object.
        pushes.put("logoff", (message, logic) -> {
            close();
            session.reset();
            logic.onLogicLogOff(message.getJSONObject("data").toString());
        });
        pushes.put("broadcast", (message, logic) -> logic.onLogicBroadcast(message.getJSONObject("data").toString()));
        pushes.put("command", (message, logic) -> logic.onLogicCommand(message.toString()));
    }

    /** Sends a request; out of the room the answer is at once a notice with NET_ERR_NOT_IN_ROOM. */
    private void request(String type, JSONObject data, ReplyHandler callback, Answer answer) {
        Reply reply = new Reply(callback, answer);
        // Out of the room, the notice is given at once with request id 0, and it carries the
        // request's type and data so the caller can tell which request failed.
        if (session.getSignalClient() == null) {
            reply.onNotify(MediaClient.object("code", UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM.getErrorCode(),
                    "msg", "not in room", "data", MediaClient.object("type", type, "data", data)).toString(), 0);
            return;
        }
        send(type, data, reply);
    }

    /** These pairs with our user and room ids. */
    private JSONObject roomData(Object... pairs) {
        // The user and room ids are added after the pairs, so they overwrite any same-named keys
        // in them.
        return inRoom(MediaClient.object(pairs));
    }

    private JSONObject inRoom(JSONObject data) {
        try {
            data.put("user_id", session.getAuthInfo().getUId()).put("room_id", session.getAuthInfo().getRoomId());
        } catch (JSONException ignored) {
        }
        return data;
    }

    /** A failed mix request as the engine reads it: the request's data at data.data.data. */
    private static String failure(int err, String msg, JSONObject request) throws JSONException {
        // The request is copied by round-tripping its JSON text, so the data kept by the caller is
        // not changed. The copy gets an empty pushurl array when it has none.
        JSONObject sent = new JSONObject(request.toString());
        if (!sent.has("pushurl")) {
            sent.put("pushurl", new JSONArray());
        }
        return MediaClient.object("err", err, "msg", msg, "data", MediaClient.object("data", MediaClient.object("data", sent))).toString();
    }

    /** A record of the room (record profile); the reply names the file. */
    void startRecord(String profile) {
        try {
            // No Answer is given, so the record's outcome reaches only startRecordCallback.
            request("record", roomData("profile", new JSONObject(profile)), startRecordCallback, null);
        } catch (JSONException e) {
            Logger.e(TAG, "bad record profile " + profile);
            // For a profile that is not JSON, the callback gets an empty notice with id 0 and no
            // request is sent.
            startRecordCallback.onNotify("{}", 0);
        }
    }

    /** Starts a record (type 2) or a relay (1), or updates the running ones (4): the profile's "type". */
    void updateMix(String profile) {
        final JSONObject data;
        try {
            data = new JSONObject(profile);
        } catch (JSONException e) {
            Logger.e(TAG, "bad mix profile " + profile);
            return;
        }
        // When the profile has no type, the type is 0.
        final int type = data.optInt("type");
        // On success the listener gets the reply, and on failure the shaped request; the flag
        // passed is err == 0.
        request("mix", inRoom(data), mixStartCallback, (err, msg, reply) -> logic().onLogicMediaStatus(
                err == 0 ? reply.toString() : failure(err, msg, data), type, err == 0));
    }

    /** Stops the record (type 2, ids null) or these relays (type 1). */
    void stopMix(final int type, String[] ids) {
        // Null ids send a single request with no task id; otherwise each id sends a request of its
        // own and gets its own report.
        for (String id : ids == null ? new String[]{null} : ids) {
            final JSONObject data = roomData("type", type, "mix_id", id);
            request("mix_stop", data, mixStopCallback, (err, msg, reply) -> logic().onLogicStopMix(
                    err == 0 ? reply.toString() : failure(err, msg, data), type, err == 0));
        }
    }

    void queryMix() {
        request("mix_query", roomData(), null, (err, msg, reply) -> {
            JSONObject data = reply.optJSONObject("data");
            // A query counts as running only when err is 0 and the reply's data holds a mix_id.
            logic().onLogicQueryMix(reply.toString(), err == 0 && data != null && data.has("mix_id"));
        });
    }

    /** Adds these streams to the room's mix tasks, or takes them out. */
    void mixStreams(UCloudRtcSdkStreamInfo[] streams, final boolean add) {
        JSONArray list = new JSONArray();
        // Null streams send an empty list.
        for (UCloudRtcSdkStreamInfo stream : streams == null ? new UCloudRtcSdkStreamInfo[0] : streams) {
            list.put(MediaClient.object("uid", stream.getUId(), "media_type", stream.getMediaType().ordinal()));
        }
        request(add ? "mix_add" : "mix_del", roomData("streams", list), null, (err, msg, reply) -> {
            // When the reply has no data object, String.valueOf() passes the text "null".
            String json = String.valueOf(reply.optJSONObject("data"));
            if (add) {
                logic().onLogicAddMixStream(err, json, msg);
            } else {
                logic().onLogicDelMixStream(err, json, msg);
            }
        });
    }

    /** Has the server log these users off after the delay (ms). */
    void kickOff(int delay, List<?> users) {
        // Only the code and msg of the answer go up; a failed or out-of-room request is reported
        // the same way.
        request("kick", MediaClient.object("delay", delay, "users", new JSONArray(users)), null,
                (err, msg, reply) -> logic().onLogicLogOffUsers(MediaClient.object("code", err, "msg", msg).toString()));
    }

    /** Sends the app's message to the other members of the room. */
    void messageNotify(String json) {
        // The app's json is sent as a string under msg, together with our user and room ids.
        request("message", roomData("msg", json), null,
                (err, msg, reply) -> logic().onLogicMsgNotify(MediaClient.object("code", err, "msg", msg).toString()));
    }
}
