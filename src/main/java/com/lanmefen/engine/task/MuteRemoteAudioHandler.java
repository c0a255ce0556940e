/*
 * Handles the server's reply to a request that mutes or unmutes the audio of a subscribed remote
 * stream, and the timeout notice for it. onMessage maps the reply's stream_id through
 * getStreamUserMap to a key in getRemoteStreams, and goes on only when both lookups succeed. It
 * then applies the mute through PeerManager on success, logs the operation, and passes the result
 * to notifyRemoteMute. onNotify treats a timeout as losing the subscription: it drops the stream
 * from the shared remote records before notifying the listener.
 */
package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.engine.RemoteStreamInfo;
import com.lanmefen.monitor.URTCLogReportManager;
import com.lanmefen.peer.PeerManager;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkTrackType;

import org.json.JSONException;
import org.json.JSONObject;

class MuteRemoteAudioHandler implements ReplyHandler {
    final RoomContext module;

    MuteRemoteAudioHandler(RoomContext module) {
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
            String userid = jsondata.getString("user_id");
            boolean mute = jsondata.getBoolean("mute");
            // The map turns the server's stream id into the key under which the remote stream is
            // stored. The mute itself is still applied using the server stream id.
            String sessionStreamid = module.sdkContext.getStreamUserMap().get(streamid);

            // A null or empty mapping means the stream is not tracked, so the reply is ignored
            // with no callback.
            if (sessionStreamid == null || sessionStreamid.equals("")) {
                return;
            }

            RemoteStreamInfo remoteStreamInfo = module.sdkContext.getRemoteStreams().get(sessionStreamid);
            // The stream record is needed below for its media type in the log report.
            if (remoteStreamInfo == null) {
                return;
            }


            if (err == 0) {
                // Only success changes the mute state; a failure is still logged and reported.
                PeerManager.getInstance().setRemoteMute(streamid, mute);
            }

            JSONObject muteJson = new JSONObject();
            muteJson.put("code", err);
            muteJson.put("msg", msg);
            JSONObject datajo = new JSONObject();
            datajo.put("uid", userid);
            datajo.put("mtype", UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal());
            datajo.put("ttype", UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_AUDIO.ordinal());
            datajo.put("mute", mute);

            muteJson.put("data", datajo);

            // log report operation codes: 10 mute, 9 unmute
            int type;
            if (mute) {
                type = 10;
            } else {
                type = 9;
            }
            // Unlike in the local handlers, this log report is sent whatever err is, and it
            // carries both stream ids and the user id.
            URTCLogReportManager.getInstance().sendOpSubStreamMsg(module.sdkContext, type, streamid, sessionStreamid, userid,
                    UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB.ordinal(),
                    remoteStreamInfo.mMediatype.ordinal());

            if (module.sdkContext.getListener() != null) {
                module.sdkContext.getListener().notifyRemoteMute(muteJson.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotify(String msg, Object data) {
        //收到远端mutestream xx code xx msg：msg wait response timeout
        try {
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

            //报错则从remoteSteams移除, 通知外部移除
            module.sdkContext.getRemoteStreams().remove(streamid);
            // Both records are removed before the callback, so the listener is told only after the
            // stream is gone locally.
            module.sdkContext.removeStreamInfo(streamid, UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB.ordinal(), mediatype);

            JSONObject resultJson = new JSONObject();
            JSONObject datajo = new JSONObject();
            // code comes from the timeout payload and msg is fixed; mtype and ttype echo the
            // request.
            resultJson.put("code", json.getInt("code"));
            resultJson.put("msg", "msg wait response timeout");
            datajo.put("uid", userid);
            datajo.put("mtype", mediatype);
            datajo.put("ttype", tracktype);
            datajo.put("mute", mute);
            resultJson.put("data", datajo);
            if (module.sdkContext.getListener() != null) {
                module.sdkContext.getListener().notifyRemoteMute(resultJson.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
