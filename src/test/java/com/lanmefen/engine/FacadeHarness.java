/*
 * Shared base for the facade tests that run against a local SignalServer. start brings up the
 * server, points the engine's gateway property at it, sets the SDK mode and attaches a recording
 * proxy listener. After that, tests wait on recorded calls with await or find, or on another
 * member's pushes with awaitPush. start has to run before engine or server is used, and stop
 * undoes both and clears the gateway property.
 */
package com.lanmefen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanmefen.engine.task.BusLogicCoreModule;
import com.lanmefen.example.RoomMember;
import com.lanmefen.sdkengine.UCloudRtcSdkEnv;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAuthInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkEngineType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkErrorCode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMode;
import com.lanmefen.sdkengine.listener.UCloudRtcSdkEventListener;
import com.lanmefen.server.SignalServer;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the facade tests against the local server share: the gateway and signalling server, the
 * engine in a mode, each listener call it heard (as "name[args]"), and waiting for them.
 */
abstract class FacadeHarness {
    /**
     * The server accepts this single app id with this key, and trial mode signs tokens with the
     * same key, so signed joins pass.
     */
    static final String APP = "app", KEY = "k3y";
    /**
     * Written by engine callbacks and read by the test thread while waiting.
     */
    final List<String> heard = new CopyOnWriteArrayList<>();
    SignalServer server;
    URTCSdkEngineImpl engine;

    void start(UCloudRtcSdkMode mode) throws Exception {
        server = new SignalServer(Collections.singletonMap(APP, KEY));
        server.start(0, 0);
        // Set before the engine is created so its joins go to this server.
        System.setProperty(BusLogicCoreModule.GATEWAY_PROPERTY, server.gatewayUrl());
        UCloudRtcSdkEnv.initEnv(RuntimeEnvironment.getApplication());
        UCloudRtcSdkEnv.setSdkMode(mode);
        // Only trial mode gets the key, which lets join pass an empty token and have the engine
        // sign it.
        if (mode == UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_TRIVAL) {
            UCloudRtcSdkEnv.setSecretKey(KEY);
        }
        engine = URTCSdkEngineImpl.getInstance(UCloudRtcSdkEngineType.UCLOUD_RTC_SDK_NORMAL);
        engine.setEventListener((UCloudRtcSdkEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UCloudRtcSdkEventListener.class},
                (proxy, method, args) -> heard.add(method.getName() + Arrays.deepToString(args))));
    }

    @After
    public void stop() throws Exception {
        // Destroys the engine before stopping the server. Clearing the property keeps later tests
        // from inheriting this gateway.
        URTCSdkEngineImpl.destroy();
        server.stop();
        System.clearProperty(BusLogicCoreModule.GATEWAY_PROPERTY);
    }

    static UCloudRtcSdkAuthInfo auth(String room, String token) {
        UCloudRtcSdkAuthInfo auth = new UCloudRtcSdkAuthInfo();
        auth.setAppId(APP);
        auth.setUId("alice");
        auth.setRoomId(room);
        auth.setToken(token);
        return auth;
    }

    /** Joins alice (trial mode signs her token) and waits for the join's success. */
    void join(String room) throws Exception {
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.joinChannel(auth(room, "")));
        await("onJoinRoomResult[0");
    }

    /**
     * Checks every 50 ms for up to 100 rounds, about 5 s, then checks once more so a change during
     * the last sleep still counts.
     */
    static void poll(BooleanSupplier done, String what) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!done.getAsBoolean()) {
            fail("waited for " + what);
        }
    }

    /** The first call heard that starts with this text and contains the others, or null. */
    String find(String start, String... parts) {
        for (String call : heard) {
            // The heard list is copy-on-write, so the loop walks a snapshot and calls added
            // meanwhile do not disturb it.
            if (call.startsWith(start) && Arrays.stream(parts).allMatch(call::contains)) {
                return call;
            }
        }
        return null;
    }

    /** Waits (up to 10 s, the main looper kept running) for such a call and returns it. */
    String await(String start, String... parts) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s. Idling the main looper each round runs anything
        // posted to the main thread, which would otherwise never run under Robolectric.
        for (int i = 0; i < 200 && find(start, parts) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String call = find(start, parts);
        if (call == null) {
            // The failure message lists everything heard, to show what arrived instead.
            fail("no " + start + " " + Arrays.toString(parts) + " in " + heard);
        }
        return call;
    }

    static void awaitPush(RoomMember member, String... parts) throws InterruptedException {
        // A push matches only if it contains every part.
        poll(() -> member.pushes.stream().anyMatch(p -> Arrays.stream(parts).allMatch(p::contains)),
                "a push " + Arrays.toString(parts) + " in " + member.pushes);
    }
}
