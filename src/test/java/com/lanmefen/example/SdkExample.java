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

import com.lanmefen.engine.RtcEngine;
import com.lanmefen.engine.SdkContext;
import com.lanmefen.engine.URTCSdkEngineImpl;
import com.lanmefen.engine.stats.NetworkStats;
import com.lanmefen.monitor.MonitorService;
import com.lanmefen.peer.VideoParams;
import com.lanmefen.engine.task.BusLogicCoreModule;
import com.lanmefen.sdkengine.UCloudRtcSdkEnv;
import com.lanmefen.sdkengine.define.UCloudRtcSdkSurfaceVideoView;
import com.lanmefen.sdkengine.define.UCloudRtcSdkScaleType;
import com.lanmefen.sdkengine.define.UCloudRtcRenderView;
import com.lanmefen.peer.PeerConnectionClient;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAudioDevice;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAuthInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkEngineType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMixProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkRecordProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamRole;
import com.lanmefen.sdkengine.define.UCloudRtcSdkVideoProfile;
import com.lanmefen.sdkengine.listener.UCloudRtcSdkEventListener;
import com.lanmefen.sdkengine.openinterface.UCloudRTCDataProvider;
import com.sun.net.httpserver.HttpServer;
import com.lanmefen.server.SignalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Uses the SDK as an app would, against the local gateway and signalling server: creates the
 * engine, sets a listener that prints what it receives, joins a room, meets a second member (a
 * protocol-level client), loses and regains the connection, leaves, joins again and is pushed out
 * by the same user joining from elsewhere. mix() records, relays and mixes, sends messages and
 * kicks off; devices() drives the audio devices, profiles and audio files.
 * Run: mvn -B -q test -Dtest=SdkExample [-Dsdk.app=.. -Dsdk.room=.. -Dsdk.user=.. -Dsdk.other=.. -Dsdk.secret=..]
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void run() throws Exception {
        String appId = System.getProperty("sdk.app", "demo-app");
        String room = System.getProperty("sdk.room", "room1");
        String other = System.getProperty("sdk.other", "bob");
        Map<String, String> apps = SignalServer.loadApps("stubs/server/data/rtc-apps.json");
        String secret = System.getProperty("sdk.secret", apps.get(appId));
        SignalServer server = new SignalServer(apps);
        server.start(0, 0);
        System.setProperty(BusLogicCoreModule.GATEWAY_PROPERTY, server.gatewayUrl());
        System.out.println("gateway " + server.gatewayUrl() + ", signalling " + server.signalUrl());

        Application app = RuntimeEnvironment.getApplication();
        UCloudRtcSdkEnv.initEnv(app);
        UCloudRtcSdkEnv.setSdkMode(UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_TRIVAL);
        UCloudRtcSdkEnv.setSecretKey(secret);

        URTCSdkEngineImpl engine = URTCSdkEngineImpl.getInstance(UCloudRtcSdkEngineType.UCLOUD_RTC_SDK_NORMAL);
        engine.setEventListener((UCloudRtcSdkEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{UCloudRtcSdkEventListener.class},
                (proxy, method, args) -> {
                    System.out.println("listener <- " + method.getName() + (args == null ? "()" : Arrays.toString(args)));
                    heard.add(method.getName());
                    return null;
                }));
        print("setStreamRole(BOTH)", engine.setStreamRole(UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH));

        UCloudRtcSdkAuthInfo auth = new UCloudRtcSdkAuthInfo();
        auth.setAppId(appId);
        auth.setUId(System.getProperty("sdk.user", "alice"));
        auth.setRoomId("");
        print("joinChannel(room \"\")", engine.joinChannel(auth));
        auth.setRoomId(room);
        print("joinChannel(room " + room + ")", engine.joinChannel(auth));
        waitFor("onJoinRoomResult");
        print("joinChannel again", engine.joinChannel(auth));

        System.out.println("-- " + other + " joins and publishes a camera stream");
        RoomMember member = RoomMember.join(server, appId, apps.get(appId), room, other);
        member.publish(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal());
        waitFor("onRemotePublish");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        print("publish(camera)", engine.publish(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, true, true));
        UCloudRtcSdkStreamInfo stream = new UCloudRtcSdkStreamInfo();
        stream.setUid(other);
        stream.setMediaType(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO);
        stream.setHasVideo(true);
        print("subscribe(" + other + "'s camera)", engine.subscribe(stream));
        waitFor("onSubscribeResult");

        System.out.println("-- the server drops the connection; meanwhile " + other + " stops the camera");
        server.setGatewayUp(false);
        server.dropConnection(auth.getUId());
        waitFor("onRejoiningRoom");
        member.request("unpublish", new JSONObject().put("media_type", UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal()));
        server.setGatewayUp(true);
        waitFor("onRemoteUnPublish");

        print("leaveChannel()", engine.leaveChannel());
        waitFor("onLeaveRoomResult");
        System.out.println(other + " heard: " + member.pushes);

        heard.clear();
        print("joinChannel(room " + room + ")", engine.joinChannel(auth));
        waitFor("onJoinRoomResult");
        System.out.println("-- " + auth.getUId() + " joins from elsewhere");
        RoomMember.join(server, appId, apps.get(appId), room, auth.getUId());
        waitFor("onKickoff");

        URTCSdkEngineImpl.destroy();
        server.stop();
        System.out.println("engine destroyed, server stopped");
    }

    /** Waits up to ten seconds for the listener to hear this callback. */
    private void waitFor(String callback) throws InterruptedException {
        for (int i = 0; i < 200 && !heard.contains(callback); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * The device side: audio routes, a headset plugged in a room, the channel's switches, the
     * profiles, an audio file (local and over http), the monitor, screen capture and an asset.
     * Run: mvn -B -q test -Dtest=SdkExample#devices
     */
    @Test
    public void devices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UCloudRtcSdkEnv.initEnv(app);
        URTCSdkEngineImpl engine = URTCSdkEngineImpl.getInstance(UCloudRtcSdkEngineType.UCLOUD_RTC_SDK_NORMAL);
        engine.setEventListener((UCloudRtcSdkEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{UCloudRtcSdkEventListener.class},
                (proxy, method, args) -> {
                    System.out.println("listener <- " + method.getName() + (args == null ? "()" : Arrays.toString(args)));
                    return null;
                }));
        // the phone: an earpiece, besides the speaker
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).addOutputDevice(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build(), false);
        for (UCloudRtcSdkAudioDevice device : UCloudRtcSdkAudioDevice.values()) {
            engine.setAudioDevice(device);
            print("setAudioDevice(" + device + ") -> getDefaultAudioDevice", engine.getDefaultAudioDevice() + ", speaker on " + engine.getSpeakerOn());
        }
        UCloudRtcSdkVideoProfile.UCLOUD_RTC_SDK_VIDEO_PROFILE_EXTEND.extendParams(800, 600, 15);
        print("setVideoProfile(EXTEND 800x600@15)", engine.setVideoProfile(UCloudRtcSdkVideoProfile.UCLOUD_RTC_SDK_VIDEO_PROFILE_EXTEND));
        print("setScreenProfile(1920_1080)", engine.setScreenProfile(UCloudRtcSdkVideoProfile.UCLOUD_RTC_SDK_VIDEO_PROFILE_1920_1080));
        engine.setSpeakerOn(true);
        print("setSpeakerOn(true) -> getSpeakerOn", engine.getSpeakerOn());
        RtcEngine.getInstance().getLogicListener().onLogicJoinRoom("{\"code\":0,\"msg\":\"ok\",\"data\":{\"roomid\":\"room1\"}}");
        System.out.println("(in room1) plugging a wired headset");
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();

        engine.adjustRecordVolume(Integer.parseInt(System.getProperty("sdk.volume", "500")));
        engine.controlAudioRecord(false);
        engine.changePushResolution(UCloudRtcSdkVideoProfile.UCLOUD_RTC_SDK_VIDEO_PROFILE_480_360);
        Thread.sleep(1000);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        System.out.println("microphone muted: " + audio.isMicrophoneMute() + ", camera " + params(SdkContext.getInstance().getVideoProfile())
                + ", screen " + params(SdkContext.getInstance().getScreenProfile()));

        // an audio file copied from the assets, and one served over http on this machine
        String file = engine.copyAssetsFileToSdcard("images/clock_font.png");
        print("copyAssetsFileToSdcard(images/clock_font.png)", file);
        print("copyAssetsFileToSdcard(none.mp3)", engine.copyAssetsFileToSdcard("none.mp3"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.mp3", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.mp3";
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // the host's media player does not decode: it is told each source's length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        print("startPlayAudioFile(missing.mp3)", engine.startPlayAudioFile(file + ".missing"));
        print("startPlayAudioFile(" + file + ")", engine.startPlayAudioFile(file));
        waitFor(players, 0, ShadowMediaPlayer.State.STARTED);
        engine.pauseAudioFile();
        waitFor(players, 0, ShadowMediaPlayer.State.PAUSED);
        engine.resumeAudioFile();
        waitFor(players, 0, ShadowMediaPlayer.State.STARTED);
        System.out.println("(the file reaches its end)");
        players.get(0).invokeCompletionListener();
        print("startPlayAudioFile(" + url + ", loop)", engine.startPlayAudioFile(url, true, false));
        waitFor(players, 1, ShadowMediaPlayer.State.STARTED);
        engine.stopPlayAudioFile();
        waitFor(players, 1, ShadowMediaPlayer.State.END);
        server.stop(0);

        Intent monitor = new Intent(app, MonitorService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(monitor, new ComponentName(app, MonitorService.class),
                Robolectric.buildService(MonitorService.class, monitor).create().get().onBind(monitor));
        engine.startMonitorService();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("monitor: cpu " + NetworkStats.getInstance().getCpuUsage() + "%, app " + NetworkStats.getInstance().getAppUsage() + " MB");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.requestScreenCapture(activity);
        print("requestScreenCapture -> started", shadowOf(activity).getNextStartedActivityForResult().intent.getComponent());
        print("startScreenCaptureTask", engine.startScreenCaptureTask(new Intent()));
        print("setDataProvider", engine.setDataProvider(new UCloudRTCDataProvider() {
        }));
        engine.lockExtendDeviceInputBuffer();
        engine.releaseExtendDeviceInputBuffer();
        print("getNativeOpInterface", engine.getNativeOpInterface());
        URTCSdkEngineImpl.destroy();
    }

    /**
     * Record, relay, mix streams, kick-off, messages and a server command, in a room with a second
     * member. Run: mvn -B -q test -Dtest=SdkExample#mix [-Dsdk.pushurl=rtmp://127.0.0.1/live/room1]
     */
    @Test
    public void mix() throws Exception {
        Map<String, String> apps = SignalServer.loadApps("stubs/server/data/rtc-apps.json");
        String appId = "demo-app", room = System.getProperty("sdk.room", "room1");
        SignalServer server = new SignalServer(apps);
        server.start(0, 0);
        System.setProperty(BusLogicCoreModule.GATEWAY_PROPERTY, server.gatewayUrl());
        Application app = RuntimeEnvironment.getApplication();
        UCloudRtcSdkEnv.initEnv(app);
        UCloudRtcSdkEnv.setSdkMode(UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_TRIVAL);
        UCloudRtcSdkEnv.setSecretKey(apps.get(appId));
        List<String> calls = new CopyOnWriteArrayList<>();
        URTCSdkEngineImpl engine = URTCSdkEngineImpl.getInstance(UCloudRtcSdkEngineType.UCLOUD_RTC_SDK_NORMAL);
        engine.setEventListener((UCloudRtcSdkEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{UCloudRtcSdkEventListener.class},
                (proxy, method, args) -> {
                    String call = method.getName() + (args == null ? "()" : Arrays.deepToString(args));
                    System.out.println("listener <- " + call);
                    calls.add(call);
                    heard.add(method.getName());
                    return null;
                }));
        UCloudRtcSdkAuthInfo auth = new UCloudRtcSdkAuthInfo();
        auth.setAppId(appId);
        auth.setUId("alice");
        auth.setRoomId(room);
        engine.joinChannel(auth);
        waitFor("onJoinRoomResult");
        RoomMember bob = RoomMember.join(server, appId, apps.get(appId), room, "bob");
        bob.publish(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal());
        waitFor("onRemotePublish");

        System.out.println("-- record with a record profile, then stop");
        engine.startRecord(new UCloudRtcSdkRecordProfile("{\"layout\":1}"));
        waitFor("onRecordStart");
        engine.stopRecord();
        waitFor(calls, "RELAY_RECORD_STATUS_STOP");
        System.out.println("-- record with a mix profile, bob's camera added to it, query");
        engine.startRecord(new UCloudRtcSdkMixProfile("{\"type\":2,\"layout\":1}"));
        String record = waitFor(calls, "RECORD_STATUS_START,").replaceAll(".*(mix-\\d+).*", "$1");
        UCloudRtcSdkStreamInfo camera = new UCloudRtcSdkStreamInfo();
        camera.setUid("carol");
        camera.setMediaType(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO);
        engine.addMixStream(new UCloudRtcSdkStreamInfo[]{camera}); // nobody called carol publishes
        waitFor("onAddStreams");
        camera.setUid("bob");
        engine.addMixStream(new UCloudRtcSdkStreamInfo[]{camera});
        waitFor(calls, "STATUS_UPDATE_ADD_STREAM_SUCCESS");
        engine.queryMix();
        waitFor("onQueryMix");
        engine.delMixStream(new UCloudRtcSdkStreamInfo[]{camera});
        waitFor("onDelStreams");

        System.out.println("-- relay, update, stop");
        String pushUrl = System.getProperty("sdk.pushurl", "rtmp://127.0.0.1/live/" + room);
        engine.startRelay(new UCloudRtcSdkMixProfile(new JSONObject().put("type", 1).put("pushurl", new org.json.JSONArray().put(pushUrl)).toString()));
        String relay = waitFor(calls, "RELAY_STATUS_START,").replaceAll(".*(mix-\\d+).*", "$1");
        engine.updateMixConfig(new UCloudRtcSdkMixProfile("{\"type\":4,\"layout\":2}"));
        waitFor(calls, "STATUS_UPDATE_REQUEST_SEND");
        engine.stopRelay(new String[]{relay});
        waitFor(calls, "RELAY_STATUS_STOP_REQUEST_SEND");
        engine.stopRecord();
        waitFor(calls, "RECORD_STATUS_STOP_REQUEST_SEND, 0, ok, alice, " + room + ", " + record);

        System.out.println("-- messages, a broadcast, a command (microphone off)");
        engine.messageNotify("{\"text\":\"hello\"}");
        waitFor("onMsgNotify");
        bob.request("message", new JSONObject().put("msg", "hi alice"));
        server.broadcast(appId, room, "admin", "the room closes at noon");
        waitFor(calls, "admin");
        server.command("alice", SdkContext.CMD_MUTE_MIC, "admin");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < 50 && !audio.isMicrophoneMute(); i++) {
            Thread.sleep(50);
        }
        System.out.println("microphone muted: " + audio.isMicrophoneMute());

        System.out.println("-- kick-off: an empty list, bob, then carol logs alice off");
        engine.kickOffOthers(0, new ArrayList<>());
        engine.kickOffOthers(0, Arrays.asList("bob"));
        waitFor("onLogOffUsers");
        waitFor("onRemoteUserLeave");
        RoomMember carol = RoomMember.join(server, appId, apps.get(appId), room, "carol");
        carol.request("kick", new JSONObject().put("delay", 0).put("users", new org.json.JSONArray().put("alice")));
        waitFor("onLogOffNotify");
        System.out.println("bob heard: " + bob.pushes);
        URTCSdkEngineImpl.destroy();
        server.stop();
    }

    /** Waits up to five seconds for a callback heard that contains this text, and returns it. */
    private static String waitFor(List<String> calls, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String call : calls) {
                if (call.contains(text)) {
                    return call;
                }
            }
            Thread.sleep(50);
        }
        return "";
    }

    /**
     * Publish, subscribe, views, snapshots, mute and quality with a second member (bob, a
     * protocol-level client) in the room; then auto publish and subscribe, and audio-only mode.
     * Run: mvn -B -q test -Dtest=SdkExample#media [-Dsdk.rtt=300 -Dsdk.loss=12]
     */
    @Test
    public void media() throws Exception {
        Map<String, String> apps = SignalServer.loadApps("stubs/server/data/rtc-apps.json");
        SignalServer server = new SignalServer(apps);
        server.start(0, 0);
        System.setProperty(BusLogicCoreModule.GATEWAY_PROPERTY, server.gatewayUrl());
        Application app = RuntimeEnvironment.getApplication();
        UCloudRtcSdkEnv.initEnv(app);
        UCloudRtcSdkEnv.setSdkMode(UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_TRIVAL);
        UCloudRtcSdkEnv.setSecretKey(apps.get("demo-app"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        URTCSdkEngineImpl engine = URTCSdkEngineImpl.getInstance(UCloudRtcSdkEngineType.UCLOUD_RTC_SDK_NORMAL);
        engine.setEventListener((UCloudRtcSdkEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{UCloudRtcSdkEventListener.class},
                (proxy, method, args) -> {
                    String call = method.getName() + (args == null ? "()" : Arrays.toString(args));
                    if (!heard.contains(call)) { // the stats repeat every second: each distinct report once
                        System.out.println("listener <- " + call);
                    }
                    heard.add(call);
                    heard.add(method.getName());
                    return null;
                }));
        UCloudRtcSdkAuthInfo auth = new UCloudRtcSdkAuthInfo();
        auth.setAppId("demo-app");
        auth.setUId("alice");
        auth.setRoomId("room1");
        RoomMember bob = RoomMember.join(server, "demo-app", apps.get("demo-app"), "room1", "bob");
        String bobCamera = bob.publish(1);
        bob.publish(2);
        print("joinChannel", engine.joinChannel(auth));
        waitFor("onJoinRoomResult");

        System.out.println("-- publish the camera with a preview, and the screen");
        UCloudRtcSdkSurfaceVideoView preview = new UCloudRtcSdkSurfaceVideoView(app);
        preview.getSurfaceView().layout(0, 0, 320, 240);
        print("startCameraPreview", engine.startCameraPreview(preview, UCloudRtcSdkScaleType.UCLOUD_RTC_SDK_SCALE_ASPECT_FIT, null));
        print("publish(camera)", engine.publish(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, true, true));
        print("publish(screen)", engine.publish(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN, true, true));
        waitFor("onLocalPublish");
        UCloudRtcRenderView local = renderView(app, 160, 120);
        print("renderLocalView", engine.renderLocalView(info("alice", 1, true, true), local, null, null));

        System.out.println("-- subscribe to bob's camera and screen, and show the camera");
        print("subscribe(stream with no audio, no video)", engine.subscribe(info("bob", 1, false, false)));
        print("subscribe(bob's camera)", engine.subscribe(info("bob", 1, true, true)));
        print("subscribe(bob's screen)", engine.subscribe(info("bob", 2, true, true)));
        waitFor("onSubscribeResult");
        UCloudRtcRenderView remote = renderView(app, 640, 360);
        print("startRemoteView", engine.startRemoteView(info("bob", 1, true, true), remote, UCloudRtcSdkScaleType.UCLOUD_RTC_SDK_SCALE_ASPECT_FIT,
                (stream, view) -> System.out.println("first frame of " + stream)));
        engine.setRenderViewMode(false, info("bob", 1, true, true), UCloudRtcSdkScaleType.UCLOUD_RTC_SDK_SCALE_ASPECT_FILL);
        print("switchCamera", engine.switchCamera());
        engine.takeSnapShot(true, info("alice", 1, true, true), (rgba, w, h) -> System.out.println("local snapshot " + w + "x" + h + ", " + rgba.capacity() + " bytes"));
        engine.takeSnapShot(false, info("bob", 1, true, true), (rgba, w, h) -> System.out.println("remote snapshot " + w + "x" + h + ", " + rgba.capacity() + " bytes"));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        System.out.println("-- mute");
        print("muteLocalMic(true)", engine.muteLocalMic(true));
        print("muteLocalVideo(true, camera)", engine.muteLocalVideo(true, UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO));
        print("muteLocalVideo(true, screen)", engine.muteLocalVideo(true, UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN));
        bob.mute(bobCamera, 2, true);
        print("muteRemoteAudio(bob)", engine.muteRemoteAudio("bob", true));
        print("muteRemoteVideo(bob)", engine.muteRemoteVideo("bob", true));
        print("muteRemoteScreen(bob)", engine.muteRemoteScreen("bob", true));
        Thread.sleep(1500);
        System.out.println("bob heard: " + bob.pushes);

        System.out.println("-- the link gets worse, then the peers are lost");
        PeerConnectionClient.link(Integer.getInteger("sdk.rtt", 300), Integer.getInteger("sdk.loss", 12), 8000);
        Thread.sleep(2500);
        PeerConnectionClient.dropAll();
        waitFor("onPeerLostConnection");

        System.out.println("-- stop the views, unsubscribe, unpublish");
        print("stopRemoteView", engine.stopRemoteView(info("bob", 1, true, true)));
        print("stopPreview(camera, preview)", engine.stopPreview(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, preview));
        print("stopPreview(camera)", engine.stopPreview(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO));
        print("unSubscribe(bob's camera)", engine.unSubscribe(info("bob", 1, true, true)));
        print("unPublish(screen)", engine.unPublish(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN));
        waitFor("onLocalUnPublish");
        print("setStreamRole(SUB)", engine.setStreamRole(UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_SUB));
        print("publish(camera) as a subscriber", engine.publish(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, true, true));
        engine.setStreamRole(UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH);
        print("leaveChannel", engine.leaveChannel());
        waitFor("onLeaveRoomResult");

        System.out.println("-- auto publish and auto subscribe; carol comes and publishes");
        heard.clear();
        engine.setAutoPublish(true);
        engine.setAutoSubscribe(true);
        print("joinChannel", engine.joinChannel(auth));
        waitFor("onSubscribeResult");
        RoomMember.join(server, "demo-app", apps.get("demo-app"), "room1", "carol").publish(1);
        Thread.sleep(1500);
        print("leaveChannel", engine.leaveChannel());
        waitFor("onLeaveRoomResult");

        System.out.println("-- audio-only mode");
        heard.clear();
        engine.setAutoPublish(false);
        engine.setAudioOnlyMode(true);
        print("joinChannel", engine.joinChannel(auth));
        waitFor("onJoinRoomResult");
        print("publish(screen) in audio-only mode", engine.publish(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN, true, true));
        URTCSdkEngineImpl.destroy();
        server.stop();
        PeerConnectionClient.link(30, 0, 16000);
    }

    private static UCloudRtcSdkStreamInfo info(String uid, int mediaType, boolean audio, boolean video) {
        UCloudRtcSdkStreamInfo info = new UCloudRtcSdkStreamInfo();
        info.setUid(uid);
        info.setMediaType(UCloudRtcSdkMediaType.matchValue(mediaType));
        info.setHasAudio(audio);
        info.setHasVideo(video);
        return info;
    }

    /** A render view laid out at this size, with its renderer set up (as an app does). */
    private static UCloudRtcRenderView renderView(Context context, int width, int height) {
        UCloudRtcRenderView view = new UCloudRtcRenderView(context);
        view.init();
        view.layout(0, 0, width, height);
        return view;
    }

    /** Waits (up to 10 s) for the engine's thread to bring player i to a state, and prints it. */
    private static void waitFor(List<ShadowMediaPlayer> players, int i, ShadowMediaPlayer.State state) throws InterruptedException {
        for (int n = 0; n < 100 && (players.size() <= i || players.get(i).getState() != state); n++) {
            Thread.sleep(100);
        }
        print("player " + i, players.get(i).getState());
    }

    private static String params(VideoParams p) {
        return p.getWidth() + "x" + p.getHeight() + "@" + p.getFrameRate();
    }

    private static void print(String call, Object result) {
        System.out.println(call + " -> " + result);
    }
}
