/*
 * Handles the server's reply to a request that mutes or unmutes the video of a subscribed remote
 * stream, and the timeout notice for it. onMessage maps the reply's stream_id through
 * getStreamUserMap to a key in getRemoteStreams, and stops silently if either lookup fails.
 * Otherwise it applies the video mute through PeerManager on success, logs the operation, and
 * calls notifyRemoteMute. onNotify treats a timeout as the end of the subscription and removes the
 * stream from the shared records before telling the listener.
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

class MuteRemoteVideoHandler implements ReplyHandler {
    final RoomContext module;

    MuteRemoteVideoHandler(RoomContext module) {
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
            // The map gives the key under which the remote stream is stored, while PeerManager
            // below is addressed by the server stream id.
            String sessionStreamid = module.sdkContext.getStreamUserMap().get(streamid);

            // No mapping, or an empty one, means the stream is not tracked, so no state changes
            // and no callback fires.
            if (sessionStreamid == null || sessionStreamid.equals("")) {
                return;
            }

            // Here the record only confirms that the stream exists; unlike in the remote audio
            // handler, its media type is not used.
            RemoteStreamInfo remoteStreamInfo = module.sdkContext.getRemoteStreams().get(sessionStreamid);
            if (remoteStreamInfo == null) {
                return;
            }

            // A failed reply keeps the old state but is still logged and reported.
            if (err == 0) {
                PeerManager.getInstance().setRemoteVideoMute(streamid, mute);
            }

            JSONObject resultJson = new JSONObject();
            resultJson.put("code", err);
            resultJson.put("msg", msg);
            JSONObject muteJson = new JSONObject();
            muteJson.put("uid", userid);
            // Video media type with video track type; the remote audio handler sends the same
            // mtype with the audio track type.
            muteJson.put("mtype", UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal());
            muteJson.put("ttype", UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO.ordinal());
            muteJson.put("mute", mute);
            resultJson.put("data", muteJson);

            // log report operation codes: 8 mute, 7 unmute
            int type;
            if (mute) {
                type = 8;
            } else {
                type = 7;
            }
            // The report goes out whatever err is, with the subscribe stream type and a fixed
            // video media type.
            URTCLogReportManager.getInstance().sendOpSubStreamMsg(module.sdkContext, type, streamid, sessionStreamid, userid,
                    UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB.ordinal(),
                    UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal());

            if (module.sdkContext.getListener() != null) {
                module.sdkContext.getListener().notifyRemoteMute(resultJson.toString());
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
            // Removal is done before the callback, so the listener sees the stream already gone.
            module.sdkContext.removeStreamInfo(streamid, UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB.ordinal(), mediatype);

            JSONObject resultJson = new JSONObject();
            JSONObject datajo = new JSONObject();
            // code comes from the payload and msg is fixed; mtype and ttype echo the request.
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
