/*
 * Turns app calls into room requests and manages video rendering. Room requests pass straight to a
 * business-logic core, built on first use from the shared SdkContext and the RtcEngine work
 * handler's looper. Local captures are VideoTracks, one per media type, made on a video publish or
 * the first local view, with views attached as sinks. Remote views attach to the subscription
 * peer's track when one exists. release() ends the core, the captures and all peers.
 */
package com.lanmefen.engine;

import com.lanmefen.engine.task.BusLogicCoreModule;
import com.lanmefen.peer.PeerManager;
import com.lanmefen.peer.PeerConnectionClient;
import com.lanmefen.peer.VideoParams;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAuthInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaOp;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMixProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkRecordProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkTrackType;
import com.lanmefen.util.Logger;

import org.webrtc.VideoRenderer;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The media engine (the tasks also reach it as media controller and core). It keeps the render
 * views and the local captures, and sends the room's requests through the business-logic core.
 */
public class MediaEngine {
    private static final String TAG = "MediaEngine";
    /**
     * A view is listed once per media type however often it is added; only views that are
     * VideoRenderer.Callbacks also become sinks of the capture.
     */
    private final Map<UCloudRtcSdkMediaType, List<Object>> localRenders = new ConcurrentHashMap<>();
    /**
     * Keyed by the user id joined to the media type's toString(), not the user_ordinal form of
     * RemoteStreamInfo.getStreamKey(); stopRemoteRender must build the same key.
     */
    private final Map<String, Object> remoteRenders = new ConcurrentHashMap<>();
    /**
     * One capture per media type; the concurrent map lets getLocalTrack read without the lock
     * while creation and disposal stay synchronized.
     */
    private final Map<UCloudRtcSdkMediaType, VideoTrack> localTracks = new ConcurrentHashMap<>();
    private boolean frontCamera = true;
    private BusLogicCoreModule logicCore;

    private void notSent(String request) {
        Logger.d(TAG, request + " not sent yet");
    }

    /**
     * Synchronized so two first callers cannot build two cores; RtcEngine's work handler must
     * exist before the first room call, since the core runs on its looper.
     */
    private synchronized BusLogicCoreModule logicCore() {
        if (logicCore == null) {
            logicCore = new BusLogicCoreModule(SdkContext.getInstance(), RtcEngine.getInstance().getWorkHandler().getLooper());
        }
        return logicCore;
    }

    /** Starts the join with these credentials. */
    public void setAuthInfo(UCloudRtcSdkAuthInfo authInfo) {
        SdkContext.getInstance().setAuthInfo(authInfo);
        // The credentials go into the context first, so they are there when the join starts.
        logicCore().joinRoom();
    }

    public void leaveRoom() {
        logicCore().leaveRoom();
    }

    synchronized void release() {
        if (logicCore != null) {
            logicCore.release();
        }
        // Removing entries while walking keySet is allowed here: ConcurrentHashMap iterators are
        // weakly consistent and never throw ConcurrentModificationException.
        for (UCloudRtcSdkMediaType type : localTracks.keySet()) {
            stopPreview(type);
        }
        PeerManager.getInstance().closeAll();
    }

    // Publish, subscribe, mute and the render views: the requests go to the room context on the
    // business-logic thread; the local views get the local capture's frames, a remote view the
    // frames of the stream's subscription once it is connected.

    public void publish(UCloudRtcSdkMediaOp op) {
        // Only a video publish starts the capture; an audio-only publish leaves localTracks
        // unchanged.
        if (op.isEnableVideo()) {
            localTrack(op.getMediaType());
        }
        logicCore().publish(op.getMediaType().ordinal(), op.isEnableAudio(), op.isEnableVideo());
    }

    public void unPublish(UCloudRtcSdkMediaType type, Object view) {
        // The capture is disposed and its views dropped before the unpublish goes to the core; the
        // view argument is not read.
        stopPreview(type);
        logicCore().unpublish(type.ordinal());
    }

    public void subscribe(UCloudRtcSdkStreamInfo info) {
        logicCore().subscribe(info.getUId(), info.getMediaType().ordinal(), info.isHasAudio(), info.isHasVideo());
    }

    public void unSubscribe(UCloudRtcSdkStreamInfo info, Object view) {
        // The view argument is not read; the view detached is the one startRemoteRender stored for
        // this user and media type.
        stopRemoteRender(info);
        logicCore().unsubscribe(info.getUId(), info.getMediaType().ordinal());
    }

    /** The capture of this media type (camera or screen), started on first use. */
    private synchronized VideoTrack localTrack(UCloudRtcSdkMediaType type) {
        VideoTrack track = localTracks.get(type);
        if (track == null) {
            // Screen capture takes the screen profile, every other type the video profile; a
            // 1280x720 profile gives a 1280x720 track.
            VideoParams params = type == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN
                    ? SdkContext.getInstance().getScreenProfile() : SdkContext.getInstance().getVideoProfile();
            track = new VideoTrack(params.getWidth(), params.getHeight());
            localTracks.put(type, track);
        }
        return track;
    }

    /** The running capture of this media type, or null. */
    public VideoTrack getLocalTrack(UCloudRtcSdkMediaType type) {
        return localTracks.get(type);
    }

    public synchronized void stopPreview(UCloudRtcSdkMediaType type) {
        localRenders.remove(type);
        // Dropping the track from the map before disposing it means the next localTrack call
        // builds a fresh one instead of returning a disposed track.
        VideoTrack track = localTracks.remove(type);
        if (track != null) {
            track.dispose();
        }
    }

    public synchronized void addLocalRender(UCloudRtcSdkMediaType type, Object view) {
        List<Object> views = localRenders.get(type);
        if (views == null) {
            views = new ArrayList<>();
            localRenders.put(type, views);
        }
        if (!views.contains(view)) {
            views.add(view);
        }
        if (view instanceof VideoRenderer.Callbacks) {
            // Adding a view starts the capture if none runs, even with no publish.
            localTrack(type).addSink((VideoRenderer.Callbacks) view);
        }
    }

    public synchronized void removeLocalRender(UCloudRtcSdkMediaType type, Object view) {
        List<Object> views = localRenders.get(type);
        if (views != null) {
            views.remove(view);
        }
        VideoTrack track = localTracks.get(type);
        // The track keeps running when its last view leaves; only stopPreview disposes it.
        if (track != null && view instanceof VideoRenderer.Callbacks) {
            track.removeSink((VideoRenderer.Callbacks) view);
        }
    }

    public void startRemoteRender(UCloudRtcSdkStreamInfo info, Object view) {
        // The view is stored even when the subscription or its track is not there yet; in that
        // case nothing is attached here.
        remoteRenders.put(info.getUId() + info.getMediaType(), view);
        PeerConnectionClient peer = PeerManager.getInstance().findSubscription(info.getUId(), info.getMediaType().ordinal());
        VideoTrack track = peer == null ? null : peer.getRemoteVideoTrack();
        if (track != null && view instanceof VideoRenderer.Callbacks) {
            track.addSink((VideoRenderer.Callbacks) view);
        }
    }

    public void stopRemoteRender(UCloudRtcSdkStreamInfo info) {
        // Taking the stored view out first decides what to detach; with no stored view, nothing is
        // removed from the track.
        Object view = remoteRenders.remove(info.getUId() + info.getMediaType());
        PeerConnectionClient peer = PeerManager.getInstance().findSubscription(info.getUId(), info.getMediaType().ordinal());
        VideoTrack track = peer == null ? null : peer.getRemoteVideoTrack();
        if (track != null && view instanceof VideoRenderer.Callbacks) {
            track.removeSink((VideoRenderer.Callbacks) view);
        }
    }

    public void muteLocalMic(boolean mute) {
        // The mic is the audio track of the camera media type, which the core knows as
        // UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.
        logicCore().muteLocal(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal(),
                UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_AUDIO.ordinal(), mute);
    }

    public void muteLocalMedia(UCloudRtcSdkMediaType type, boolean mute) {
        logicCore().muteLocal(type.ordinal(), UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO.ordinal(), mute);
    }

    /** The capture turns to the other camera (the stand-in capture has no sides to show). */
    public void switchCamera() {
        frontCamera = !frontCamera;
        Logger.d(TAG, "switch camera to the " + (frontCamera ? "front" : "back"));
    }

    public void muteRemoteAudio(String uid, boolean mute) {
        logicCore().muteRemote(uid, UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal(),
                UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_AUDIO.ordinal(), mute);
    }

    public void muteRemoteVideo(String uid, boolean mute) {
        logicCore().muteRemote(uid, UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal(),
                UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO.ordinal(), mute);
    }

    public void muteRemoteScreen(String uid, boolean mute) {
        logicCore().muteRemote(uid, UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal(),
                UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO.ordinal(), mute);
    }

    public void startRecord(UCloudRtcSdkRecordProfile profile) {
        // Record and mix profiles travel to the core as their toString() text, not as structured
        // data.
        logicCore().startRecord(String.valueOf(profile));
    }

    public void updateMix(UCloudRtcSdkMixProfile profile) {
        logicCore().updateMix(String.valueOf(profile));
    }

    /** Stops the record (type 2) or the relays of these task ids (type 1). */
    public void stopMix(int type, String[] ids) {
        logicCore().stopMix(type, ids);
    }

    public void queryMix() {
        logicCore().queryMix();
    }

    public void addMixStreams(UCloudRtcSdkStreamInfo[] streams) {
        // Add and delete share the core's mixStreams; the flag is true for add, false for delete.
        logicCore().mixStreams(streams, true);
    }

    public void delMixStreams(UCloudRtcSdkStreamInfo[] streams) {
        logicCore().mixStreams(streams, false);
    }

    public void messageNotify(String json) {
        logicCore().messageNotify(json);
    }

    public void kickOffOthers(int delay, List<?> users) {
        logicCore().kickOff(delay, users);
    }
}
