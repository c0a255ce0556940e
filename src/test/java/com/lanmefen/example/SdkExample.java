/*
 * Uses the SDK as an app would, in trial mode against a local SignalServer, and prints each engine
 * call's return value and each listener callback instead of asserting. The listener is a dynamic
 * proxy that turns every callback into a string passed to hear. step clears those strings so that
 * await looks only at callbacks of the current step. The four tests share setUp and tearDown; all
 * but devices begin by joining, and each returns quietly if its join fails.
 */
package com.lanmefen.example;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;

import com.lanmefen.engine.SdkContext;
import com.lanmefen.engine.URTCSdkEngineImpl;
import com.lanmefen.engine.stats.NetworkStats;
import com.lanmefen.engine.task.BusLogicCoreModule;
import com.lanmefen.monitor.MonitorService;
import com.lanmefen.peer.PeerConnectionClient;
import com.lanmefen.peer.VideoParams;
import com.lanmefen.sdkengine.UCloudRtcSdkEnv;
import com.lanmefen.sdkengine.define.UCloudRtcRenderView;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAudioDevice;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAuthInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkEngineType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMixProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkRecordProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkScaleType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkSurfaceVideoView;
import com.lanmefen.sdkengine.define.UCloudRtcSdkVideoProfile;
import com.lanmefen.sdkengine.listener.UCloudRtcSdkEventListener;
import com.lanmefen.server.SignalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/**
 * Uses the SDK as an app would, against the local gateway and signalling server: creates the
 * engine, sets a listener that prints each callback (a repeated one once a step), joins a room and
 * shows one group of jobs a run, with a second member (RoomMember, a protocol-level client).
 * Run: mvn -B -q test -Dtest=SdkExample#run (or #media, #mix, #devices), options in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * Their ordinals are passed to RoomMember.publish as its media type numbers.
     */
    private static final UCloudRtcSdkMediaType CAMERA = UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO,
            SCREEN = UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN;
    /**
     * Each setting can be overridden by a system property, e.g. -Dsdk.room=room2, and otherwise
     * falls back to the default shown.
     */
    private final String appId = System.getProperty("sdk.app", "demo-app"), room = System.getProperty("sdk.room", "room1"),
            user = System.getProperty("sdk.user", "alice"), other = System.getProperty("sdk.other", "bob");
    /**
     * A copy-on-write list, because the proxy can add to it from whatever thread the engine calls
     * the listener on while the test thread reads it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final UCloudRtcSdkAuthInfo auth = new UCloudRtcSdkAuthInfo();
    /**
     * Maps app id to secret key, loaded from the server's data file; it supplies the engine's
     * default secret and signs the other members' tokens.
     */
    private Map<String, String> apps;
    private SignalServer server;
    private Application app;
    private AudioManager audio;
    private URTCSdkEngineImpl engine;

    /** The setup of every run: the local server, the engine in trial mode, the printing listener. */
    @Before
    public void setUp() throws Exception {
        apps = SignalServer.loadApps("stubs/server/data/rtc-apps.json");
        server = new SignalServer(apps);
        server.start(0, 0);
        // The engine reads the gateway address from this system property, so it is pointed at the
        // local server before any join.
        System.setProperty(BusLogicCoreModule.GATEWAY_PROPERTY, server.gatewayUrl());
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        UCloudRtcSdkEnv.initEnv(app);
        UCloudRtcSdkEnv.setSdkMode(UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_TRIVAL);
        // The secret comes from -Dsdk.secret if set, otherwise from the app's entry in
        // rtc-apps.json; a wrong one makes join() report failure.
        UCloudRtcSdkEnv.setSecretKey(System.getProperty("sdk.secret", apps.get(appId)));
        engine = URTCSdkEngineImpl.getInstance(UCloudRtcSdkEngineType.UCLOUD_RTC_SDK_NORMAL);
        // Every listener method is implemented by recording its name and arguments, e.g.
        // onJoinRoomResult[0, ok, room1]; hear's null is the proxy's return value.
        engine.setEventListener((UCloudRtcSdkEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UCloudRtcSdkEventListener.class},
                (proxy, method, args) -> hear(method.getName() + (args == null ? "()" : Arrays.deepToString(args)))));
        auth.setAppId(appId);
        auth.setRoomId(room);
        auth.setUId(user);
    }

    @After
    public void tearDown() throws Exception {
        // Destroys the engine singleton, stops the server, and sets the link back to the values
        // passed here after media has made it worse.
        URTCSdkEngineImpl.destroy();
        server.stop();
        PeerConnectionClient.link(30, 0, 16000);
    }

    /** Join (trial mode), a second member, drop and rejoin, leave, kick-off. */
    @Test
    public void run() throws Exception {
        // Each test returns without failing when the join result's code is not 0.
        if (!join()) return;
        step(other + " joins and publishes a camera stream; " + user + " publishes and subscribes to it");
        RoomMember member = member(other);
        member.publish(CAMERA.ordinal());
        await("onRemotePublish");
        print("publish(camera)", engine.publish(CAMERA, true, true));
        print("subscribe(" + other + "'s camera)", engine.subscribe(info(other, CAMERA)));
        await("onSubscribeResult");

        step("the server drops the connection; meanwhile " + other + " stops the camera; leave");
        // Taking the gateway down first keeps the rejoin waiting, so bob's unpublish happens while
        // alice is out and is reported after the rejoin as onRemoteUnPublish.
        server.setGatewayUp(false);
        server.dropConnection(user);
        await("onRejoiningRoom");
        member.request("unpublish", new JSONObject().put("media_type", CAMERA.ordinal()));
        server.setGatewayUp(true);
        await("onRemoteUnPublish");
        print("leaveChannel", engine.leaveChannel());
        await("onLeaveRoomResult");
        System.out.println(other + " heard: " + member.pushes);

        step("join again; " + user + " joins from elsewhere");
        // The join result is not checked here; a second connection as the same user then takes
        // over the session, ending in onKickoff.
        join();
        member(user);
        await("onKickoff");
    }

    /** Publish, subscribe, views, snapshots, mute, quality, lost peers. */
    @Test
    public void media() throws Exception {
        if (!join()) return;
        RoomMember member = member(other);
        // The camera's stream id is kept for member.mute later; the wait is on the screen publish,
        // matched by its SCREEN text.
        String camera = member.publish(CAMERA.ordinal());
        member.publish(SCREEN.ordinal());
        await("onRemotePublish", "SCREEN");

        step("publish the camera with a preview, and the screen; subscribe to " + other + "'s, show the camera, take snapshots");
        UCloudRtcSdkSurfaceVideoView preview = new UCloudRtcSdkSurfaceVideoView(app);
        // The preview surface is laid out by hand at 320x240, since a view not attached to a
        // window is never laid out.
        preview.getSurfaceView().layout(0, 0, 320, 240);
        print("startCameraPreview", engine.startCameraPreview(preview, UCloudRtcSdkScaleType.UCLOUD_RTC_SDK_SCALE_ASPECT_FIT, null));
        print("publish(camera)", engine.publish(CAMERA, true, true));
        print("publish(screen)", engine.publish(SCREEN, true, true));
        print("subscribe(camera)", engine.subscribe(info(other, CAMERA)));
        print("subscribe(screen)", engine.subscribe(info(other, SCREEN)));
        await("onSubscribeResult", "SCREEN");
        UCloudRtcRenderView view = new UCloudRtcRenderView(app);
        view.init();
        view.layout(0, 0, 640, 360);
        // The callback given here records the first rendered frame as a heard entry.
        print("startRemoteView", engine.startRemoteView(info(other, CAMERA), view, UCloudRtcSdkScaleType.UCLOUD_RTC_SDK_SCALE_ASPECT_FILL,
                (stream, v) -> hear("first frame of " + stream)));
        // Each snapshot delivers an RGBA buffer with its width and height; the printed capacity
        // shows the buffer's size in bytes.
        engine.takeSnapShot(true, info(user, CAMERA), (rgba, w, h) -> hear("local snapshot " + w + "x" + h + ", " + rgba.capacity() + " bytes"));
        engine.takeSnapShot(false, info(other, CAMERA), (rgba, w, h) -> hear("remote snapshot " + w + "x" + h + ", " + rgba.capacity() + " bytes"));
        await("remote snapshot");
        await("local snapshot");

        step("mute: " + user + "'s streams, " + other + "'s camera video by " + other + ", then all of " + other + " here");
        print("muteLocalMic(true)", engine.muteLocalMic(true));
        print("muteLocalVideo(true, camera)", engine.muteLocalVideo(true, CAMERA));
        print("muteLocalVideo(true, screen)", engine.muteLocalVideo(true, SCREEN));
        // Track type 2 is video, so bob mutes his own camera video from his side, while the next
        // three calls mute bob for this engine only.
        member.mute(camera, 2, true);
        print("muteRemoteAudio", engine.muteRemoteAudio(other, true));
        print("muteRemoteVideo", engine.muteRemoteVideo(other, true));
        print("muteRemoteScreen", engine.muteRemoteScreen(other, true));
        // Waits for the response to the last mute, the one of bob's screen.
        await("onRemoteStreamMuteRsp", "SCREEN");
        System.out.println(other + " heard: " + member.pushes);

        // Defaults of 300 ms and 12%, which -Dsdk.rtt and -Dsdk.loss override.
        int rtt = Integer.getInteger("sdk.rtt", 300), loss = Integer.getInteger("sdk.loss", 12);
        step("the link gets worse (rtt " + rtt + " ms, loss " + loss + "%), then the peers are lost");
        PeerConnectionClient.link(rtt, loss, 8000);
        // Leaves about two of the once-a-second stats reports under the worse link before dropAll
        // severs every peer connection.
        Thread.sleep(2500);
        PeerConnectionClient.dropAll();
        await("onPeerLostConnection", other, "SCREEN");

        step("stop the views, unsubscribe, unpublish");
        print("stopRemoteView", engine.stopRemoteView(info(other, CAMERA)));
        print("stopPreview(camera)", engine.stopPreview(CAMERA));
        print("unSubscribe(camera)", engine.unSubscribe(info(other, CAMERA)));
        // Only the screen is unpublished; the camera stays published.
        print("unPublish(screen)", engine.unPublish(SCREEN));
        await("onLocalUnPublish");
    }

    /** Record, relay, mix streams, messages, broadcasts, commands, kick-off. */
    @Test
    public void mix() throws Exception {
        if (!join()) return;
        RoomMember member = member(other);
        member.publish(CAMERA.ordinal());
        await("onRemotePublish");

        step("record with a record profile, then stop");
        // A record profile first: its start comes as onRecordStart, and its stop as
        // RELAY_RECORD_STATUS_STOP.
        engine.startRecord(new UCloudRtcSdkRecordProfile("{\"layout\":1}"));
        await("onRecordStart");
        engine.stopRecord();
        await("RELAY_RECORD_STATUS_STOP");

        step("record with a mix profile; add " + other + "'s camera, query, remove it");
        engine.startRecord(new UCloudRtcSdkMixProfile("{\"type\":2,\"layout\":1}"));
        await("RECORD_STATUS_START,");
        // The add, query and delete are sent back to back; only the delete's result is awaited,
        // and the others print as they arrive.
        engine.addMixStream(new UCloudRtcSdkStreamInfo[]{info(other, CAMERA)});
        engine.queryMix();
        engine.delMixStream(new UCloudRtcSdkStreamInfo[]{info(other, CAMERA)});
        await("onDelStreams");

        step("relay, update, stop; stop the record");
        String pushUrl = System.getProperty("sdk.pushurl", "rtmp://127.0.0.1/live/" + room);
        // The profile is built with JSONObject so a pushurl given through -Dsdk.pushurl is quoted
        // correctly; the relay is refused without any push URL.
        engine.startRelay(new UCloudRtcSdkMixProfile(new JSONObject().put("type", 1).put("pushurl", new JSONArray().put(pushUrl)).toString()));
        // Keeps the mix id, e.g. mix-3, so that this relay can be stopped by id.
        String relay = await("RELAY_STATUS_START,").replaceAll(".*(mix-\\d+).*", "$1");
        engine.updateMixConfig(new UCloudRtcSdkMixProfile("{\"type\":4,\"layout\":2}"));
        engine.stopRelay(new String[]{relay});
        engine.stopRecord();
        await("RECORD_STATUS_STOP_REQUEST_SEND");

        step("messages, a broadcast, a command (microphone off)");
        engine.messageNotify("{\"text\":\"hello\"}");
        member.request("message", new JSONObject().put("msg", "hi " + user));
        server.broadcast(appId, room, "admin", "the room closes at noon");
        // waitFor polls for up to ten seconds until the AudioManager reports the microphone muted,
        // and the line below prints the outcome either way.
        server.command(user, SdkContext.CMD_MUTE_MIC, "admin");
        waitFor(audio::isMicrophoneMute);
        System.out.println("microphone muted: " + audio.isMicrophoneMute());

        step("kick-off: " + user + " logs " + other + " off, then " + other + "2 logs " + user + " off");
        // bob, logged off with no delay, is reported as onRemoteUserLeave; then a new member,
        // other + "2", asks the server to log alice off.
        engine.kickOffOthers(0, Arrays.asList(other));
        await("onRemoteUserLeave");
        member(other + "2").request("kick", new JSONObject().put("delay", 0).put("users", new JSONArray().put(user)));
        await("onLogOffNotify");
    }

    /** Audio devices, headset plug, volumes, profiles, audio file, monitor, screen capture. */
    @Test
    public void devices() throws Exception {
        // Adds a built-in earpiece to the shadow AudioManager so the device choices below have one
        // to find.
        shadowOf(audio).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build(), false);
        // Each device is set and read back before joining, printing the default device and the
        // speaker state it leaves behind.
        for (UCloudRtcSdkAudioDevice device : UCloudRtcSdkAudioDevice.values()) {
            engine.setAudioDevice(device);
            print("setAudioDevice(" + device + ") -> getDefaultAudioDevice", engine.getDefaultAudioDevice() + ", speaker on " + engine.getSpeakerOn());
        }
        // The EXTEND constant is given 800x600 at 15 before it is passed as the video profile.
        UCloudRtcSdkVideoProfile.UCLOUD_RTC_SDK_VIDEO_PROFILE_EXTEND.extendParams(800, 600, 15);
        print("setVideoProfile(EXTEND 800x600@15)", engine.setVideoProfile(UCloudRtcSdkVideoProfile.UCLOUD_RTC_SDK_VIDEO_PROFILE_EXTEND));
        print("setScreenProfile(1920_1080)", engine.setScreenProfile(UCloudRtcSdkVideoProfile.UCLOUD_RTC_SDK_VIDEO_PROFILE_1920_1080));
        if (!join()) return;

        step("in the room: a wired headset is plugged in; record volume, microphone off, push resolution 480x360");
        // A headset plug broadcast with state 1, as the platform sends on plug-in, which the
        // engine reports as onAudioDeviceChanged.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        await("onAudioDeviceChanged");
        // The volume defaults to 500 and can be set with -Dsdk.volume.
        engine.adjustRecordVolume(Integer.getInteger("sdk.volume", 500));
        engine.changePushResolution(UCloudRtcSdkVideoProfile.UCLOUD_RTC_SDK_VIDEO_PROFILE_480_360);
        engine.controlAudioRecord(false);
        waitFor(audio::isMicrophoneMute);
        // Reads back the engine's current video parameters to print whether they now show 480x360.
        VideoParams camera = SdkContext.getInstance().getVideoProfile();
        // Picks the engine's adjustRecordVolume log lines from ShadowLog to show the volume it
        // received.
        System.out.println("microphone muted: " + audio.isMicrophoneMute() + ", camera " + camera.getWidth() + "x" + camera.getHeight()
                + ", SDK log: " + ShadowLog.getLogsForTag(" URTCSdkEngineImpl").stream().filter(log -> log.msg.startsWith("adjustRecordVolume"))
                .map(log -> log.msg).collect(Collectors.toList()));

        step("an audio file copied from the assets: play, pause, resume, its end; again looping, stop");
        // Returns the copied file's path, which both registers the shadow media info and is
        // played.
        String file = engine.copyAssetsFileToSdcard("images/clock_font.png");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player the engine creates is collected in order, so index 0 is the first playback
        // and index 1 the looping one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // the host's media player does not decode: it is told the file's length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(2000, 0));
        print("startPlayAudioFile(" + file + ")", engine.startPlayAudioFile(file));
        player(players, 0, ShadowMediaPlayer.State.STARTED);
        engine.pauseAudioFile();
        player(players, 0, ShadowMediaPlayer.State.PAUSED);
        engine.resumeAudioFile();
        player(players, 0, ShadowMediaPlayer.State.STARTED);
        // Firing the completion listener on the shadow player ends playback, which the engine
        // reports as onAudioFileFinish.
        players.get(0).invokeCompletionListener();
        await("onAudioFileFinish");
        print("startPlayAudioFile(loop)", engine.startPlayAudioFile(file, true, false));
        player(players, 1, ShadowMediaPlayer.State.STARTED);
        engine.stopPlayAudioFile();
        // END is the state a released player reaches, so stopping releases the player, not only
        // halts it.
        player(players, 1, ShadowMediaPlayer.State.END);

        step("the monitor; screen capture");
        Intent monitor = new Intent(app, MonitorService.class);
        // Binding the monitor intent is wired to a service built and created here, so
        // startMonitorService receives its binder; idling the main looper delivers the connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(monitor, new ComponentName(app, MonitorService.class),
                Robolectric.buildService(MonitorService.class, monitor).create().get().onBind(monitor));
        engine.startMonitorService();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("monitor: cpu " + NetworkStats.getInstance().getCpuUsage() + "%, app " + NetworkStats.getInstance().getAppUsage() + " MB");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.requestScreenCapture(activity);
        // Prints the component of the activity that requestScreenCapture started for a result.
        print("requestScreenCapture -> started", shadowOf(activity).getNextStartedActivityForResult().intent.getComponent());
        print("startScreenCaptureTask", engine.startScreenCaptureTask(new Intent()));
    }

    /** Joins and waits for the result; false when the join failed (a wrong secret: 5001). */
    private boolean join() throws InterruptedException {
        // The synchronous code is printed, and the later onJoinRoomResult decides: a result
        // starting with code 0 means joined. If none arrives, await returns "", which also counts
        // as failed.
        print("joinChannel(app " + appId + ", room " + room + ", user " + user + ")", engine.joinChannel(auth));
        return await("onJoinRoomResult").startsWith("onJoinRoomResult[0,");
    }

    /** Another member joins, with a token signed by the app's own secret key. */
    private RoomMember member(String uid) throws Exception {
        // Signed with the secret from rtc-apps.json rather than -Dsdk.secret, so other members
        // still join when the engine was given a wrong secret.
        return RoomMember.join(server, appId, apps.get(appId), room, uid);
    }

    /** Prints a callback unless this step heard it already (the stats repeat every second). */
    private Object hear(String call) {
        // The call is added even when not printed, so await still finds repeats; only the printing
        // is skipped.
        if (!heard.contains(call)) {
            System.out.println("listener <- " + call);
        }
        heard.add(call);
        return null;
    }

    /** Starts a step: prints its title and forgets the callbacks heard so far. */
    private void step(String title) {
        System.out.println("-- " + title);
        heard.clear();
    }

    /** Waits for a callback of this step that contains all these texts, and returns it ("" if none came). */
    private String await(String... texts) throws InterruptedException {
        // Polls until some heard callback contains every text, then returns the first such one;
        // e.g. await("onRemotePublish", "SCREEN") passes over a camera publish. After the time
        // limit nothing matches and "" is returned rather than throwing.
        waitFor(() -> heard.stream().anyMatch(call -> Arrays.stream(texts).allMatch(call::contains)));
        return heard.stream().filter(call -> Arrays.stream(texts).allMatch(call::contains)).findFirst().orElse("");
    }

    /** Waits up to ten seconds, the main looper running, until this is true. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds; each round idles the main looper so that
        // callbacks posted there run while the test thread waits.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Waits for the engine's thread to bring player i to this state, and prints it. */
    private static void player(List<ShadowMediaPlayer> players, int i, ShadowMediaPlayer.State state) throws InterruptedException {
        // players.size() > i is checked first so get(i) is not called before the engine has
        // created that player; if the wait times out with too few players, the get below throws
        // IndexOutOfBoundsException.
        waitFor(() -> players.size() > i && players.get(i).getState() == state);
        print("player " + i, players.get(i).getState());
    }

    /**
     * Names a stream by owner and media type, with audio and video both set, for the engine calls
     * that take a local or remote stream.
     */
    private static UCloudRtcSdkStreamInfo info(String uid, UCloudRtcSdkMediaType mediaType) {
        UCloudRtcSdkStreamInfo info = new UCloudRtcSdkStreamInfo();
        info.setUid(uid);
        info.setMediaType(mediaType);
        info.setHasAudio(true);
        info.setHasVideo(true);
        return info;
    }

    private static void print(String call, Object result) {
        System.out.println(call + " -> " + result);
    }
}
