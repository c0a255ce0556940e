package com.lanmefen.example;

import android.Manifest;
import android.app.Application;

import com.lanmefen.engine.URTCSdkEngineImpl;
import com.lanmefen.engine.task.BusLogicCoreModule;
import com.lanmefen.sdkengine.UCloudRtcSdkEnv;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAuthInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkEngineType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamRole;
import com.lanmefen.sdkengine.listener.UCloudRtcSdkEventListener;
import com.lanmefen.server.SignalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Uses the SDK as an app would, against the local gateway and signalling server: creates the
 * engine, sets a listener that prints what it receives, joins a room, meets a second member (a
 * protocol-level client), loses and regains the connection, leaves, joins again and is pushed out
 * by the same user joining from elsewhere.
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

    private static void print(String call, Object result) {
        System.out.println(call + " -> " + result);
    }
}
