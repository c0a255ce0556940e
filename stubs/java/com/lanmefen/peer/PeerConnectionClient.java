// Stands in for the SDK's native WebRTC peer connection (ICE, DTLS, codecs, the media itself): it
// writes an SDP offer text, takes the answer as the connection being made, holds the remote video
// track of a subscription, and hands its stats (round trip, loss, audio level) to the SDK every
// second through the SDK's StatsTimerTask. The link values it reports are those set with link().
// Its tracks can be disabled (muted): disabled audio reports level 0, disabled video (a publish's
// local capture, a subscription's received video) hands its views no frames.
package com.lanmefen.peer;

import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;

import org.webrtc.StatsReport;
import org.webrtc.VideoTrack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

public class PeerConnectionClient {
    public static final String TAG = "PeerConnectionClient";
    private static final int PUB = UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_PUB.ordinal();
    private static final int SUB = UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB.ordinal();
    private static final List<PeerConnectionClient> OPEN = new CopyOnWriteArrayList<>();
    private static volatile int rttMs = 30, lossPercent = 0, audioLevel = 16000;

    /** What the peer tells its owner; called on the thread that set the answer, or the stats thread. */
    public interface Events {
        void onConnected(PeerConnectionClient peer);

        void onLost(PeerConnectionClient peer);

        void onStats(PeerConnectionClient peer, StatsReport[] reports);
    }

    public final String streamId;
    public final String userId;
    public final int streamType;
    public final int mediaType;
    public final boolean audio;
    public final boolean video;
    private final Events events;
    private volatile boolean connected;
    private Timer statsTimer;
    private VideoTrack remoteVideo;
    private VideoTrack localVideo;
    private volatile boolean audioEnabled = true;
    private boolean videoEnabled = true;
    private long packets;

    public PeerConnectionClient(String streamId, String userId, int streamType, int mediaType, boolean audio, boolean video, Events events) {
        this.streamId = streamId;
        this.userId = userId;
        this.streamType = streamType;
        this.mediaType = mediaType;
        this.audio = audio;
        this.video = video;
        this.events = events;
    }

    /** The link every peer measures from now on: round trip in ms, packets lost in %, audio level 0..32767. */
    public static void link(int rtt, int loss, int level) {
        rttMs = rtt;
        lossPercent = loss;
        audioLevel = level;
    }

    /** The network goes away: every connected peer reports its connection lost. */
    public static void dropAll() {
        for (PeerConnectionClient peer : OPEN) {
            peer.close();
            peer.events.onLost(peer);
        }
    }

    public String createOffer() {
        String direction = streamType == PUB ? "sendonly" : "recvonly";
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + Math.abs(streamId.hashCode()) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        if (audio) {
            sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\na=").append(direction).append("\r\n");
        }
        if (video) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=rtpmap:96 VP8/90000\r\na=").append(direction).append("\r\n");
        }
        return sdp.toString();
    }

    /** An answer connects the peer; anything else is refused. */
    public synchronized void setRemoteDescription(String type, String sdp) {
        if (!"answer".equals(type) || !sdp.startsWith("v=0")) {
            throw new IllegalArgumentException("not an answer: " + type);
        }
        connected = true;
        OPEN.add(this);
        if (video && streamType == SUB) {
            remoteVideo = new VideoTrack(640, 480);
            remoteVideo.setEnabled(videoEnabled);
        }
        statsTimer = new Timer(TAG, true);
        statsTimer.schedule(new StatsTimerTask(this), 1000, 1000);
        events.onConnected(this);
    }

    public boolean isConnected() {
        return connected;
    }

    /** The video a subscription receives; null before the connection or without video. */
    public VideoTrack getRemoteVideoTrack() {
        return remoteVideo;
    }

    /** The local capture a publish sends. */
    public synchronized void setLocalVideoTrack(VideoTrack track) {
        localVideo = track;
    }

    public void setAudioEnabled(boolean enable) {
        audioEnabled = enable;
    }

    public synchronized void setVideoEnabled(boolean enable) {
        videoEnabled = enable;
        for (VideoTrack track : new VideoTrack[]{localVideo, remoteVideo}) {
            if (track != null) {
                track.setEnabled(enable);
            }
        }
    }

    public synchronized void close() {
        connected = false;
        OPEN.remove(this);
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        if (remoteVideo != null) {
            remoteVideo.dispose();
            remoteVideo = null;
        }
    }

    public void requestStats() {
        packets += 50;
        long lost = packets * lossPercent / 100;
        Map<String, String> values = new HashMap<>();
        values.put("googRtt", String.valueOf(rttMs));
        values.put("packetsLost", String.valueOf(lost));
        values.put(streamType == PUB ? "packetsSent" : "packetsReceived", String.valueOf(packets - lost));
        if (audio) {
            values.put(streamType == PUB ? "audioInputLevel" : "audioOutputLevel", String.valueOf(audioEnabled ? audioLevel : 0));
        }
        new StatsListener(this).onComplete(new StatsReport[]{new StatsReport("ssrc_" + streamId, "ssrc", values)});
    }

    public static void handleStatsReports(PeerConnectionClient client, StatsReport[] reports) {
        if (client.connected) {
            client.events.onStats(client, reports);
        }
    }
}
