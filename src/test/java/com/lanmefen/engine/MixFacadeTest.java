package com.lanmefen.engine;

import android.content.Context;
import android.media.AudioManager;

import com.lanmefen.engine.task.BusLogicCoreModule;
import com.lanmefen.example.RoomMember;
import com.lanmefen.sdkengine.UCloudRtcSdkEnv;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAuthInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkEngineType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMixProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkRecordProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.listener.UCloudRtcSdkEventListener;
import com.lanmefen.server.SignalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Record, relay, mix streams, kick-off, messages and commands through the facade, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class MixFacadeTest {
    private static final String APP = "app", KEY = "k3y", ROOM = "r1";
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private SignalServer server;
    private URTCSdkEngineImpl engine;
    private RoomMember bob;

    @Before
    public void setUp() throws Exception {
        server = new SignalServer(Collections.singletonMap(APP, KEY));
        server.start(0, 0);
        System.setProperty(BusLogicCoreModule.GATEWAY_PROPERTY, server.gatewayUrl());
        UCloudRtcSdkEnv.initEnv(RuntimeEnvironment.getApplication());
        UCloudRtcSdkEnv.setSdkMode(UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_TRIVAL);
        UCloudRtcSdkEnv.setSecretKey(KEY);
        engine = URTCSdkEngineImpl.getInstance(UCloudRtcSdkEngineType.UCLOUD_RTC_SDK_NORMAL);
        engine.setEventListener((UCloudRtcSdkEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UCloudRtcSdkEventListener.class},
                (proxy, method, args) -> heard.add(method.getName() + Arrays.deepToString(args))));
        bob = RoomMember.join(server, APP, KEY, ROOM, "bob");
        UCloudRtcSdkAuthInfo auth = new UCloudRtcSdkAuthInfo();
        auth.setAppId(APP);
        auth.setUId("alice");
        auth.setRoomId(ROOM);
        engine.joinChannel(auth);
        await("onJoinRoomResult[0");
    }

    @After
    public void tearDown() throws Exception {
        URTCSdkEngineImpl.destroy();
        server.stop();
        System.clearProperty(BusLogicCoreModule.GATEWAY_PROPERTY);
    }

    private static void poll(BooleanSupplier done, String what) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!done.getAsBoolean()) {
            fail("waited for " + what);
        }
    }

    /** Waits for a callback heard that starts with this text and contains the others. */
    private String await(String start, String... parts) throws InterruptedException {
        poll(() -> find(start, parts) != null, start + " " + Arrays.toString(parts) + " in " + heard);
        return find(start, parts);
    }

    private String find(String start, String... parts) {
        for (String call : heard) {
            if (call.startsWith(start) && Arrays.stream(parts).allMatch(call::contains)) {
                return call;
            }
        }
        return null;
    }

    private static UCloudRtcSdkStreamInfo camera(String uid) {
        UCloudRtcSdkStreamInfo stream = new UCloudRtcSdkStreamInfo();
        stream.setUid(uid);
        stream.setMediaType(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO);
        return stream;
    }

    @Test
    public void recordStartsStopsAndIsQueried() throws Exception {
        engine.startRecord(new UCloudRtcSdkRecordProfile("{\"layout\":1}"));
        String file = await("onRecordStart[0, r1_mix-").replaceAll(".*(r1_mix-\\d+\\.mp4).*", "$1");
        engine.startRecord(new UCloudRtcSdkMixProfile("{\"type\":2}"));
        await("onRecordStatusNotify[RECORD_STATUS_ERROR, 5005, already recording", "alice, r1");
        engine.stopRecord();
        await("onRecordStatusNotify[RECORD_STATUS_STOP_REQUEST_SEND, 0", file.substring(3, file.length() - 4));
        await("onRecordStatusNotify[RELAY_RECORD_STATUS_STOP, 24149", file);

        heard.clear();
        engine.startRecord(new UCloudRtcSdkMixProfile("{\"type\":2}"));
        String sent = await("onRecordStatusNotify[RECORD_STATUS_START_REQUEST_SEND, 0, ok, alice, r1, mix-");
        String mix = sent.replaceAll(".*(mix-\\d+), (r1_mix-\\d+\\.mp4).*", "$1, $2");
        await("onRecordStatusNotify[RECORD_STATUS_START, 0, started, alice, r1, " + mix + "]");
        assertTrue(heard.toString(), heard.indexOf(sent) < heard.indexOf(find("onRecordStatusNotify[RECORD_STATUS_START,")));
        engine.queryMix();
        await("onQueryMix[0, ok, 2, " + mix + "]");
    }

    @Test
    public void relayStartsUpdatesAndStops() throws Exception {
        engine.startRelay(new UCloudRtcSdkMixProfile("{\"type\":1}"));
        await("onRelayStatusNotify[RELAY_STATUS_ERROR, 5005, no push url");
        engine.startRelay(new UCloudRtcSdkMixProfile("{\"type\":1,\"pushurl\":[\"rtmp://127.0.0.1/live/a\"]}"));
        await("onRelayStatusNotify[RELAY_STATUS_START_REQUEST_SEND, 0");
        String mixId = await("onRelayStatusNotify[RELAY_STATUS_START, 0, started, alice, r1, mix-", "[rtmp://127.0.0.1/live/a]")
                .replaceAll(".*(mix-\\d+).*", "$1");
        engine.updateMixConfig(new UCloudRtcSdkMixProfile("{\"type\":4,\"layout\":2}"));
        await("onRelayStatusNotify[STATUS_UPDATE_REQUEST_SEND, 0", mixId);
        await("onRecordStatusNotify[STATUS_UPDATE_REQUEST_SEND, 0", mixId);
        engine.stopRelay(new String[]{mixId});
        await("onRelayStatusNotify[RELAY_STATUS_STOP_REQUEST_SEND, 0, ok, alice, r1, " + mixId + ", [rtmp://127.0.0.1/live/a]]");
        await("onRelayStatusNotify[RELAY_RECORD_STATUS_STOP, 24149");
    }

    @Test
    public void streamsAreAddedToTheMixAndTakenOut() throws Exception {
        engine.startRecord(new UCloudRtcSdkMixProfile("{\"type\":2}"));
        await("onRecordStatusNotify[RECORD_STATUS_START,");
        engine.addMixStream(new UCloudRtcSdkStreamInfo[]{camera("bob")});
        await("onAddStreams[5005, ");
        bob.publish(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal());
        engine.addMixStream(new UCloudRtcSdkStreamInfo[]{camera("bob")});
        await("onAddStreams[0, {\"streams\":[{\"uid\":\"bob\",\"media_type\":1}]}]");
        await("onRecordStatusNotify[STATUS_UPDATE_ADD_STREAM_SUCCESS, 24151, stream added, alice, r1, mix-");
        engine.delMixStream(new UCloudRtcSdkStreamInfo[]{camera("bob")});
        await("onDelStreams[0, {\"streams\":[{\"uid\":\"bob\",\"media_type\":1}]}]");
    }

    @Test
    public void kickOffLogsOthersOffAndIsLoggedOff() throws Exception {
        RoomMember carol = RoomMember.join(server, APP, KEY, ROOM, "carol");
        await("onRemoteUserJoin[carol]");
        engine.kickOffOthers(0, Collections.emptyList());
        engine.kickOffOthers(0, Collections.singletonList("carol"));
        await("onLogOffUsers[0, ok]");
        await("onRemoteUserLeave[carol");
        poll(() -> carol.pushes.toString().contains("{\"cmdtype\":1,\"userid\":\"alice\"}"), "carol's log-off in " + carol.pushes);
        assertEquals(heard.toString(), 1, heard.stream().filter(s -> s.startsWith("onLogOffUsers")).count());

        bob.request("kick", new JSONObject().put("delay", 0).put("users", new org.json.JSONArray().put("alice")));
        await("onLogOffNotify[1, bob]");
    }

    @Test
    public void messagesBroadcastsAndCommands() throws Exception {
        engine.messageNotify("{\"text\":\"hi\"}");
        await("onMsgNotify[0, ok]");
        poll(() -> bob.pushes.toString().contains("\"msgfrom\":\"alice\""), "alice's message in " + bob.pushes);
        bob.request("message", new JSONObject().put("msg", "hello"));
        await("onServerBroadCastMsg[bob, hello]");
        server.broadcast(APP, ROOM, "admin", "closing soon");
        await("onServerBroadCastMsg[admin, closing soon]");

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(server.command("alice", SdkContext.CMD_MUTE_MIC, "admin"));
        poll(audio::isMicrophoneMute, "the microphone muted");
        server.command("alice", SdkContext.CMD_UNMUTE_MIC, "admin");
        poll(() -> !audio.isMicrophoneMute(), "the microphone back on");
    }
}
