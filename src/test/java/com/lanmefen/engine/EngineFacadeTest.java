/*
 * Drives the engine facade alone under Robolectric, with no server to reach, through the
 * singleton's lifetime, its settings, its argument checks and the token it signs in trial mode.
 * Each test gets a new engine from setUp. Its listener is a dynamic proxy that records every
 * callback as text in heard. drain is the ordering tool: posted work runs on the engine's work
 * thread, so tests drain before they read state that such work writes. The room join is faked by
 * calling the core's logic listener directly.
 */
package com.lanmefen.engine;

import android.Manifest;

import com.lanmefen.sdkengine.UCloudRtcSdkEnv;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAudioDevice;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAuthInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkEngineType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkErrorCode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkRoomType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamRole;
import com.lanmefen.sdkengine.listener.UCloudRtcSdkEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.util.Base64;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EngineFacadeTest {
    /**
     * Every getInstance call in this class asks for this one engine type, so each call is expected
     * to return the same singleton.
     */
    private static final UCloudRtcSdkEngineType TYPE = UCloudRtcSdkEngineType.UCLOUD_RTC_SDK_NORMAL;
    /**
     * Callbacks may be recorded from the engine's thread while the test thread reads the list, so
     * it is a copy-on-write list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private URTCSdkEngineImpl engine;

    @Before
    public void setUp() {
        UCloudRtcSdkEnv.initEnv(RuntimeEnvironment.getApplication());
        UCloudRtcSdkEnv.setSdkMode(UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_NORMAL);
        UCloudRtcSdkEnv.setSecretKey("");
        // joins here go to a gateway address where nothing listens
        System.setProperty(com.lanmefen.engine.task.BusLogicCoreModule.GATEWAY_PROPERTY, "http://127.0.0.1:1/check");
        engine = URTCSdkEngineImpl.getInstance(TYPE);
        // The proxy implements every listener method the same way: it records the call as its
        // method name followed by Arrays.toString of the arguments, e.g. "onJoinRoomResult[0, ok,
        // r1]". Tests then match on that text.
        engine.setEventListener((UCloudRtcSdkEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UCloudRtcSdkEventListener.class},
                (proxy, method, args) -> {
                    heard.add(method.getName() + Arrays.toString(args));
                    return null;
                }));
    }

    @After
    public void tearDown() {
        // Dropping the singleton after each test means the next setUp builds a fresh engine with
        // default settings.
        URTCSdkEngineImpl.destroy();
    }

    /** Waits until the engine's work thread has run everything posted so far. */
    private static void drain(URTCSdkEngineImpl engine) throws InterruptedException {
        // A handler runs posted tasks in order, so once this task counts down, every task posted
        // before it has already run. The test fails if that takes more than 5 seconds.
        CountDownLatch done = new CountDownLatch(1);
        engine.workHandler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * Gives a complete set of credentials; tests blank one field at a time to hit a single check.
     */
    private static UCloudRtcSdkAuthInfo auth(String room) {
        UCloudRtcSdkAuthInfo auth = new UCloudRtcSdkAuthInfo();
        auth.setAppId("app");
        auth.setUId("alice");
        auth.setRoomId(room);
        auth.setToken("token");
        return auth;
    }

    @Test
    public void getInstanceGivesOneEngineUntilDestroyed() throws Exception {
        // A second getInstance with the same type returns the live instance rather than a new one.
        assertSame(engine, URTCSdkEngineImpl.getInstance(TYPE));
        // Queues work on the work thread so the thread is busy with real state before destroy
        // runs.
        engine.setAutoPublish(true);
        drain(engine);

        URTCSdkEngineImpl.destroy();
        // Handler.post returns false once the handler's looper is quitting, so false here shows
        // that destroy stopped the old work thread.
        assertFalse("old work thread still takes tasks", engine.workHandler.post(() -> { }));
        engine.setAudioDevice(UCloudRtcSdkAudioDevice.UCLOUD_RTC_SDK_AUDIODEVICE_SPEAKER); // no audio manager left
        // After destroy, the old object reports NONE as its default device, and the speaker
        // request above has no effect.
        assertEquals(UCloudRtcSdkAudioDevice.UCLOUD_RTC_SDK_AUDIODEVICE_NONE, engine.getDefaultAudioDevice());
        // Settings belong to each instance: the new engine does not keep the autoPublish set on
        // the destroyed one.
        URTCSdkEngineImpl fresh = URTCSdkEngineImpl.getInstance(TYPE);
        assertNotSame(engine, fresh);
        assertFalse(fresh.isAutoPublish());
        // getInstance registers the new engine as the core's logic listener, so callbacks from the
        // core reach the new engine and not the destroyed one.
        assertSame(fresh, RtcEngine.getInstance().getLogicListener());
    }

    @Test
    public void settingsReadBackAndAreRefusedInARoom() throws Exception {
        engine.setStreamRole(UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_SUB);
        engine.setClassType(UCloudRtcSdkRoomType.UCLOUD_RTC_SDK_ROOM_LARGE);
        engine.setAutoPublish(true);
        engine.setAutoSubscribe(true);
        engine.setAudioOnlyMode(true);
        engine.configLocalCameraPublish(false);
        engine.configLocalScreenPublish(false);
        engine.configLocalAudioPublish(false);
        drain(engine);
        // The role and the room type are stored as enum ordinals in the core's state, so the test
        // compares ordinals; for example SUB is stored as its ordinal, not as the enum.
        assertEquals(UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_SUB.ordinal(), RtcEngine.getInstance().getEngineState().getStreamRole());
        assertEquals(UCloudRtcSdkRoomType.UCLOUD_RTC_SDK_ROOM_LARGE.ordinal(), SdkContext.getInstance().getRoomConfig().getRoomType());
        assertTrue(engine.isAutoPublish() && engine.isAutoSubscribe() && engine.isAudioOnlyMode());
        assertFalse(engine.isLocalCameraPublishEnabled() || engine.isLocalScreenPublishEnabled() || engine.isLocalAudioPublishEnabled());

        // the core reports a joined room
        RtcEngine.getInstance().getLogicListener().onLogicJoinRoom("{\"code\":0,\"msg\":\"ok\",\"data\":{\"roomid\":\"r1\"}}");
        drain(engine);
        // The setters above produce no callback, so the join result is the first call heard. Its
        // text ends with the msg and roomid taken from the JSON.
        assertTrue(heard.toString(), heard.get(0).startsWith("onJoinRoomResult") && heard.get(0).endsWith(", ok, r1]"));
        UCloudRtcSdkErrorCode joined = UCloudRtcSdkErrorCode.NET_ERR_ROOM_JOINED;
        // Once the engine is in a room, each of these setters answers NET_ERR_ROOM_JOINED at once,
        // before anything is posted.
        assertEquals(joined, engine.setClassType(UCloudRtcSdkRoomType.UCLOUD_RTC_SDK_ROOM_SMALL));
        assertEquals(joined, engine.setAutoPublish(false));
        assertEquals(joined, engine.setAutoSubscribe(false));
        assertEquals(joined, engine.setAudioOnlyMode(false));
        assertEquals(joined, engine.configLocalCameraPublish(true));
        assertEquals(joined, engine.configLocalScreenPublish(true));
        assertEquals(joined, engine.configLocalAudioPublish(true));
        // Drains first so that any change a refused setter might still have posted has already run
        // before the values are read back.
        drain(engine);
        // The values set before the join are still there, so a refused setter leaves the old
        // setting in place.
        assertTrue(engine.isAutoPublish() && engine.isAudioOnlyMode() && !engine.isLocalCameraPublishEnabled());
    }

    @Test
    public void argumentChecksAnswerAtOnce() {
        // An empty room id is refused by joinChannel's own return value, with no callback and no
        // drain needed.
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_INVAILED_PARGRAM, engine.joinChannel(auth("")));
        UCloudRtcSdkAuthInfo noUser = auth("r1");
        noUser.setUId("");
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_INVAILED_PARGRAM, engine.joinChannel(noUser));
        UCloudRtcSdkEnv.setSdkMode(UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_TRIVAL);
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_SECKEY_NULL, engine.joinChannel(auth("r1")));

        UCloudRtcSdkMediaType camera = UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO;
        // A camera publish with audio needs both CAMERA and RECORD_AUDIO, so it is refused first
        // with neither permission and then with only CAMERA.
        assertEquals(UCloudRtcSdkErrorCode.ERR_NO_PERMISSIONS, engine.publish(camera, true, true));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(UCloudRtcSdkErrorCode.ERR_NO_PERMISSIONS, engine.publish(camera, true, true));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With both permissions granted, the call moves on to the room check. This shows the
        // permission check comes before the room check.
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM, engine.publish(camera, true, true));

        UCloudRtcSdkStreamInfo stream = new UCloudRtcSdkStreamInfo();
        stream.setUid("bob");
        stream.setMediaType(camera);
        stream.setHasVideo(true);
        // subscribe also answers at once when the engine is not in a room, even for a stream that
        // carries video.
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM, engine.subscribe(stream));
    }

    @Test
    public void trialJoinSignsItsOwnToken() throws Exception {
        UCloudRtcSdkEnv.setSdkMode(UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_TRIVAL);
        UCloudRtcSdkEnv.setSecretKey("k3y");
        UCloudRtcSdkAuthInfo auth = auth("r1");
        auth.setToken("");
        // With the token left empty, trial mode builds the token itself from the secret key. The
        // join returns OK and the rest happens on the work thread, so the test drains before it
        // reads the token.
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.joinChannel(auth));
        drain(engine);

        // The signed token has two dot-separated parts: Base64 of a JSON object with user, app and
        // room, then "time:hex".
        String[] token = SdkContext.getInstance().getAuthInfo().getToken().split("\\.");
        assertEquals("{\"user_id\":\"alice\",\"app_id\":\"app\",\"room_id\":\"r1\"}",
                new String(Base64.decode(token[0], Base64.NO_WRAP)));
        // Takes the time text that comes before the colon and recomputes the signature from it, so
        // the test works whatever time the engine used.
        String time = token[1].substring(0, token[1].indexOf(':'));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("k3y".getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder hex = new StringBuilder(time).append(':');
        // The MAC input is uid, room, app and time joined with no separators, e.g. "alicer1app"
        // followed by the time, keyed with the secret key as UTF-8.
        for (byte b : mac.doFinal(("alice" + "r1" + "app" + time).getBytes("UTF-8"))) {
            // Masking with 0xff turns a negative byte into a value from 0 to 255, so each byte
            // gives exactly two lowercase hex digits. A 32-byte SHA-256 MAC therefore gives 64
            // characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        // Equality with the whole second part checks both the time prefix and the hex signature at
        // once.
        assertEquals(hex.toString(), token[1]);
    }
}
