/*
 * Runs the facade against the local server in trial mode, with bob as a second member who speaks
 * the protocol directly, to cover publish, subscribe, render views, snapshots, mute, rejoin and
 * quality callbacks. Each test joins alice through join and then checks two things: her engine's
 * recorded callbacks through await, and what bob receives through awaitPush. Bob publishes with
 * plain numbers, and the tests pair 1 with the camera media type and 2 with the screen. Some tests
 * change the server, such as its gateway state, dropped connections or request handlers, to drive
 * rejoin and timeout paths.
 */
package com.lanmefen.engine;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import com.lanmefen.example.RoomMember;
import com.lanmefen.peer.PeerConnectionClient;
import com.lanmefen.sdkengine.define.UCloudRtcRenderView;
import com.lanmefen.sdkengine.define.UCloudRtcSdkErrorCode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkScaleType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamRole;
import com.lanmefen.sdkengine.define.UCloudRtcSdkSurfaceVideoView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.VideoRenderer;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish, subscribe, views, snapshots, mute and quality through the facade, with a protocol-level member beside it. */
@RunWith(RobolectricTestRunner.class)
public class MediaFacadeTest extends FacadeHarness {
    private static final String ROOM = "m1";
    private static final UCloudRtcSdkMediaType CAMERA = UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO;
    private static final UCloudRtcSdkMediaType SCREEN = UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN;
    /**
     * Joins in setUp, before alice, so his published streams already exist when she arrives.
     */
    private RoomMember bob;

    @Before
    public void setUp() throws Exception {
        start(UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_TRIVAL);
        // Granted up front because publish refuses camera media without both permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Sets PeerConnectionClient's link values before anyone joins; the quality test changes
        // them later to make the reported quality drop.
        PeerConnectionClient.link(30, 0, 16000);
        bob = RoomMember.join(server, APP, KEY, ROOM, "bob");
    }

    @After
    public void closeMember() throws Exception {
        // JUnit runs this class's @After before the base class's stop, so bob's connection closes
        // while the server is still up.
        bob.closeBlocking();
    }

    private static UCloudRtcSdkStreamInfo stream(String uid, UCloudRtcSdkMediaType type, boolean audio, boolean video) {
        UCloudRtcSdkStreamInfo info = new UCloudRtcSdkStreamInfo();
        info.setUid(uid);
        info.setMediaType(type);
        info.setHasAudio(audio);
        info.setHasVideo(video);
        return info;
    }

    /**
     * A 160x120 layout gives the view a size, which the snapshot test uses as the expected local
     * frame size.
     */
    private UCloudRtcRenderView view() {
        UCloudRtcRenderView view = new UCloudRtcRenderView(RuntimeEnvironment.getApplication());
        view.init();
        view.layout(0, 0, 160, 120);
        return view;
    }

    private void subscribeBob(UCloudRtcSdkMediaType type) throws Exception {
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.subscribe(stream("bob", type, true, true)));
        // Matches on the code 0 and on the uid and media type text that the stream info prints.
        await("onSubscribeResult[0", "uid='bob'", "mediaType=" + type);
    }

    @Test
    public void publishAndUnpublishCameraAndScreen() throws Exception {
        join(ROOM);
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.publish(CAMERA, true, true));
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.publish(SCREEN, true, true));
        await("onLocalPublish[0", "uid='alice'", "mediaType=" + CAMERA);
        await("onLocalPublish[0", "mediaType=" + SCREEN);
        // Bob's pushes use mtype 2 for alice's screen, with cmd 0 for a publish here and cmd 1 for
        // the unpublish below.
        awaitPush(bob, "stream_state", "\"uid\":\"alice\"", "\"mtype\":2", "\"cmd\":0");
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.unPublish(SCREEN));
        await("onLocalUnPublish[0", "mediaType=" + SCREEN);
        awaitPush(bob, "stream_state", "\"uid\":\"alice\"", "\"mtype\":2", "\"cmd\":1");
        // After the role changes to subscribe-only, publish is refused at once with
        // NET_ERR_NO_PUB_ROLE.
        engine.setStreamRole(UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_SUB);
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_NO_PUB_ROLE, engine.publish(CAMERA, true, true));
        engine.leaveChannel();
        await("onLeaveRoomResult[0");
        // Clears the log so the next join waits for its own onJoinRoomResult and not the one from
        // the first join.
        heard.clear();
        // Accepted because the engine has left the room. In audio-only mode a screen publish is
        // then refused with NET_ERR_AUDIO_MODE.
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.setAudioOnlyMode(true));
        join(ROOM);
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_AUDIO_MODE, engine.publish(SCREEN, true, true));
    }

    @Test
    public void unansweredScreenUnpublishTimesOut() throws Exception {
        join(ROOM);
        engine.publish(SCREEN, true, true);
        await("onLocalPublish[0", "mediaType=" + SCREEN);
        // The handler throws, so the unpublish request gets no reply.
        server.on("unpublish", (conn, data) -> {
            throw new IllegalStateException("the server keeps quiet");
        });
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.unPublish(SCREEN));
        // Sleeps 5 s before waiting so the engine's response timer can run out. The result then
        // carries code 16 and the timeout message instead of 0.
        Thread.sleep(5000);
        await("onLocalUnPublish[16, msg wait response timeout", "mediaType=" + SCREEN);
    }

    @Test
    public void autoPublishAndAutoSubscribe() throws Exception {
        bob.publish(1);
        // Both options are set before joining, because once in a room the setters are refused.
        engine.setAutoPublish(true);
        engine.setAutoSubscribe(true);
        join(ROOM);
        await("onLocalPublish[0", "mediaType=" + CAMERA);
        await("onLocalPublish[0", "mediaType=" + SCREEN);
        await("onSubscribeResult[0", "uid='bob'", "mediaType=" + CAMERA);
        // A stream bob publishes after the join is also subscribed automatically, not only the
        // streams present at join time.
        bob.publish(2);
        await("onSubscribeResult[0", "uid='bob'", "mediaType=" + SCREEN);
        awaitPush(bob, "stream_state", "\"uid\":\"alice\"", "\"mtype\":1");
    }

    @Test
    public void subscribeAndUnsubscribe() throws Exception {
        bob.publish(1);
        join(ROOM);
        // Waits until alice has seen bob's stream so that the subscribe below targets a known
        // stream.
        await("onRemotePublish", "uid='bob'");
        // A subscribe that asks for neither audio nor video is refused with NET_ERR_SUB_ONEMORE.
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_SUB_ONEMORE, engine.subscribe(stream("bob", CAMERA, false, false)));
        subscribeBob(CAMERA);
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.unSubscribe(stream("bob", CAMERA, true, true)));
        await("onUnSubscribeResult[0", "uid='bob'", "mediaType=" + CAMERA);
    }

    @Test
    public void localAndRemoteViews() throws Exception {
        bob.publish(1);
        join(ROOM);
        UCloudRtcSdkSurfaceVideoView preview = new UCloudRtcSdkSurfaceVideoView(RuntimeEnvironment.getApplication());
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.startCameraPreview(preview, UCloudRtcSdkScaleType.UCLOUD_RTC_SDK_SCALE_ASPECT_FIT, null));
        engine.publish(CAMERA, true, true);
        await("onLocalPublish[0");
        UCloudRtcRenderView local = new UCloudRtcRenderView(RuntimeEnvironment.getApplication()) {
            @Override
            public void setScaleType(UCloudRtcSdkScaleType scaleType) {
                heard.add("local scale " + scaleType);
            }
        };
        // local overrides setScaleType to record the call, so the test can see when the scale mode
        // reaches this view.
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.renderLocalView(stream("alice", CAMERA, true, true), local, null, null));
        engine.stopPreview(CAMERA, preview);
        engine.setRenderViewMode(true, stream("alice", CAMERA, true, true), UCloudRtcSdkScaleType.UCLOUD_RTC_SDK_SCALE_FILL);
        await("local scale UCLOUD_RTC_SDK_SCALE_FILL");
        // After stopPreview on the preview view, only the rendered local view is left under the
        // camera's key in renderViews.
        assertEquals(Collections.singletonList(local), engine.renderViews.get(CAMERA.toString()));
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.switchCamera());

        subscribeBob(CAMERA);
        UCloudRtcRenderView remote = view();
        engine.startRemoteView(stream("bob", CAMERA, true, true), remote, UCloudRtcSdkScaleType.UCLOUD_RTC_SDK_SCALE_ASPECT_FIT,
                (info, view) -> heard.add("firstFrame " + info + (view == remote)));
        await("firstFrame", "uid='bob'", "true");
        engine.stopRemoteView(stream("bob", CAMERA, true, true));
        engine.stopPreview(CAMERA);
        // Removal from renderViews can finish after these calls return, so the test polls for up
        // to 2.5 s.
        for (int i = 0; i < 100 && !engine.renderViews.isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertTrue(engine.renderViews.toString(), engine.renderViews.isEmpty());
    }

    @Test
    public void aspectFitViewIsCentredInAParentWithoutMargins() {
        UCloudRtcRenderView fit = new UCloudRtcRenderView(RuntimeEnvironment.getApplication());
        fit.setScaleType(UCloudRtcSdkScaleType.UCLOUD_RTC_SDK_SCALE_ASPECT_FIT);
        // The parent's onLayout does nothing, so the child's only position comes from the explicit
        // layout call below.
        ViewGroup parent = new ViewGroup(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
            }
        };
        // Plain LayoutParams have no margins.
        parent.addView(fit, new ViewGroup.LayoutParams(160, 120));
        parent.layout(0, 0, 160, 400);
        fit.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        fit.layout(0, 0, 160, 120);
        // The view is centred vertically in the 400-pixel-tall parent, so its top is (400 - 120) /
        // 2 = 140.
        assertEquals(140, fit.getTop());
    }

    @Test
    public void snapshotsOfLocalAndRemoteViews() throws Exception {
        bob.publish(1);
        join(ROOM);
        engine.publish(CAMERA, true, true);
        UCloudRtcRenderView local = view();
        engine.renderLocalView(stream("alice", CAMERA, true, true), local, null, null);
        subscribeBob(CAMERA);
        UCloudRtcRenderView remote = view();
        // Re-laid out to 64x48, so the remote snapshot is expected at that size rather than
        // 160x120.
        remote.layout(0, 0, 64, 48);
        engine.startRemoteView(stream("bob", CAMERA, true, true), remote, null, null);
        engine.takeSnapShot(true, stream("alice", CAMERA, true, true), (buffer, w, h) -> heard.add("local " + w + "x" + h + " " + buffer.capacity()));
        engine.takeSnapShot(false, stream("bob", CAMERA, true, true), (buffer, w, h) -> heard.add("remote " + w + "x" + h + " " + buffer.capacity()));
        // The buffer holds 4 bytes per pixel: 160 * 120 * 4 = 76800 for the local view and 64 * 48
        // * 4 = 12288 for the remote one.
        await("local 160x120 " + 160 * 120 * 4);
        await("remote 64x48 " + 64 * 48 * 4);
    }

    @Test
    public void muteLocalAndRemoteTracks() throws Exception {
        // The stream id that publish returns is used below to mute a track of bob's camera stream.
        String bobCamera = bob.publish(1);
        bob.publish(2);
        join(ROOM);
        engine.publish(CAMERA, true, true);
        engine.publish(SCREEN, true, true);
        await("onLocalPublish[0", "mediaType=" + SCREEN);
        await("onLocalPublish[0", "mediaType=" + CAMERA);
        engine.muteLocalMic(true);
        // Muting the mic is reported against the camera stream with the audio track type.
        await("onLocalStreamMuteRsp[0, ok, " + CAMERA + ", UCLOUD_RTC_SDK_TRACK_TYPE_AUDIO, true]");
        // In bob's push, mtype 1 with ttype 1 is the audio track of alice's camera stream.
        awaitPush(bob, "track_state", "\"mtype\":1", "\"ttype\":1", "\"mute\":true");
        engine.muteLocalVideo(true, CAMERA);
        await("onLocalStreamMuteRsp[0, ok, " + CAMERA + ", UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO, true]");
        engine.muteLocalVideo(true, SCREEN);
        await("onLocalStreamMuteRsp[0, ok, " + SCREEN + ", UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO, true]");
        awaitPush(bob, "track_state", "\"mtype\":2", "\"ttype\":2");
        // Track type 2 is the video track: alice hears a remote video mute for bob's camera.
        bob.mute(bobCamera, 2, true);
        await("onRemoteTrackNotify[bob, " + CAMERA + ", UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO, true]");

        subscribeBob(CAMERA);
        subscribeBob(SCREEN);
        // muteRemoteAudio and muteRemoteVideo act on bob's camera stream, and muteRemoteScreen
        // acts on his screen stream.
        engine.muteRemoteAudio("bob", true);
        await("onRemoteStreamMuteRsp[0, ok, bob, " + CAMERA + ", UCLOUD_RTC_SDK_TRACK_TYPE_AUDIO, true]");
        engine.muteRemoteVideo("bob", true);
        await("onRemoteStreamMuteRsp[0, ok, bob, " + CAMERA + ", UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO, true]");
        engine.muteRemoteScreen("bob", true);
        await("onRemoteStreamMuteRsp[0, ok, bob, " + SCREEN + ", UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO, true]");
    }

    @Test
    public void mutedTracksGoSilentAndShowNoFramesUntilUnmuted() throws Exception {
        bob.publish(1);
        join(ROOM);
        engine.publish(CAMERA, true, true);
        await("onLocalPublish[0", "mediaType=" + CAMERA);
        subscribeBob(CAMERA);
        AtomicInteger localFrames = new AtomicInteger(), remoteFrames = new AtomicInteger();
        engine.renderLocalView(stream("alice", CAMERA, true, true), counting(localFrames), null, null);
        engine.startRemoteView(stream("bob", CAMERA, true, true), counting(remoteFrames), null, null);
        // Runs once muted and once unmuted. Each round checks that the audio level and the frame
        // counts follow the mute state.
        for (boolean mute : new boolean[]{true, false}) {
            engine.muteLocalMic(mute);
            engine.muteLocalVideo(mute, CAMERA);
            engine.muteRemoteVideo("bob", mute);
            await("onRemoteStreamMuteRsp[0, ok, bob, " + CAMERA + ", UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO, " + mute);
            await("onLocalStreamMuteRsp[0, ok, " + CAMERA + ", UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO, " + mute);
            // Clears the log after the mute responses, so the audio level matched next was
            // reported after the change: 0 while muted, 48 otherwise.
            heard.clear();
            await(mute ? "onLocalAudioLevel[0]" : "onLocalAudioLevel[48]");
            int local = localFrames.get(), remote = remoteFrames.get();
            Thread.sleep(500);
            // Counts stay the same over 500 ms only while muted, so local == current must equal
            // mute for both views.
            assertEquals(mute, local == localFrames.get());
            assertEquals(mute, remote == remoteFrames.get());
        }
    }

    private UCloudRtcRenderView counting(AtomicInteger frames) {
        return new UCloudRtcRenderView(RuntimeEnvironment.getApplication()) {
            // Only counts frames, so the test sees each frame delivered to this view.
            @Override
            public void renderFrame(VideoRenderer.I420Frame frame) {
                frames.incrementAndGet();
            }
        };
    }

    @Test
    public void rejoinResubscribesOnlyTheStreamsThatStayed() throws Exception {
        bob.publish(1);
        bob.publish(2);
        join(ROOM);
        subscribeBob(CAMERA);
        subscribeBob(SCREEN);
        // With the gateway down, alice's rejoin cannot finish, which gives bob time to change the
        // room first.
        server.setGatewayUp(false);
        server.dropConnection("alice");
        await("onRejoiningRoom[alice]");
        // Bob drops his camera while alice is away. Clearing the log makes the following waits see
        // only what happens after the rejoin.
        bob.request("unpublish", new JSONObject().put("media_type", 1));
        heard.clear();
        server.setGatewayUp(true);
        await("onRemoteUnPublish", "uid='bob'", "mediaType=" + CAMERA);
        // After the rejoin, only the screen stream, which bob still publishes, is subscribed
        // again, and no camera subscription remains in the context.
        await("onSubscribeResult[0", "uid='bob'", "mediaType=" + SCREEN);
        assertTrue("no subscription of the camera left", SdkContext.getInstance().getRemoteStreams().values().stream()
                .noneMatch(stream -> stream.mMediatype == CAMERA));
    }

    @Test
    public void eachRejoinResubscribesAStreamOnce() throws Exception {
        bob.publish(1);
        join(ROOM);
        subscribeBob(CAMERA);
        for (int drop = 0; drop < 2; drop++) {
            heard.clear();
            server.dropConnection("alice");
            // Each drop should lead to exactly one resubscription. The 500 ms pause gives any
            // duplicate time to show up before counting.
            await("onRejoinRoomResult[" + ROOM + "]");
            await("onSubscribeResult[0", "uid='bob'");
            Thread.sleep(500);
            assertEquals(heard.toString(), 1, heard.stream().filter(c -> c.startsWith("onSubscribeResult")).count());
        }
        // Repeated rejoins leave a single remote stream entry, not one added per rejoin.
        assertEquals(1, SdkContext.getInstance().getRemoteStreams().size());
        engine.unSubscribe(stream("bob", CAMERA, true, true));
        await("onUnSubscribeResult[0");
        // The first pause lets in-flight calls land before the log is cleared. During the second
        // pause nothing about bob may arrive, which shows the unsubscribed stream is not brought
        // back.
        Thread.sleep(1500);
        heard.clear();
        Thread.sleep(1500);
        assertTrue(heard.toString(), heard.stream().noneMatch(c -> c.contains("bob")));
    }

    @Test
    public void qualityAudioLevelsAndLostPeer() throws Exception {
        bob.publish(1);
        join(ROOM);
        engine.publish(CAMERA, true, true);
        subscribeBob(CAMERA);
        // With the link values from setUp, both the publish side and the subscribe side report
        // EXCELLENT, and audio levels read 48.
        await("onNetWorkQuality[alice, UCLOUD_RTC_SDK_STREAM_TYPE_PUB, " + CAMERA + ", U_CLOUD_RTC_SDK_NET_WORK_QUALITY_EXCELLENT]");
        await("onNetWorkQuality[bob, UCLOUD_RTC_SDK_STREAM_TYPE_SUB, " + CAMERA + ", U_CLOUD_RTC_SDK_NET_WORK_QUALITY_EXCELLENT]");
        await("onLocalAudioLevel[48]");
        await("onRemoteAudioLevel[bob, 48]");
        // With the changed link values, bob's subscribe stream drops to BAD. The last assertion
        // shows it never reaches VERY_BAD.
        PeerConnectionClient.link(300, 12, 0);
        await("onNetWorkQuality[bob, UCLOUD_RTC_SDK_STREAM_TYPE_SUB, " + CAMERA + ", U_CLOUD_RTC_SDK_NET_WORK_QUALITY_BAD]");
        PeerConnectionClient.dropAll();
        // When every peer connection is dropped, a lost-connection callback arrives for each
        // stream: first argument 0 for alice's published stream and 1 for bob's subscribed one.
        await("onPeerLostConnection[0", "uid='alice'");
        await("onPeerLostConnection[1", "uid='bob'");
        assertTrue(heard.toString(), heard.stream().noneMatch(c -> c.contains("VERY_BAD")));
    }
}
