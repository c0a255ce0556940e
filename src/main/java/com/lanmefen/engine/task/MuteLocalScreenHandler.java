/*
 * Handles the server's reply to a request that mutes or unmutes the local screen-share stream, and
 * the timeout notice for it. onMessage checks the reply's stream_id against the current screen
 * client and applies the state through PeerManager on success. It reports the result to the
 * listener's notifyLocalMute whatever the outcome, and unlike the camera handlers it sends no log
 * report. onNotify turns a timeout payload into the same callback without changing stream state.
 */
package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.peer.PeerManager;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkTrackType;

import org.json.JSONException;
import org.json.JSONObject;

class MuteLocalScreenHandler implements ReplyHandler {
    final RoomContext module;

    MuteLocalScreenHandler(RoomContext module) {
        this.module = module;
    }

    @Override
    public void onMessage(String message, Object data) {
        try {
            JSONObject json = new JSONObject(message);
            int err = json.getInt("err");
            String msg = json.getString("msg");

            JSONObject jsondata = json.getJSONObject("data");
            String streamid = jsondata.getString("stream_id");
            boolean mute = jsondata.getBoolean("mute");

            // A reply for another stream, or arriving with no screen client set, produces no
            // callback at all.
            if (module.sdkContext.getScreenClient() != null && module.sdkContext.getScreenClient().mStreamId.equals(streamid)) {
                if (err == 0) {
                    // Only a successful reply changes the mute state; a failure is still reported
                    // below with the server's code and msg.
                    PeerManager.getInstance().setLocalScreenMute(streamid, mute);
                }

                JSONObject resultJson = new JSONObject();
                resultJson.put("code", err);
                resultJson.put("msg", msg);

                JSONObject muteJson = new JSONObject();
                // A screen stream's mute is reported as the screen media type with the video track
                // type.
                muteJson.put("mtype", UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal());
                muteJson.put("ttype", UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO.ordinal());
                muteJson.put("mute", mute);

                resultJson.put("data", muteJson);
                if (module.sdkContext.getListener() != null) {
                    module.sdkContext.getListener().notifyLocalMute(resultJson.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotify(String msg, Object data) {
        //收到远端mutestream xx code xx msg：msg wait response timeout
        try {
            // The request's fields sit under data.data, with code at the top level.
            JSONObject json = new JSONObject(msg);
            JSONObject jsonData = json.getJSONObject("data");
            jsonData = jsonData.getJSONObject("data");
            int mediatype = jsonData.getInt("media_type");
            int tracktype = jsonData.getInt("track_type");
            // stream_type must be present; its value is unused
            jsonData.getInt("stream_type");
            String userid = jsonData.getString("user_id");
            String streamid = jsonData.getString("stream_id");
            boolean mute = jsonData.getBoolean("mute");

            // A timeout only reports the failure; the local stream stays.

            JSONObject resultJson = new JSONObject();
            JSONObject datajo = new JSONObject();
            // The callback code is the timeout's own code and msg is a fixed text. mtype and ttype
            // are echoed from the request rather than fixed as they are in onMessage.
            resultJson.put("code", json.getInt("code"));
            resultJson.put("msg", "msg wait response timeout");
            datajo.put("uid", userid);
            datajo.put("mtype", mediatype);
            datajo.put("ttype", tracktype);
            datajo.put("mute", mute);
            resultJson.put("data", datajo);
            if (module.sdkContext.getListener() != null) {
                module.sdkContext.getListener().notifyLocalMute(resultJson.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
