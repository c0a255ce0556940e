/*
 * Handles the server's reply to an unsubscribe request, and the timeout notice for one. onMessage
 * drops the local stream info for the reply's stream and then reports the result to the listener's
 * notifyUnSubStream. onNotify does the same for a timeout and also removes the stream from
 * getRemoteStreams. Both callbacks carry code, msg and a data object with uid and mtype, with no
 * track type.
 */
package com.lanmefen.engine.task;

import com.lanmefen.util.Logger;
import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;

import org.json.JSONException;
import org.json.JSONObject;

class UnSubStreamHandler implements ReplyHandler {
    final RoomContext module;

    UnSubStreamHandler(RoomContext module) {
        this.module = module;
    }

    @Override
    public void onMessage(String message, Object data) {
        // The whole raw reply is logged before parsing, so it is visible even if parsing fails.
        Logger.d("URTCSignalClientMsgModule", "onUnSubStreamHandler " + message);
        try {
            JSONObject json = new JSONObject(message);
            int err = json.getInt("err");
            String msgdesc = json.getString("msg");
            Logger.d("URTCSignalClientMsgModule", "onUnSubStreamHandler err " + err);
            Logger.d("URTCSignalClientMsgModule", "onUnSubStreamHandler msgdesc " + msgdesc);
            JSONObject jsonData = json.getJSONObject("data");
            String streamid = jsonData.getString("stream_id");
            String userid = jsonData.getString("user_id");
            int mediatype = jsonData.getInt("media_type");

            // The stream info is removed before err is checked, so the local record goes whether
            // or not the server accepted the unsubscribe.
            this.module.sdkContext.removeStreamInfo(streamid, UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB.ordinal(), mediatype);
            // On success the callback sends code 0 and an empty msg, discarding the server's msg.
            if (err == 0) {
                if (module.sdkContext.getListener() != null) {
                    JSONObject resultOduleCall = new JSONObject();
                    JSONObject datajo = new JSONObject();
                    resultOduleCall.put("code", 0);
                    resultOduleCall.put("msg", "");
                    datajo.put("uid", userid);
                    datajo.put("mtype", mediatype);
                    resultOduleCall.put("data", datajo);
                    module.sdkContext.getListener().notifyUnSubStream(resultOduleCall.toString());
                }
            } else {
                // On failure the server's err and msg are passed through unchanged.
                if (module.sdkContext.getListener() != null) {
                    JSONObject resultOduleCall = new JSONObject();
                    JSONObject datajo = new JSONObject();
                    resultOduleCall.put("code", err);
                    resultOduleCall.put("msg", msgdesc);
                    datajo.put("uid", userid);
                    datajo.put("mtype", mediatype);
                    resultOduleCall.put("data", datajo);
                    module.sdkContext.getListener().notifyUnSubStream(resultOduleCall.toString());
                }
            }
        } catch (JSONException e) {
            // A missing field throws before removeStreamInfo runs, so a malformed reply changes
            // nothing and sends no callback.
            e.printStackTrace();
        }
    }

    @Override
    public void onNotify(String msg, Object data) {
        //收到远端unsubscribestream xx code xx msg：msg wait response timeout
        try {
            JSONObject json = new JSONObject(msg);
            JSONObject jsonData = json.getJSONObject("data");
            jsonData = jsonData.getJSONObject("data");
            // Unlike in the mute timeouts, the target stream's fields sit in a dst object under
            // data.data.
            JSONObject dst = jsonData.getJSONObject("dst");
            int mediatype = dst.getInt("media_type");
            String userid = dst.getString("user_id");
            String streamid = dst.getString("stream_id");

            //报错则从remoteSteams移除, 通知外部移除
            module.sdkContext.getRemoteStreams().remove(streamid);
            // Both removals come before the callback and are keyed by the dst stream_id.
            this.module.sdkContext.removeStreamInfo(streamid, UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB.ordinal(), mediatype);

            JSONObject resultJson = new JSONObject();
            JSONObject datajo = new JSONObject();
            // code comes from the payload's top level, and msg is a fixed timeout text.
            resultJson.put("code", json.getInt("code"));
            resultJson.put("msg", "msg wait response timeout");
            datajo.put("uid", userid);
            datajo.put("mtype", mediatype);
            resultJson.put("data", datajo);
            if (module.sdkContext.getListener() != null) {
                module.sdkContext.getListener().notifyUnSubStream(resultJson.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
