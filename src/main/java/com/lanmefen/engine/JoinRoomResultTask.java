/*
 * Handles the server's join-room reply: parses code, message and optional room id, and on success
 * marks the engine as in the room and no longer reconnecting before starting auto-publish. The
 * listener then receives onJoinRoomResult, whose code on success is whatever autoPublishStreams
 * returned, so a failed auto-publish surfaces as a failed join.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class JoinRoomResultTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    JoinRoomResultTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    @Override
    public void run() {
        Logger.d(" URTCSdkEngineImpl", " onLogicJoinRoom " + this.json);
        try {
            JSONObject jsonObject = new JSONObject(this.json);
            int resultcode = jsonObject.getInt("code");
            // getString throws when "msg" is missing, so such a reply reaches no listener and only
            // its stack trace is printed.
            String resultmsg = jsonObject.getString("msg");
            // A reply without "data" still reaches the listener, with an empty room id.
            JSONObject roinfo = jsonObject.optJSONObject("data");
            String rid = "";
            if (roinfo != null) {
                // If "data" exists but lacks "roomid", the JSONException aborts the whole
                // callback, including the state changes below.
                rid = roinfo.getString("roomid");
            }
            if (resultcode == 0) {
                this.engine.inRoom = true;
                this.engine.reconnecting = false;
                Logger.d(" URTCSdkEngineImpl", "autoPublish " + this.engine.autoPublish + " pubcam " + this.engine.localCameraPublish + " mAudiomode: " + this.engine.audioOnly);
                // the result reported to the listener becomes the auto-publish result
                resultcode = this.engine.autoPublishStreams();
            }
            if (this.engine.eventListener != null) {
                Logger.d(" URTCSdkEngineImpl", " onJoinRoomResult begin resultcode " + resultcode);
                this.engine.eventListener.onJoinRoomResult(resultcode, resultmsg, rid);
                Logger.d(" URTCSdkEngineImpl", " onJoinRoomResult end");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
