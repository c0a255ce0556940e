package com.lanmefen.peer;

import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;
import com.lanmefen.util.Logger;

import org.webrtc.EglBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The peer manager: the shared EGL context, the camera state and the peers by stream id, whose
 * tracks the mutes turn off and on. A subscription that got its id has its peer started through
 * the starter the room context sets.
 */
public class PeerManager {
    private static final String TAG = "URTCPeerManger";
    private static final PeerManager INSTANCE = new PeerManager();
    private final EglBase.Context eglContext = new EglBase.Context() {
    };
    volatile boolean cameraFailed;
    volatile boolean cameraActive;
    private boolean externalCapture;
    private String boundStreamId;
    /**
     * The concurrent map lets closeAll walk keySet while closePeer removes entries, without a
     * ConcurrentModificationException.
     */
    private final Map<String, PeerConnectionClient> peers = new ConcurrentHashMap<>();
    private PeerStarter peerStarter;

    /** Sets up the peer of a stream and sends its offer. */
    public interface PeerStarter {
        void startPeer(String streamId);
    }

    public static PeerManager getInstance() {
        return INSTANCE;
    }

    public EglBase.Context getEglContext() {
        return eglContext;
    }

    /** True when the app feeds video through a data provider instead of the camera. */
    public boolean isExternalCapture() {
        return externalCapture;
    }

    public void setExternalCapture(boolean externalCapture) {
        this.externalCapture = externalCapture;
    }

    /** Mutes or unmutes the audio track of the stream's peer. */
    public void setLocalAudioMute(String streamId, boolean mute) {
        // A null id or an unknown stream makes the mute a no-op.
        PeerConnectionClient peer = getPeer(streamId);
        if (peer != null) {
            // The track's enabled flag is the inverse of mute.
            peer.setAudioEnabled(!mute);
        }
    }

    /** Mutes or unmutes the video track of the stream's peer. */
    public void setLocalVideoMute(String streamId, boolean mute) {
        PeerConnectionClient peer = getPeer(streamId);
        if (peer != null) {
            peer.setVideoEnabled(!mute);
        }
    }

    /**
     * A screen share is muted through the video track of its own peer.
     */
    public void setLocalScreenMute(String streamId, boolean mute) {
        setLocalVideoMute(streamId, mute);
    }

    /**
     * Remote mutes act on the subscription peer's tracks, just as local mutes act on the publish
     * peer's.
     */
    public void setRemoteMute(String streamId, boolean mute) {
        setLocalAudioMute(streamId, mute);
    }

    public void setRemoteVideoMute(String streamId, boolean mute) {
        setLocalVideoMute(streamId, mute);
    }

    /** The local capture goes to the publish stream with this id. */
    public void bindStream(String streamId) {
        boundStreamId = streamId;
    }

    public void onStreamResubscribed(String streamId) {
        Logger.d(TAG, "resubscribed " + streamId);
        // With no starter set, a resubscribed stream is only logged and no peer is started.
        if (peerStarter != null) {
            peerStarter.startPeer(streamId);
        }
    }

    public void setPeerStarter(PeerStarter starter) {
        peerStarter = starter;
    }

    public void addPeer(PeerConnectionClient peer) {
        // A second peer under the same stream id replaces the first, which is then closed.
        PeerConnectionClient old = peers.put(peer.streamId, peer);
        if (old != null) {
            old.close();
        }
    }

    public PeerConnectionClient getPeer(String streamId) {
        // ConcurrentHashMap rejects null keys, hence the null check before the lookup.
        return streamId == null ? null : peers.get(streamId);
    }

    public void closePeer(String streamId) {
        PeerConnectionClient peer = streamId == null ? null : peers.remove(streamId);
        if (peer != null) {
            peer.close();
        }
    }

    /** The connected subscription of this user's stream of this media type, or null. */
    public PeerConnectionClient findSubscription(String userId, int mediaType) {
        // Map order is unspecified, so when two peers match, either one may be returned.
        for (PeerConnectionClient peer : peers.values()) {
            if (peer.streamType == UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB.ordinal() && peer.mediaType == mediaType && peer.userId.equals(userId)) {
                return peer;
            }
        }
        return null;
    }

    public void closeAll() {
        // Peers added while this loop runs may or may not be closed.
        for (String streamId : peers.keySet()) {
            closePeer(streamId);
        }
    }

    public void clearNetworkQuality() {
        Logger.d(TAG, "clear network quality");
    }

    public void recoverSignalChange() {
        Logger.d(TAG, "recover signal change");
    }
}
