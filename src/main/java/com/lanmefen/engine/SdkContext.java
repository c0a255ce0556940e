package com.lanmefen.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.lanmefen.config.MediaClient;
import com.lanmefen.config.RoomListener;
import com.lanmefen.engine.model.RoomSession;
import com.lanmefen.engine.model.RoomState;
import com.lanmefen.peer.PeerManager;
import com.lanmefen.peer.VideoParams;
import com.lanmefen.sdkengine.define.UCloudRtcRenderView;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAuthInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;
import com.lanmefen.util.IdGenerator;
import com.lanmefen.util.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The room session: who we are, the room state, the local and remote streams and the signalling
 * client. It is also the channel session, render manager and command handler the engine tasks
 * reach through getInstance().
 */
public class SdkContext {
    private static final String TAG = "SdkContext";
    private static SdkContext instance;

    /** The room settings the gateway request needs. */
    public static class RoomConfig {
        private int serverId = -1;

        /** The room type's ordinal, as the facade's engine state reports it. */
        public int getRoomType() {
            EngineSettings state = RtcEngine.getInstance().getEngineState();
            // Before RtcEngine.init supplies settings, the room type falls back to 0.
            return state == null ? 0 : state.getRoomType();
        }

        public int getServerId() {
            return serverId;
        }
    }

    private final RoomConfig roomConfig = new RoomConfig();
    private UCloudRtcSdkAuthInfo authInfo;
    private CoreCallback listener;
    private RoomListener roomListener;
    private MediaClient signalClient;
    private Handler handler;
    private RoomSession roomSession;
    /**
     * volatile, so threads that read the state without a lock see the latest value set.
     */
    private volatile RoomState roomState = RoomState.LOGCI_ENGINE_INIT;
    private RemoteStreamInfo camClient;
    private RemoteStreamInfo screenClient;
    private VideoParams videoParams = new VideoParams();
    private VideoParams screenParams = new VideoParams();
    /**
     * Keyed by media type ordinal. true means that type is being published.
     */
    private final Map<Integer, Boolean> publishing = new ConcurrentHashMap<>();
    /** Streams with a peer, by stream id. */
    private final Map<String, RemoteStreamInfo> remoteStreams = new ConcurrentHashMap<>();
    /** Subscriptions by source stream id. */
    private final Map<String, RemoteStreamInfo> subscribeStreams = new ConcurrentHashMap<>();
    /** Subscription id to source stream id. */
    private final Map<String, String> subStreamIdMap = new ConcurrentHashMap<>();
    /** Stream id to the key it has in remoteStreams. */
    private final Map<String, String> streamUserMap = new ConcurrentHashMap<>();
    /** Stream key (user, media type) to subscription id. */
    private final Map<String, String> subscribeIds = new ConcurrentHashMap<>();
    /** Reply handlers by request id, for the signalling client to call. */
    private final Map<String, ReplyHandler> requests = new ConcurrentHashMap<>();
    private MediaPlayer audioFilePlayer;
    private boolean audioModule = true;
    private boolean audioPlayout = true;
    private boolean audioRecord = true;

    /**
     * Created lazily under the class lock, so every caller shares one session until release().
     */
    public static synchronized SdkContext getInstance() {
        if (instance == null) {
            instance = new SdkContext();
        }
        return instance;
    }

    /** Drops the session; the next getInstance() starts a new one. */
    static synchronized void release() {
        // The audio file player is stopped and released before the session is dropped, so it does
        // not outlive it.
        if (instance != null) {
            instance.stopPlayAudioFile();
            instance = null;
        }
    }

    /**
     * The channel session, render manager and command handler are all this same object.
     */
    public SdkContext getChannelSession() {
        return this;
    }

    public SdkContext getRenderManager() {
        return this;
    }

    public SdkContext getCommandHandler() {
        return this;
    }

    public RoomConfig getRoomConfig() {
        return roomConfig;
    }

    public UCloudRtcSdkAuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(UCloudRtcSdkAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public CoreCallback getListener() {
        return listener;
    }

    public void setListener(CoreCallback listener) {
        this.listener = listener;
    }

    public void setRoomListener(RoomListener roomListener) {
        this.roomListener = roomListener;
    }

    public MediaClient getSignalClient() {
        return signalClient;
    }

    public void setSignalClient(MediaClient signalClient) {
        this.signalClient = signalClient;
    }

    public void registerRequest(String requestId, ReplyHandler handler) {
        requests.put(requestId, handler);
    }

    /** The reply handler registered for this request id, which is then forgotten; null if none. */
    public ReplyHandler takeRequest(String requestId) {
        return requests.remove(requestId);
    }

    /** The business-logic thread's handler; null until that thread exists. */
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public RoomSession getRoomSession() {
        return roomSession;
    }

    public void setRoomSession(RoomSession roomSession) {
        this.roomSession = roomSession;
    }

    public RoomState getRoomState() {
        return roomState;
    }

    public void setRoomState(RoomState roomState) {
        // Logs old and new state before assigning. reset() changes the state without this log.
        Logger.d(TAG, "room state " + this.roomState + " -> " + roomState);
        this.roomState = roomState;
    }

    /** Forgets the room: session, streams and subscriptions. */
    public void clearSession() {
        // Auth info, listeners, signal client, handler and room state are kept. Pending reply
        // handlers are dropped, so later replies find no handler.
        roomSession = null;
        camClient = null;
        screenClient = null;
        publishing.clear();
        remoteStreams.clear();
        subscribeStreams.clear();
        subStreamIdMap.clear();
        streamUserMap.clear();
        subscribeIds.clear();
        requests.clear();
    }

    public void reset() {
        clearSession();
        // Unlike clearSession(), this also returns the room state to LOGCI_ENGINE_INIT.
        roomState = RoomState.LOGCI_ENGINE_INIT;
    }

    public RemoteStreamInfo getCamClient() {
        return camClient;
    }

    public void setCamClient(RemoteStreamInfo camClient) {
        this.camClient = camClient;
    }

    public RemoteStreamInfo getScreenClient() {
        return screenClient;
    }

    public void setScreenClient(RemoteStreamInfo screenClient) {
        this.screenClient = screenClient;
    }

    public VideoParams getVideoProfile() {
        return videoParams;
    }

    public VideoParams getScreenProfile() {
        return screenParams;
    }

    public void setVideoParams(VideoParams params) {
        videoParams = params;
    }

    public void setScreenParams(VideoParams params) {
        screenParams = params;
    }

    /** Makes a new local camera or screen stream, replacing the old one. */
    public void startPublish(int mediaType, UCloudRtcRenderView renderView, boolean video, boolean audio) {
        RemoteStreamInfo stream = new RemoteStreamInfo();
        stream.mMediatype = UCloudRtcSdkMediaType.matchValue(mediaType);
        // Without auth info the stream has a null user, which makes its key start with "null". The
        // stream id stays null until the server assigns one.
        stream.mUserId = authInfo == null ? null : authInfo.getUId();
        stream.mIsLocal = true;
        stream.mVideo = video;
        stream.mAudio = audio;
        stream.renderView = renderView;
        // Any value other than the screen ordinal, including unknown ones, replaces the camera
        // stream.
        if (mediaType == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal()) {
            screenClient = stream;
        } else {
            camClient = stream;
        }
    }

    /** Marks a media type as free to publish again (true) or as being published (false). */
    public void updatePublishState(int mediaType, boolean idle) {
        // The value stored is the inverse of idle: idle true stores false.
        publishing.put(mediaType, !idle);
    }

    /** Records a stream that got its id from the server; subscriptions go to getRemoteStreams(), one per source stream. */
    public void addStreamInfo(String streamId, int streamType, int mediaType, boolean audio, boolean video, SdkContext owner) {
        // Only subscriptions are recorded. Every other stream type returns without any change.
        if (streamType != UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB.ordinal()) {
            return;
        }
        String srcStreamId = subStreamIdMap.get(streamId);
        // An unknown subscription id gets a fresh record with no source id or user, and it is
        // never added to subscribeStreams.
        RemoteStreamInfo stream = srcStreamId == null ? null : subscribeStreams.get(srcStreamId);
        if (stream == null) {
            stream = new RemoteStreamInfo();
            stream.mStreamId = streamId;
            stream.mStreamType = UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB;
            stream.mMediatype = UCloudRtcSdkMediaType.matchValue(mediaType);
        }
        // For a known subscription the audio and video flags are overwritten on the shared record.
        stream.mAudio = audio;
        stream.mVideo = video;
        // Removing from a ConcurrentHashMap while iterating its entry set is allowed and does not
        // throw.
        for (Map.Entry<String, RemoteStreamInfo> old : remoteStreams.entrySet()) {
            // Without a source id nothing is replaced, so only entries from the same publisher are
            // displaced.
            if (srcStreamId != null && srcStreamId.equals(old.getValue().mSrcStreamId) && !old.getKey().equals(streamId)) {
                removeStreamInfo(old.getKey(), streamType, mediaType); // a resubscription takes the old one's place
            }
        }
        remoteStreams.put(streamId, stream);
        // The key for remoteStreams is the stream id itself, so removal by id finds it.
        streamUserMap.put(streamId, streamId);
    }

    public void removeStreamInfo(String streamId, int streamType, int mediaType) {
        String key = streamUserMap.remove(streamId);
        // An id with no mapping is still tried directly as a remoteStreams key.
        remoteStreams.remove(key == null ? streamId : key);
    }

    /**
     * These getters return the live maps, so callers' changes act on the session itself.
     */
    public Map<String, RemoteStreamInfo> getRemoteStreams() {
        return remoteStreams;
    }

    public Map<String, RemoteStreamInfo> getSubscribeStreams() {
        return subscribeStreams;
    }

    public Map<String, String> getSubStreamIdMap() {
        return subStreamIdMap;
    }

    public Map<String, String> getStreamUserMap() {
        return streamUserMap;
    }

    public Map<String, String> getSubscribeIds() {
        return subscribeIds;
    }

    public void startRemoteView(UCloudRtcSdkStreamInfo info, Object view) {
        RtcEngine.getInstance().getCore().startRemoteRender(info, view);
    }

    /** Commands the server sends a member (by cmdtype): microphone off and on, camera video off and on. */
    public static final int CMD_MUTE_MIC = 1, CMD_UNMUTE_MIC = 2, CMD_STOP_VIDEO = 3, CMD_START_VIDEO = 4;

    /** Carries out a server command that the user userId gave. */
    public void handleCommand(int cmdType, String userId) {
        Logger.d(TAG, "server command " + cmdType + " from " + userId);
        // Only the microphone switch changes. The audio module and playout switches keep their
        // values.
        if (cmdType == CMD_MUTE_MIC || cmdType == CMD_UNMUTE_MIC) {
            controlAudioRecord(cmdType == CMD_UNMUTE_MIC);
        } else if (cmdType == CMD_STOP_VIDEO || cmdType == CMD_START_VIDEO) {
            controlVideoModule(cmdType == CMD_START_VIDEO);
        } else {
            // An unknown command is logged and otherwise ignored.
            Logger.d(TAG, "unknown server command " + cmdType);
        }
    }

    /** Has the server log these users off after delay ms; the reply comes as onLogicLogOffUsers. */
    public void kickOffOthers(int delay, List users) {
        RtcEngine.getInstance().getCore().kickOffOthers(delay, users);
    }

    public void resetAudioDevice() {
        Logger.d(TAG, "reset audio device");
    }

    public void changePushResolution(int width, int height) {
        // The current camera params are changed in place. Frame rate and bitrates keep their
        // values.
        videoParams.setWidth(width);
        videoParams.setHeight(height);
    }

    public void controlAudioModule(boolean on) {
        audioModule = on;
        applyAudioSwitches();
    }

    public void controlAudioPlayout(boolean on) {
        audioPlayout = on;
        applyAudioSwitches();
    }

    public void controlAudioRecord(boolean on) {
        audioRecord = on;
        applyAudioSwitches();
    }

    /** Without the audio module, or with record off, the microphone is muted; playout off mutes the call's sound. */
    private void applyAudioSwitches() {
        Context context = IdGenerator.getContext();
        // Without a context the switches are only stored. The next switch call applies all three
        // together.
        AudioManager audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Logger.d(TAG, "audio module " + audioModule + ", playout " + audioPlayout + ", record " + audioRecord);
        if (audioManager != null) {
            // Example: module on and record off gives a muted microphone. Module off mutes it
            // whatever record says.
            audioManager.setMicrophoneMute(!(audioModule && audioRecord));
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    audioModule && audioPlayout ? AudioManager.ADJUST_UNMUTE : AudioManager.ADJUST_MUTE, 0);
        }
    }

    /** Stops (false) or restarts (true) the video of the local camera stream. */
    public void controlVideoModule(boolean on) {
        Logger.d(TAG, "video module " + on);
        // Before the camera stream has an id, the call does nothing and the wanted state is not
        // remembered.
        if (camClient != null && camClient.mStreamId != null) {
            PeerManager.getInstance().setLocalVideoMute(camClient.mStreamId, !on);
        }
    }

    /**
     * Plays a local file or an http URL, once or in a loop; the end of a single play is reported
     * through LogicListener.onAudioFileFinish. Mixing it into the published audio needs the media
     * engine's audio mixer, which this build has not got, so publish is only logged.
     */
    public void startPlayAudioFile(String path, final boolean loop, boolean publish) {
        // Only one file plays at a time; any earlier player is stopped and released first.
        stopPlayAudioFile();
        Logger.d(TAG, "play " + path + " loop " + loop + " publish " + publish);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> {
                if (loop) {
                    // start() after the end plays the file again from its beginning
                    mp.start();
                    return;
                }
                // Only the current player is stopped, so a player that has already been replaced
                // cannot stop its successor.
                if (audioFilePlayer == mp) {
                    stopPlayAudioFile();
                }
                // The finish event is reported even when the player was no longer current.
                LogicListener logic = RtcEngine.getInstance().getLogicListener();
                if (logic != null) {
                    logic.onAudioFileFinish();
                }
            });
            // prepare() is synchronous, so an http source blocks the calling thread until it is
            // ready.
            player.prepare();
            player.start();
            // Assigned only after start succeeds. On failure audioFilePlayer stays null, because
            // the stop above already cleared it.
            audioFilePlayer = player;
        } catch (Exception e) {
            player.release();
            Logger.e(TAG, "cannot play " + path + ": " + e);
        }
    }

    public void stopPlayAudioFile() {
        if (audioFilePlayer != null) {
            audioFilePlayer.stop();
            audioFilePlayer.release();
            audioFilePlayer = null;
        }
    }

    public void pauseAudioFile() {
        // Pausing a player that is not playing is skipped.
        if (audioFilePlayer != null && audioFilePlayer.isPlaying()) {
            audioFilePlayer.pause();
        }
    }

    public void resumeAudioFile() {
        // Also restarts a paused player. A finished single play has already cleared
        // audioFilePlayer, so it cannot be resumed.
        if (audioFilePlayer != null && !audioFilePlayer.isPlaying()) {
            audioFilePlayer.start();
        }
    }
}
