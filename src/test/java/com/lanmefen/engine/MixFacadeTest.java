/*
 * Drives the engine's record, relay, mix-stream, kick-off, messaging and remote-command calls
 * against the local server, and checks the listener callbacks the engine reports. Before each test
 * the harness starts in trial mode, bob joins room r1 through the protocol-level client, and then
 * the engine joins the same room. Assertions match on the text of the reported callbacks, so
 * expected strings carry the exact argument order and formatting of each listener call.
 */
package com.lanmefen.engine;

import android.content.Context;
import android.media.AudioManager;

import com.lanmefen.example.RoomMember;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMixProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkRecordProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Record, relay, mix streams, kick-off, messages and commands through the facade, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class MixFacadeTest extends FacadeHarness {
    private static final String ROOM = "r1";
    private RoomMember bob;

    @Before
    public void setUp() throws Exception {
        start(UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_TRIVAL);
        // bob joins before the engine, so he is already in the room when its join completes and
        // can publish the stream later added to the mix.
        bob = RoomMember.join(server, APP, KEY, ROOM, "bob");
        join(ROOM);
    }

    /**
     * Builds a minimal stream descriptor holding only the uid and the camera media type, which is
     * the form the add and delete callbacks echo back as media_type 1.
     */
    private static UCloudRtcSdkStreamInfo camera(String uid) {
        UCloudRtcSdkStreamInfo stream = new UCloudRtcSdkStreamInfo();
        stream.setUid(uid);
        stream.setMediaType(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO);
        return stream;
    }

    @Test
    public void recordStartsStopsAndIsQueried() throws Exception {
        engine.startRecord(new UCloudRtcSdkRecordProfile("{\"layout\":1}"));
        // Cuts the record file name out of the callback text: for a callback containing
        // r1_mix-123.mp4, the replaceAll keeps only r1_mix-123.mp4.
        String file = await("onRecordStart[0, r1_mix-").replaceAll(".*(r1_mix-\\d+\\.mp4).*", "$1");
        // A second start while the first recording runs is refused with 5005 and "already
        // recording" rather than starting a parallel record.
        engine.startRecord(new UCloudRtcSdkMixProfile("{\"type\":2}"));
        await("onRecordStatusNotify[RECORD_STATUS_ERROR, 5005, already recording", "alice, r1");
        engine.stopRecord();
        // substring(3, length - 4) drops the "r1_" prefix and the ".mp4" suffix, so r1_mix-123.mp4
        // becomes mix-123, the id that the stop request reports.
        await("onRecordStatusNotify[RECORD_STATUS_STOP_REQUEST_SEND, 0", file.substring(3, file.length() - 4));
        await("onRecordStatusNotify[RELAY_RECORD_STATUS_STOP, 24149", file);

        // Clearing heard leaves only the second recording's events for the awaits and the order
        // check below, not the stop notices of the first.
        heard.clear();
        engine.startRecord(new UCloudRtcSdkMixProfile("{\"type\":2}"));
        String sent = await("onRecordStatusNotify[RECORD_STATUS_START_REQUEST_SEND, 0, ok, alice, r1, mix-");
        // Keeps the id and file pair, e.g. "mix-7, r1_mix-7.mp4", so that the started notice and
        // the query result are matched against this same recording.
        String mix = sent.replaceAll(".*(mix-\\d+), (r1_mix-\\d+\\.mp4).*", "$1, $2");
        await("onRecordStatusNotify[RECORD_STATUS_START, 0, started, alice, r1, " + mix + "]");
        // The request-sent notice has to come before the started notice; comparing their positions
        // in heard checks the order, not only that both arrived.
        assertTrue(heard.toString(), heard.indexOf(sent) < heard.indexOf(find("onRecordStatusNotify[RECORD_STATUS_START,")));
        engine.queryMix();
        await("onQueryMix[0, ok, 2, " + mix + "]");
    }

    @Test
    public void relayStartsUpdatesAndStops() throws Exception {
        // A relay profile with no pushurl list is refused with 5005 "no push url"; the second call
        // supplies one.
        engine.startRelay(new UCloudRtcSdkMixProfile("{\"type\":1}"));
        await("onRelayStatusNotify[RELAY_STATUS_ERROR, 5005, no push url");
        engine.startRelay(new UCloudRtcSdkMixProfile("{\"type\":1,\"pushurl\":[\"rtmp://127.0.0.1/live/a\"]}"));
        await("onRelayStatusNotify[RELAY_STATUS_START_REQUEST_SEND, 0");
        // The mix id, e.g. mix-12, is cut out of the started notice so that the update and the
        // stop can refer to this relay.
        String mixId = await("onRelayStatusNotify[RELAY_STATUS_START, 0, started, alice, r1, mix-", "[rtmp://127.0.0.1/live/a]")
                .replaceAll(".*(mix-\\d+).*", "$1");
        // The update is reported on both the relay and the record status callbacks, each naming
        // the same mix id.
        engine.updateMixConfig(new UCloudRtcSdkMixProfile("{\"type\":4,\"layout\":2}"));
        await("onRelayStatusNotify[STATUS_UPDATE_REQUEST_SEND, 0", mixId);
        await("onRecordStatusNotify[STATUS_UPDATE_REQUEST_SEND, 0", mixId);
        // Stopping by id reports the request together with the push URL list, followed by the same
        // 24149 stop status the record test sees.
        engine.stopRelay(new String[]{mixId});
        await("onRelayStatusNotify[RELAY_STATUS_STOP_REQUEST_SEND, 0, ok, alice, r1, " + mixId + ", [rtmp://127.0.0.1/live/a]]");
        await("onRelayStatusNotify[RELAY_RECORD_STATUS_STOP, 24149");
    }

    @Test
    public void streamsAreAddedToTheMixAndTakenOut() throws Exception {
        // Mixing works on a running mix, so a record with a mix profile is started and the test
        // waits until it has begun.
        engine.startRecord(new UCloudRtcSdkMixProfile("{\"type\":2}"));
        await("onRecordStatusNotify[RECORD_STATUS_START,");
        engine.addMixStream(new UCloudRtcSdkStreamInfo[]{camera("bob")});
        // bob has not published yet, so adding his camera fails with 5005; the same call succeeds
        // only after his publish.
        await("onAddStreams[5005, ");
        bob.publish(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal());
        engine.addMixStream(new UCloudRtcSdkStreamInfo[]{camera("bob")});
        await("onAddStreams[0, {\"streams\":[{\"uid\":\"bob\",\"media_type\":1}]}]");
        // A successful add is also reported as a record status update with code 24151 for the
        // running mix.
        await("onRecordStatusNotify[STATUS_UPDATE_ADD_STREAM_SUCCESS, 24151, stream added, alice, r1, mix-");
        engine.delMixStream(new UCloudRtcSdkStreamInfo[]{camera("bob")});
        await("onDelStreams[0, {\"streams\":[{\"uid\":\"bob\",\"media_type\":1}]}]");
    }

    @Test
    public void kickOffLogsOthersOffAndIsLoggedOff() throws Exception {
        RoomMember carol = RoomMember.join(server, APP, KEY, ROOM, "carol");
        await("onRemoteUserJoin[carol]");
        // The call with an empty list comes first; the count check below, which finds exactly one
        // onLogOffUsers, shows it produced no log-off result.
        engine.kickOffOthers(0, Collections.emptyList());
        engine.kickOffOthers(0, Collections.singletonList("carol"));
        await("onLogOffUsers[0, ok]");
        await("onRemoteUserLeave[carol");
        // carol's own connection receives a push with cmdtype 1 and alice as userid.
        awaitPush(carol, "{\"cmdtype\":1,\"userid\":\"alice\"}");
        assertEquals(heard.toString(), 1, heard.stream().filter(s -> s.startsWith("onLogOffUsers")).count());

        // In the reverse direction, bob asks the server to kick alice, and the engine's notice
        // names bob.
        bob.request("kick", new JSONObject().put("delay", 0).put("users", new org.json.JSONArray().put("alice")));
        await("onLogOffNotify[1, bob]");
    }

    @Test
    public void messagesBroadcastsAndCommands() throws Exception {
        // The engine's message is confirmed to alice and reaches bob tagged with msgfrom alice.
        engine.messageNotify("{\"text\":\"hi\"}");
        await("onMsgNotify[0, ok]");
        awaitPush(bob, "\"msgfrom\":\"alice\"");
        // A member's message and a server broadcast both arrive through onServerBroadCastMsg, with
        // the sender first.
        bob.request("message", new JSONObject().put("msg", "hello"));
        await("onServerBroadCastMsg[bob, hello]");
        server.broadcast(APP, ROOM, "admin", "closing soon");
        await("onServerBroadCastMsg[admin, closing soon]");

        // Remote commands act on the device: after the mute command, poll waits until the platform
        // AudioManager reports the microphone muted, then until it is back on.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(server.command("alice", SdkContext.CMD_MUTE_MIC, "admin"));
        poll(audio::isMicrophoneMute, "the microphone muted");
        server.command("alice", SdkContext.CMD_UNMUTE_MIC, "admin");
        poll(() -> !audio.isMicrophoneMute(), "the microphone back on");
    }
}
