/*
 * Handles the server's answer to an unpublish request and the timeout raised when none arrives.
 * Both paths take the stream id from the camera or screen client for the media type and clear that
 * client. They then update the publish state, drop the publish stream info and send
 * onUnPublishResult to the listener. Only the reply path goes on to start a peer operation for the
 * stream.
 */
package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.sdkengine.define.UCloudRtcRenderView;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;
import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class UnPublishHandler implements ReplyHandler {
    final  RoomContext msgModule;

    UnPublishHandler(RoomContext msgModule) {
        this.msgModule = msgModule;
    }

    /**
     * The local cleanup runs whatever err the reply carries; err and msg are only passed through
     * to the listener.
     */
    @Override
    public void onMessage(String msg, Object type)
    {
        Logger.d("URTCSignalClientMsgModule", "onUnPublishHandler " + msg);
        try {
            JSONObject jsonCotent = new JSONObject(msg);
            int err = jsonCotent.getInt("err");
            String msgdecs = jsonCotent.getString("msg");

            Logger.d("URTCSignalClientMsgModule", "onUnPublishHandler err " + err);
            Logger.d("URTCSignalClientMsgModule", "onUnPublishHandler msgdesc " + msgdecs);

            JSONObject jsonDataBody = jsonCotent.getJSONObject("data");
            int rmediatype = jsonDataBody.getInt("media_type");

            String rsubid = "";
            UCloudRtcRenderView localview = null;
            // The stream id is taken before the client is set to null; any media type other than
            // video is handled as screen here.
            if (rmediatype == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal()) {
                rsubid = this.msgModule.engine.getCamClient().mStreamId;
                localview =  this.msgModule.engine.getCamClient().renderView;
                this.msgModule.engine.setCamClient(null);
                Logger.d("URTCSignalClientMsgModule", "onUnPublishHandler clean  setCamClient null");
            } else {
                rsubid = this.msgModule.engine.getScreenClient().mStreamId;
                localview = this.msgModule.engine.getScreenClient().renderView;

                this.msgModule.engine.setScreenClient(null);
            }

            //同时在本地将其推流清除
            this.msgModule.engine.updatePublishState(rmediatype, true);
            // Removes the publish stream entry keyed by the saved stream id and the media type.
            this.msgModule.engine.removeStreamInfo(rsubid, UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_PUB.ordinal(), rmediatype);

            if (this.msgModule.engine.getListener() != null)
            {
                // Result example: err 0 on a screen unpublish gives {code:0, msg,
                // data:{mtype:<screen ordinal>}}; unlike the publish result, it has no uid.
                JSONObject jsonContnetResult = new JSONObject();
                jsonContnetResult.put("code", err);
                jsonContnetResult.put("msg", msgdecs);

                JSONObject jsonAck = new JSONObject();

                jsonAck.put("mtype", rmediatype);

                jsonContnetResult.put("data", jsonAck);

                this.msgModule.engine.getListener().onUnPublishResult(jsonContnetResult.toString());
            }

            // Peer work for the stream starts with operation code 4, after the listener has
            // already been told the result.
            this.msgModule.runPeerOperation(rsubid, UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_PUB.ordinal(), rmediatype,    4);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the unpublish request times out; media_type and user_id come from data.data of the
     * wrapped request, and the code comes from the root.
     */
    @Override
    public void onNotify(String msg, Object type)
    {
        try {

            JSONObject rootJsonCotent = new JSONObject(msg);
            JSONObject jsonDataObj = rootJsonCotent.getJSONObject("data");
            JSONObject jsonCotent = jsonDataObj.getJSONObject("data");

            int mediatype = jsonCotent.getInt("media_type");
            String userid = jsonCotent.getString("user_id");

            String rsubid = "";
            // The stream id is read from the client of the timed-out media type.
            rsubid = (mediatype == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal()
                    ? this.msgModule.engine.getScreenClient() : this.msgModule.engine.getCamClient()).mStreamId;
            // Clearing checks both types, unlike the stream id lookup, so a type other than video
            // or screen reads the camera client's id but clears nothing.
            if (mediatype == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal())
            {
                this.msgModule.engine.setCamClient(null);
                Logger.d("URTCSignalClientMsgModule", "onUnPublishHandler fail  setCamClient null");
            }else if (mediatype == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal())
                this.msgModule.engine.setScreenClient(null);

            // The timeout is handled as a completed unpublish: publish state and stream info are
            // updated just as for a reply, but no peer operation follows.
            this.msgModule.engine.updatePublishState(mediatype, true);
            this.msgModule.engine.removeStreamInfo(rsubid, UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_PUB.ordinal(), mediatype);

            JSONObject jsonContnetResult = new JSONObject();
            JSONObject jsonAck = new JSONObject();
            jsonContnetResult.put("code", rootJsonCotent.getInt("code"));
            jsonContnetResult.put("msg", "msg wait response timeout");
            jsonAck.put("uid", userid);
            jsonAck.put("mtype", mediatype);
            jsonContnetResult.put("data", jsonAck);

            if (this.msgModule.engine.getListener() != null)
                this.msgModule.engine.getListener().onUnPublishResult(jsonContnetResult.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
