/*
 * Handles the server's reply to a request that mutes or unmutes the audio of the local camera
 * stream, and the timeout notice for such a request. onMessage acts only when the reply's
 * stream_id matches the current camera client. On success it applies the new state through
 * PeerManager and logs the operation. Whatever the outcome, it passes a JSON result to the
 * listener's notifyLocalMute. onNotify builds the same callback shape from a timeout payload and
 * leaves stream state alone.
 */
package com.lanmefen.engine.task;

import com.lanmefen.util.Logger;
import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.monitor.URTCLogReportManager;
import com.lanmefen.peer.PeerManager;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkTrackType;

import org.json.JSONException;
import org.json.JSONObject;

class MuteLocalAudioHandler implements ReplyHandler {
    final RoomContext module;

    MuteLocalAudioHandler(RoomContext module) {
        this.module = module;
    }

    @Override
    public void onMessage(String message, Object data) {
        Logger.d("URTCSignalClientMsgModule", " muteLocalAudioHandler ");
        try {
            JSONObject json = new JSONObject(message);
            // err is the server's result code, where 0 means success; it is passed on unchanged as
            // code in the callback.
            int err = json.getInt("err");
            String msg = json.getString("msg");

            JSONObject jsondata = json.getJSONObject("data");
            String streamid = jsondata.getString("stream_id");
            boolean mute = jsondata.getBoolean("mute");


            // Replies for another stream, or arriving when no camera client exists, are dropped
            // with no callback. The null test must come first because mStreamId is read from the
            // client.
            if (module.sdkContext.getCamClient() != null && module.sdkContext.getCamClient().mStreamId.equals(streamid)) {
                if (err == 0) {
                    PeerManager.getInstance().setLocalAudioMute(streamid, mute);

                    // log report operation codes: 10 mute, 9 unmute
                    int type;
                    if (mute) {
                        type = 10;
                    } else {
                        type = 9;
                    }
                    // The logged media type is the camera client's own mMediatype ordinal, while
                    // the stream type is always the publish type.
                    URTCLogReportManager.getInstance().sendOpStreamMsg(module.sdkContext, type, streamid,
                            UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_PUB.ordinal(),
                            module.sdkContext.getCamClient().mMediatype.ordinal());
                }

                JSONObject resultJson = new JSONObject();
                resultJson.put("code", err);
                resultJson.put("msg", msg);

                JSONObject muteJson = new JSONObject();
                // The video media type with the audio track type marks this result as the camera
                // stream's audio. The video handler sends the same mtype with the video track
                // type.
                muteJson.put("mtype", UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal());
                muteJson.put("ttype", UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_AUDIO.ordinal());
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
            // The outer object holds code, and the original request's fields sit two levels down
            // under data.data.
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
            // code comes from the timeout payload, but msg is a fixed text. Here, unlike in
            // onMessage, mtype and ttype echo the request and uid is added.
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
