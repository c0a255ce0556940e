package com.lanmefen.example;

import android.Manifest;
import android.app.Application;

import com.lanmefen.engine.URTCSdkEngineImpl;
import com.lanmefen.sdkengine.UCloudRtcSdkEnv;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAuthInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkEngineType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamRole;
import com.lanmefen.sdkengine.listener.UCloudRtcSdkEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Uses the SDK as an app would: creates the engine, sets a listener that prints what it
 * receives, changes settings and tries a join and a publish.
 * Run: mvn -B -q test -Dtest=SdkExample [-Dsdk.app=.. -Dsdk.room=.. -Dsdk.user=.. -Dsdk.secret=..]
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UCloudRtcSdkEnv.initEnv(app);
        UCloudRtcSdkEnv.setSdkMode(UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_TRIVAL);
        UCloudRtcSdkEnv.setSecretKey(System.getProperty("sdk.secret", "example-secret"));

        AtomicInteger received = new AtomicInteger();
        URTCSdkEngineImpl engine = URTCSdkEngineImpl.getInstance(UCloudRtcSdkEngineType.UCLOUD_RTC_SDK_NORMAL);
        engine.setEventListener((UCloudRtcSdkEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{UCloudRtcSdkEventListener.class},
                (proxy, method, args) -> {
                    received.incrementAndGet();
                    System.out.println("listener <- " + method.getName() + (args == null ? "()" : Arrays.toString(args)));
                    return null;
                }));

        print("setStreamRole(BOTH)", engine.setStreamRole(UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH));
        print("setAutoSubscribe(true)", engine.setAutoSubscribe(true));
        print("configLocalScreenPublish(false)", engine.configLocalScreenPublish(false));

        UCloudRtcSdkAuthInfo auth = new UCloudRtcSdkAuthInfo();
        auth.setAppId(System.getProperty("sdk.app", "demo-app"));
        auth.setUId(System.getProperty("sdk.user", "alice"));
        auth.setRoomId("");
        print("joinChannel(room \"\")", engine.joinChannel(auth));
        auth.setRoomId(System.getProperty("sdk.room", "room1"));
        print("joinChannel(room " + auth.getRoomId() + ")", engine.joinChannel(auth));

        print("publish(camera) without permissions", engine.publish(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, true, true));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        print("publish(camera) with permissions", engine.publish(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, true, true));
        UCloudRtcSdkStreamInfo stream = new UCloudRtcSdkStreamInfo();
        stream.setUid("bob");
        stream.setMediaType(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO);
        stream.setHasVideo(true);
        print("subscribe(bob's camera)", engine.subscribe(stream));

        Thread.sleep(500);
        System.out.println("auto subscribe: " + engine.isAutoSubscribe() + ", screen publish: " + engine.isLocalScreenPublishEnabled());
        System.out.println("listener calls so far: " + received.get() + " (a join is answered only once the signalling server exists)");
        System.out.println("token made for the join: " + (auth.getToken().isEmpty() ? "(none)" : auth.getToken()));
        URTCSdkEngineImpl.destroy();
        System.out.println("engine destroyed");
    }

    private static void print(String call, Object result) {
        System.out.println(call + " -> " + result);
    }
}
