/*
 * Handles the server's answer to a local publish request and the timeout raised when no answer
 * arrives, changing shared engine state through the room context. On success, the reply's stream
 * id goes onto the camera or screen client for the media type. The stream is then registered and
 * bound through the peer manager, the client moves to pre-offer status and a peer operation
 * starts. On failure or timeout, the client of that media type is cleared and the listener gets a
 * JSON result.
 */
package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.engine.model.RoomState;
import com.lanmefen.engine.model.StreamStatus;
import com.lanmefen.monitor.URTCLogReportManager;
import com.lanmefen.peer.PeerManager;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;
import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PublishHandler implements ReplyHandler {
    /**
     * Room context whose engine holds the camera and screen clients, the listener, the auth info
     * and the room state that both callbacks read and change.
     */
    final  RoomContext msgModule;

    PublishHandler(RoomContext msgModule) {
        this.msgModule = msgModule;
    }

    /**
     * Parses a reply of the form {err, msg, data{media_type, stream_id}}; err 0 takes the success
     * path, and any other value takes the failure path, which returns early.
     */
    @Override
    public void onMessage(String msg, Object msgType)
    {

        Logger.d("URTCSignalClientMsgModule", "onPublishHandler " + msg);
        try {

                // Checked before parsing, so a reply that comes after the room is closed changes
                // no client, stream or listener state.
                if ( (RoomState.LOGCI_ENGINE_ROOM_CLOSED == this.msgModule.engine.getRoomState()) )
                {
                    Logger.d("URTCSignalClientMsgModule", "publish when room closed");
                    return;
                }

            JSONObject jsonCotent = new JSONObject(msg);
            int err = jsonCotent.getInt("err");
            String msgdecs = jsonCotent.getString("msg");

            Logger.d("URTCSignalClientMsgModule", "onPublishHandler err " + err);
            Logger.d("URTCSignalClientMsgModule", "onPublishHandler msgdesc " + msgdecs);


            // data is read before err is tested, so a reply without it ends in the catch below,
            // with no callback on either path.
            JSONObject jsonDataBody = jsonCotent.getJSONObject("data");
            if (err != 0)
            {
                 boolean audio = false;
                 boolean video = false;

                 int type = jsonDataBody.getInt("media_type");
                this.msgModule.engine.updatePublishState(type, true);
                // The client's audio and video flags are copied before it is cleared so the
                // callback can report them; if the client is already null, or the type is neither
                // video nor screen, both stay false.
                if (type == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal())
                {
                    if (this.msgModule.engine.getCamClient() != null) {
                        audio = this.msgModule.engine.getCamClient().mAudio;
                        video = this.msgModule.engine.getCamClient().mVideo;
                        this.msgModule.engine.setCamClient(null);
                        Logger.d("URTCSignalClientMsgModule", "onPublishHandler setCamClient null for err != 0");
                    }
                }

                if (type == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal())
                {
                    if (this.msgModule.engine.getScreenClient() != null){
                        audio = this.msgModule.engine.getScreenClient().mAudio;
                        video = this.msgModule.engine.getScreenClient().mVideo;
                        this.msgModule.engine.setScreenClient(null);
                        Logger.d("URTCSignalClientMsgModule", "onPublishHandler setScreenClient null for err != 0");
                    }
                }
                    Logger.d("URTCSignalClientMsgModule", "onPublishHandler call back ");

                    //回调上层
                    if (this.msgModule.engine.getListener() != null)
                    {
                        Logger.d("URTCSignalClientMsgModule", "onPublishHandler call back begin");

                        // Builds the result for onPublishResult; for example, err 5 on a video
                        // publish whose camera client had audio on and video off gives {code:5,
                        // msg, data:{uid, mtype:<video ordinal>, audio:true, video:false}}.
                        JSONObject jsonContnetResult = new JSONObject();
                        JSONObject jsonContentData = new JSONObject();
                        jsonContnetResult.put("code", err);
                        jsonContnetResult.put("msg", msgdecs);

                        jsonContentData.put("uid", this.msgModule.engine.getAuthInfo().getUId());
                        jsonContentData.put("mtype", type);
                        jsonContentData.put("audio", audio);
                        jsonContentData.put("video", video);

                        jsonContnetResult.put("data", jsonContentData);
                        Logger.d("URTCSignalClientMsgModule", "onPublishHandler call back end");
                        this.msgModule.engine.getListener().onPublishResult(jsonContnetResult.toString());
                    }

                    // The failure is also reported to the log report manager as a publish stream
                    // error for this media type, whether or not a listener is set.
                    URTCLogReportManager.getInstance().sendErrorStreamMsg(this.msgModule.engine, 1, "",
                            UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_PUB.ordinal(),
                            type);

                return;
            }
            String rsubid = "";
            rsubid = jsonDataBody.getString("stream_id");
            // These defaults reach addStreamInfo only for a media type that is neither video nor
            // screen, since for those two types the flags come from the client or the method
            // returns below.
            boolean video = false;
            boolean audio = true;
            int type = jsonDataBody.getInt("media_type");

            if (type == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal())
            {

                    if (this.msgModule.engine.getCamClient() == null)
                    {
                        audio = true;
                        video = false;
                    }else {
                        audio = this.msgModule.engine.getCamClient().mAudio;
                        video = this.msgModule.engine.getCamClient().mVideo;

                        this.msgModule.engine.getCamClient().mStreamId = rsubid;
                        this.msgModule.engine.getCamClient().stopped = false;
                        this.msgModule.engine.getCamClient().mStatus = StreamStatus.STREAM_STATUS_NEWPEER; //流还没有准备
                    }
            }
            else
            if (type == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal())
            {

                    if (this.msgModule.engine.getScreenClient() == null)  //已经被清除了
                    {
                        audio = true;
                        video = false;
                    }else {
                        audio = this.msgModule.engine.getScreenClient().mAudio;
                        video = this.msgModule.engine.getScreenClient().mVideo;

                        this.msgModule.engine.getScreenClient().stopped = false;
                        this.msgModule.engine.getScreenClient().mStreamId = rsubid;
                        this.msgModule.engine.getScreenClient().mStatus = StreamStatus.STREAM_STATUS_NEWPEER;
                    }
            }

            // If the client of this media type is gone, no stream info is added and no peer step
            // runs, so the status lines below never dereference a cleared client.
            if (null == (type == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal()
                    ? this.msgModule.engine.getScreenClient() : this.msgModule.engine.getCamClient()))
            {
                Logger.d("URTCSignalClientMsgModule", "publish cancel when the client of its media type is null" );
                return;
            }

            // Reached only when the client for the type exists; any type other than screen is
            // checked against the camera client.
            this.msgModule.engine.addStreamInfo(rsubid, UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_PUB.ordinal(), type, audio, video, this.msgModule.engine);

            PeerManager.getInstance().bindStream(rsubid);  //依据streamid 绑定到正确的视频流

                     //先标记为屏幕未就绪
                    if (type == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal())
                    {
                        // The status moves from new-peer to pre-offer only after the stream is
                        // bound; for a type that is neither video nor screen, neither branch runs,
                        // yet the peer operation below still starts.
                        this.msgModule.engine.getCamClient().mStatus = StreamStatus.STREAM_STATUS_PREOFFER;
                    }
                    else
                    if (type == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal())
                    {
                        this.msgModule.engine.getScreenClient().mStatus = StreamStatus.STREAM_STATUS_PREOFFER;
                    }

                    // Starts peer work for the published stream with the publish stream type, the
                    // media type and operation code 3.
                    this.msgModule.runPeerOperation(rsubid, UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_PUB.ordinal(), type,  3);

            }catch (JSONException e) {
                // Malformed JSON is only printed; state changed before the error is not undone and
                // the listener is not called.
                e.printStackTrace();
        }
    }

    /**
     * Runs when the publish request gets no reply in time; media_type and user_id come from
     * data.data of the wrapped request, and the error code comes from the root.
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

            // Only the client is cleared here; unlike a failed reply, the publish state is not
            // updated, no error report is sent, and a type other than video or screen clears
            // nothing.
            if (mediatype == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal())
            {
                this.msgModule.engine.setCamClient(null);
                Logger.d("URTCSignalClientMsgModule", "onPublishHandler setCamClient null for onFail");
            }else if (mediatype == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal())
                this.msgModule.engine.setScreenClient(null);

            // The timeout result carries a fixed message and only uid and mtype in data, with no
            // audio or video flags.
            JSONObject jsonContnetResult = new JSONObject();
            JSONObject jsonAck = new JSONObject();
            jsonContnetResult.put("code", rootJsonCotent.getInt("code"));
            jsonContnetResult.put("msg", "msg wait response timeout");
            jsonAck.put("uid", userid);
            jsonAck.put("mtype", mediatype);
            jsonContnetResult.put("data", jsonAck);
            if (this.msgModule.engine.getListener() != null)
            {
                this.msgModule.engine.getListener().onPublishResult(jsonContnetResult.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
