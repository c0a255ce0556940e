/*
 * Handles the server's reply to a request that mutes or unmutes the video of the local camera
 * stream, and the timeout notice for it. onMessage acts only on a reply whose stream_id belongs to
 * the camera client. On success it sets the video mute through PeerManager and logs the operation.
 * Either way, it passes a JSON result to the listener's notifyLocalMute. onNotify turns a timeout
 * payload into the same callback shape without touching stream state.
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

class MuteLocalVideoHandler implements ReplyHandler {
    final RoomContext module;

    MuteLocalVideoHandler(RoomContext module) {
        this.module = module;
    }

    @Override
    public void onMessage(String message, Object data) {
        try {
            Logger.d("URTCSignalClientMsgModule", " muteLocalVideoHandler ");
            JSONObject json = new JSONObject(message);
            int err = json.getInt("err");
            String msg = json.getString("msg");
            JSONObject jsondata = json.getJSONObject("data");

            String streamid = jsondata.getString("stream_id");
            boolean mute = jsondata.getBoolean("mute");

            // With no camera client, or with a reply for another stream id, nothing is changed and
            // no callback fires.
            if (module.sdkContext.getCamClient() != null && module.sdkContext.getCamClient().mStreamId.equals(streamid)) {


                // A failed reply leaves the mute state as it was, but it is still passed to the
                // listener with the server's code and msg.
                if (err == 0) {
                    PeerManager.getInstance().setLocalVideoMute(streamid, mute);

                    // log report operation codes: 8 mute, 7 unmute
                    int type;
                    if (mute) {
                        type = 8;
                    } else {
                        type = 7;
                    }
                    // The media type logged here is always video, whereas the audio handler logs
                    // the camera client's mMediatype.
                    URTCLogReportManager.getInstance().sendOpStreamMsg(module.sdkContext, type, streamid,
                            UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_PUB.ordinal(),
                            UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal());
                }

                JSONObject resultJson = new JSONObject();
                resultJson.put("code", err);
                resultJson.put("msg", msg);

                JSONObject muteJson = new JSONObject();
                // Video media type with video track type. The audio handler uses the same mtype
                // with the audio track type, which is how a listener tells the two apart.
                muteJson.put("mtype", UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal());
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
            // code is at the top level, and the original request's fields are nested under
            // data.data.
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
            // msg is a fixed timeout text, not one taken from the payload.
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
