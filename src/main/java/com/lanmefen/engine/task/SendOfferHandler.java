/*
 * Handles the reply to an SDP offer sent to the signal server and the timeout raised when none
 * comes. A reply with err 0 is passed whole to the room context's handleOfferResponse. A timeout
 * resends the same offer under a new request id once, then tells the listener the SDP swap failed.
 */
package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.sdkengine.define.UCloudRtcSdkErrorCode;
import com.lanmefen.util.IdGenerator;
import com.lanmefen.util.Logger;

import org.json.JSONObject;

class SendOfferHandler implements ReplyHandler {

    final  RoomContext msgModule;
    /**
     * Timeout count at which onNotify stops resending and reports failure.
     */
    private int maxRetries = 2;
    /**
     * Timeouts seen since the last reply or failure; this one field is shared by every offer this
     * handler serves.
     */
    private int retryCount = 0;

    SendOfferHandler(RoomContext msgModule) {
        this.msgModule = msgModule;
    }

    @Override
    public void onMessage(String msg, Object type) {
        // Any reply, successful or not, clears the timeout count so a later offer starts with a
        // full retry.
        if (retryCount != 0)
            retryCount = 0;

        try {
            JSONObject jsonCotent = new JSONObject(msg);
            int err = jsonCotent.getInt("err");
            String msgdecs = jsonCotent.getString("msg");

            if (err == 0) {
                Logger.d("URTCSignalClientMsgModule", "onSendOfferHandler sdp received err = 0 ");
                this.msgModule.handleOfferResponse(msg);
            } else {
                // A nonzero err is only logged; no retry and no listener callback follow.
                Logger.d("URTCSignalClientMsgModule", "sdp offer send receive error " + err + "msg: " + msgdecs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //callback fail.
    @Override
    public void onNotify(String msg, Object type) {
        Logger.d("URTCSignalClientMsgModule", "send sdp not response " + retryCount);
        try {

            // With maxRetries 2, the first timeout raises the count to 1 and resends. The second
            // raises it to 2 and reports NET_ERR_SDP_SWAP_FAIL. The count is reset when a reply
            // arrives or the offer fails.
            if (++retryCount < maxRetries) {
                // The resend rebuilds the offer from the timed-out request: stream id, stream type
                // and media type from data.data.src, and SDP text, type and bitrates from
                // data.data.sdp.
                JSONObject rootJsonCotent = new JSONObject(msg);
                JSONObject jsonDataObj = rootJsonCotent.getJSONObject("data");
                JSONObject jsonCotent = jsonDataObj.getJSONObject("data");

                JSONObject jsonSrc = jsonCotent.getJSONObject("src");
                JSONObject jsonSdp = jsonCotent.getJSONObject("sdp");

                int rSubStreamType = jsonSrc.getInt("stream_type");
                String rSubId = jsonSrc.getString("stream_id");
                int rSubType = jsonSrc.getInt("media_type");
                String sdp = jsonSdp.getString("sdpcontent");
                String sdptype = jsonSdp.getString("type");
                int minbitrate = jsonSdp.getInt("minbitrate");
                int maxbitrate = jsonSdp.getInt("maxbitrate");

                String msgid = IdGenerator.createRequestId();

                // With no signal client nothing is sent, yet the count stays raised, so the next
                // timeout reports failure.
                if (this.msgModule.engine.getSignalClient() != null) {
                    this.msgModule.engine.getSignalClient().sendOffer(msgid, this.msgModule.engine.getAuthInfo().getUId(),
                            rSubId, rSubStreamType, rSubType, sdptype, sdp, minbitrate, maxbitrate);

                    // The new id is registered with the context's sendOfferHandler so the resend's
                    // own reply or timeout is handled.
                    this.msgModule.engine.registerRequest(msgid, this.msgModule.sendOfferHandler);
                }
            } else {
                retryCount = 0;
                if (this.msgModule.engine.getListener() != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", UCloudRtcSdkErrorCode.NET_ERR_SDP_SWAP_FAIL.ordinal());
                    this.msgModule.engine.getListener().onSdpSwapFailed(jsonObject.toString());
                }
            }
        } catch (Exception e) {
            // A JSON error after the count is raised leaves it raised; neither a resend nor a
            // failure report happens.
            e.printStackTrace();
        }
    }
}
