/*
 * Handles the server's reply to a join-room request by updating the shared engine held in
 * RoomContext. A nonzero err puts the engine back into its init state and reports the code and
 * message to the listener. A zero err marks the engine connected and stores the session id in a
 * room session, creating one if none exists. It also adds every user and stream that does not
 * belong to the local uid, then gives the listener the join result followed by JSON arrays of
 * those remote users and streams. onNotify instead resets the engine, drops the signal client and
 * reports a failure carrying the notice's code.
 */
package com.lanmefen.engine.task;

import com.lanmefen.util.Logger;
import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.engine.model.RemoteUser;
import com.lanmefen.engine.model.RoomSession;
import com.lanmefen.engine.model.RoomState;
import com.lanmefen.engine.model.StreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JoinRoomHandler implements ReplyHandler {

    private static final String TAG = "URTCSignalClientMsgModule";

    /**
     * Shared context whose engine holds the room state, auth info, session, signal client and
     * listener; both callbacks read and write all of these through it.
     */
    final RoomContext owner;

    JoinRoomHandler(RoomContext owner)
    {
        this.owner = owner;
    }

    @Override
    public void onMessage(String reply, Object requestId) {
        JSONArray streamArray;
        JSONArray userArray;
        JSONObject streamObject;
        JSONObject userObject;
        RemoteUser remoteUser;
        StreamInfo streamInfo;
        String user_id;
        JSONObject data;
        String sessionID;

        Logger.d(TAG, "onjoinroomHandler " + reply);
        try {
            JSONObject resp = new JSONObject(reply);
            // getInt and getString throw JSONException when "err" or "msg" is missing, which jumps
            // to the catch before any state or listener is touched.
            int err = resp.getInt("err");
            String m = resp.getString("msg");

            if(err != 0){
                // Any nonzero err, say 5003, sets the state back to init, and the callback echoes
                // 5003 as code with the server's msg text.
                owner.engine.setRoomState(RoomState.LOGCI_ENGINE_INIT);
                if(owner.engine.getListener() != null) {
                    JSONObject r = new JSONObject();
                    JSONObject d = new JSONObject();
                    r.put("code", err);
                    r.put("msg", m);
                    d.put("uid", owner.engine.getAuthInfo().getUId());
                    d.put("roomid", owner.engine.getAuthInfo().getRoomId());
                    r.put("data", d);
                    owner.engine.getListener().onJoinRoomCallback(r.toString());
                }
                return;
            }

            owner.engine.setRoomState(RoomState.LOGCI_ENGINE_CONNECTED);
            Logger.d(TAG, " set room state to URTCRoomState.LOGCI_ENGINE_CONNECTED");

            data = resp.getJSONObject("data");
            // An existing session is reused, so entries it already holds remain and new users and
            // streams are appended to it.
            if(owner.engine.getRoomSession() == null) {
                owner.engine.setRoomSession(new RoomSession());
            }
            sessionID = data.getString("session_id");
            owner.engine.getRoomSession().setSessionId(sessionID);

            // what the listener hears: the remote users and streams only
            JSONArray remoteUsers = new JSONArray();
            JSONArray remoteStreams = new JSONArray();
            userArray = data.getJSONArray("users");
            // A missing "users" key makes getJSONArray throw, so the catch is reached after the
            // state was already set to connected and the session id stored.
            if(userArray != null) {
                for(int i = 0; i < userArray.length(); i++){
                    userObject = userArray.getJSONObject(i);
                    if(userObject != null){
                        user_id = userObject.getString("user_id");
                        // Skips the local user: with local uid "a" and users a and b, only b
                        // reaches remoteUsers and the session.
                        if(user_id.equals(owner.engine.getAuthInfo().getUId())){
                            continue;
                        }
                        remoteUsers.put(userObject);
                        remoteUser = new RemoteUser();
                        remoteUser.setUserId(user_id);
                        remoteUser.setName("");
                        owner.engine.getRoomSession().add(remoteUser);
                    }
                }
            }

            streamArray = data.getJSONArray("streams");
            if(streamArray != null) {
                for(int i = 0; i < streamArray.length(); i++){
                    streamObject = streamArray.getJSONObject(i);
                    if(streamObject != null){
                        // Streams name their owner in "uid" rather than "user_id"; the local
                        // user's own streams are skipped just as with users.
                        user_id = streamObject.getString("uid");
                        if(user_id.equals(owner.engine.getAuthInfo().getUId())){
                            continue;
                        }
                        remoteStreams.put(streamObject);
                        streamInfo = new StreamInfo();
                        // Each remote stream is recorded as a subscribe-side stream. audio, video,
                        // data and media_type are required and throw if absent, while muteaudio
                        // and mutevideo use optBoolean, which yields false when missing.
                        streamInfo.setStreamType(UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB);
                        streamInfo.setUserId(user_id);
                        streamInfo.setSid(streamObject.getString("sid"));
                        streamInfo.setAudio(streamObject.getBoolean("audio"));
                        streamInfo.setVideo(streamObject.getBoolean("video"));
                        streamInfo.setData(streamObject.getBoolean("data"));
                        streamInfo.setMuteAudio(streamObject.optBoolean("muteaudio"));
                        streamInfo.setMuteVideo(streamObject.optBoolean("mutevideo"));
                        streamInfo.setMediaType(UCloudRtcSdkMediaType.matchValue(streamObject.getInt("media_type")));
                        owner.engine.getRoomSession().add(streamInfo);
                    }
                }
            }

            // Success is reported once the data has been read, before the users and streams.
            if(owner.engine.getListener() != null){
                Logger.d(TAG, "onjoinroomHandler call back begin");
                JSONObject r = new JSONObject();
                JSONObject d = new JSONObject();
                // err is zero on this path, so the reported code is always 0.
                r.put("code", err);
                r.put("msg", m);
                d.put("uid", owner.engine.getAuthInfo().getUId());
                d.put("roomid", owner.engine.getAuthInfo().getRoomId());
                r.put("data", d);
                Logger.d(TAG, "onjoinroomHandler call back end");
                // Runs only when a listener is set, and before onJoinRoomCallback, so the context
                // is notified ahead of the listener.
                owner.notifyJoined();
                owner.engine.getListener().onJoinRoomCallback(r.toString());
            }
            if(owner.engine.getListener() != null){
                owner.engine.getListener().onUsersUpdated(remoteUsers.toString());
                owner.engine.getListener().onStreamsUpdated(remoteStreams.toString());
            }

        }catch (JSONException e){
            // Parse failures are only printed, so no callback is sent and the listener never
            // learns the outcome of a malformed reply.
            e.printStackTrace();
        }
    }

    // Join request timed out: tear down the signal connection and report the failure.
    @Override
    public void onNotify(String notice, Object requestId) {
        try{
            // Read before reset() so the report carries the uid and room id held before teardown.
            String uid = owner.engine.getAuthInfo().getUId();
            String room_id = owner.engine.getAuthInfo().getRoomId();

            owner.engine.reset();
            if(owner.engine.getSignalClient() != null) {
                owner.engine.getSignalClient().disconnect();
            }

            // Cleared whether or not a client existed; disconnect runs only when one does.
            owner.engine.setSignalClient(null);
            // Only the notice's code field is used, and the message text is fixed.
            JSONObject message = new JSONObject(notice);
            // If the notice is not JSON or lacks a numeric "code", the catch is reached after
            // teardown, leaving the state unchanged and the listener uninformed.
            int code = message.getInt("code");
            owner.engine.setRoomState(RoomState.LOGCI_ENGINE_INIT);

            if(owner.engine.getListener() != null) {
                JSONObject r = new JSONObject();
                JSONObject d = new JSONObject();
                r.put("code", code);
                r.put("msg", "msg wait response timeout");
                d.put("uid", uid);
                d.put("roomid", room_id);
                r.put("data", d);
                owner.engine.getListener().onJoinRoomCallback(r.toString());
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
