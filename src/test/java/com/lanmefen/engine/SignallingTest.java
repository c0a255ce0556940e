/*
 * Checks the engine's join, leave, rejoin and kick-off behaviour in normal mode against the local
 * gateway and signalling server, with protocol-level RoomMember clients as the other people in the
 * room. Most tests join through joinWithToken and then match the listener callbacks by their text.
 * Several tests change server state partway through, such as taking the gateway down, dropping the
 * connection or silencing the leave handler, to reach the engine's retry, timeout and catch-up
 * paths.
 */
package com.lanmefen.engine;

import com.lanmefen.engine.task.BusLogicCoreModule;
import com.lanmefen.example.RoomMember;
import com.lanmefen.sdkengine.UCloudRtcSdkEnv;
import com.lanmefen.sdkengine.define.UCloudRtcSdkErrorCode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMode;
import com.lanmefen.server.SignalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The engine against the local gateway and signalling server, with protocol-level members beside it. */
@RunWith(RobolectricTestRunner.class)
public class SignallingTest extends FacadeHarness {
    /**
     * The text a camera stream shows inside reported callbacks; it tells camera publishes apart
     * from screen ones.
     */
    private static final String CAMERA = "mediaType=UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO";

    @Before
    public void setUp() throws Exception {
        start(UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_NORMAL);
    }

    private UCloudRtcSdkErrorCode joinWithToken(String room) throws Exception {
        // Signs a valid token for alice and this room, stamped with the current time in seconds.
        // joinChannel returns a synchronous code, and the outcome arrives later as
        // onJoinRoomResult.
        return engine.joinChannel(auth(room, SignalServer.signToken(APP, KEY, "alice", room, System.currentTimeMillis() / 1000)));
    }

    @Test
    public void joinReportsTheOthersAlreadyThereAndThoseWhoCome() throws Exception {
        RoomMember bob = RoomMember.join(server, APP, KEY, "r1", "bob");
        bob.publish(1);
        // bob is already publishing when alice joins, so the join has to report both his presence
        // and his camera stream.
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, joinWithToken("r1"));
        await("onJoinRoomResult[0, ok, r1]");
        await("onRemoteUserJoin[bob]");
        await("onRemotePublish", "uid='bob'", CAMERA, "muteAudio=false");
        // A second join while already in the room is refused at once with NET_ERR_ROOM_JOINED.
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_ROOM_JOINED, joinWithToken("r1"));

        RoomMember.join(server, APP, KEY, "r1", "carol");
        await("onRemoteUserJoin[carol]");
        // The engine's own user never appears among the callbacks, and the join result is the
        // first one heard.
        assertFalse(heard.toString(), heard.toString().contains("alice"));
        assertTrue(heard.toString(), heard.get(0).startsWith("onJoinRoomResult"));
    }

    @Test
    public void trialJoinThenLeaveTellsTheOthers() throws Exception {
        RoomMember bob = RoomMember.join(server, APP, KEY, "r2", "bob");
        // In trial mode the join goes through with an empty token once the secret key is set on
        // the environment.
        UCloudRtcSdkEnv.setSdkMode(UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_TRIVAL);
        UCloudRtcSdkEnv.setSecretKey(KEY);
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.joinChannel(auth("r2", "")));
        await("onJoinRoomResult[0, ok, r2]");
        awaitPush(bob, "\"uid\":\"alice\"");

        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.leaveChannel());
        await("onLeaveRoomResult[0, ok, r2]");
        // bob is told of the leave by a push with cmd 1 and alice's uid; a second leave is then
        // refused as not in the room.
        awaitPush(bob, new JSONObject().put("cmd", 1).put("uid", "alice").toString());
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM, engine.leaveChannel());
    }

    @Test
    public void badTokenIsRefused() throws Exception {
        // Even with a token signed by the wrong key, joinChannel returns OK; the refusal arrives
        // only in onJoinRoomResult, with a non-zero code and "invalid token".
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.joinChannel(auth("r3",
                SignalServer.signToken(APP, "not-the-key", "alice", "r3", System.currentTimeMillis() / 1000))));
        String result = await("onJoinRoomResult");
        assertFalse(result, result.startsWith("onJoinRoomResult[0,"));
        assertTrue(result, result.contains("invalid token"));
        // still out of the room: a proper join goes through
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, joinWithToken("r3"));
        await("onJoinRoomResult[0, ok, r3]");
    }

    @Test
    public void noGatewayEndsInAnError() throws Exception {
        System.setProperty(BusLogicCoreModule.GATEWAY_PROPERTY, "http://127.0.0.1:1/check"); // nothing listens
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, joinWithToken("r4"));
        // No callback arrives while the engine retries; only afterwards is onError reported with
        // the server-connection-failure code.
        Thread.sleep(5000); // four tries, two seconds apart
        assertTrue(heard.toString(), heard.isEmpty());
        await("onError[" + UCloudRtcSdkErrorCode.NET_ERR_SERVER_CON_FAIL.getErrorCode() + "]");
    }

    @Test
    public void droppedConnectionRejoinsAndCatchesUp() throws Exception {
        RoomMember bob = RoomMember.join(server, APP, KEY, "r5", "bob");
        bob.publish(1);
        joinWithToken("r5");
        await("onRemotePublish", "uid='bob'");
        RoomMember.join(server, APP, KEY, "r5", "dave");
        await("onRemoteUserJoin[dave]");

        // With the gateway down the rejoin stalls, leaving time for bob to leave and for carol to
        // join and publish a screen. Once the gateway is back, the rejoin has to reconcile these
        // changes.
        server.setGatewayUp(false); // the rejoin waits for the gateway while the room changes
        assertTrue(server.dropConnection("alice"));
        await("onServerDisconnect");
        await("onRejoiningRoom[alice]");
        bob.request("leave", new JSONObject().put("room_id", "r5"));
        RoomMember carol = RoomMember.join(server, APP, KEY, "r5", "carol");
        carol.publish(2);
        server.setGatewayUp(true);

        // After the rejoin the engine reports only what changed: bob's leave and unpublish, and
        // carol's join and screen publish. dave, who was present before and after, is reported
        // once in all.
        await("onRejoinRoomResult[r5]");
        await("onRemoteUserLeave[bob, 0]");
        assertFalse("bob stays among the users", SdkContext.getInstance().getRoomSession().getUsers().containsKey("bob"));
        await("onRemoteUnPublish", "uid='bob'", CAMERA);
        await("onRemoteUserJoin[carol]");
        await("onRemotePublish", "uid='carol'", "SCREEN");
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_ROOM_JOINED, joinWithToken("r5"));
        assertEquals("dave was there before", 1, heard.stream().filter("onRemoteUserJoin[dave]"::equals).count());
        // alice had published nothing, so after the rejoin carol receives no push about an alice
        // stream.
        assertFalse("nothing to republish", carol.pushes.toString().contains("\"uid\":\"alice\""));
        carol.request("leave", new JSONObject());
        await("onRemoteUserLeave[carol, 0]");
    }

    @Test
    public void unansweredLeaveTimesOut() throws Exception {
        joinWithToken("r7");
        await("onJoinRoomResult[0, ok, r7]");
        // The leave handler throws, so the server never replies. The nine-second sleep shows that
        // no leave result comes that soon; error 16, a response timeout, arrives afterwards.
        server.on("leave", (conn, data) -> {
            throw new IllegalStateException("the server keeps quiet");
        });
        engine.leaveChannel();
        Thread.sleep(9000);
        assertFalse(heard.toString(), heard.toString().contains("onLeaveRoomResult"));
        await("onLeaveRoomResult[16, msg wait response timeout, r7]");
    }

    @Test
    public void joiningFromElsewhereKicksTheFirst() throws Exception {
        joinWithToken("r6");
        await("onJoinRoomResult[0, ok, r6]");
        // A second connection joining as alice makes the server kick the engine's session,
        // reported as onKickoff[-1], and the engine then counts itself out of the room.
        RoomMember.join(server, APP, KEY, "r6", "alice");
        await("onKickoff[-1]");
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM, engine.leaveChannel());
    }
}
