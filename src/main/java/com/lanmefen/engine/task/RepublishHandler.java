/*
 * Reads the media type from the unpublish reply and takes the stream id, audio and video flags
 * from the camera or screen client and its size from the matching profile. It then drops the old
 * PUB stream info, restarts local publishing, and sends a fresh publish request whose reply is
 * routed to the shared publishCallback. onNotify does nothing.
 */
package com.lanmefen.engine.task;

import com.lanmefen.util.IdGenerator;
import com.lanmefen.util.Logger;
import com.lanmefen.engine.model.VideoProfile;
import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.sdkengine.UCloudRtcSdkEnv;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the unpublish reply; on success releases the local stream of that media type and then
 * publishes it again with the same audio and video flags.
 */
class RepublishHandler implements ReplyHandler {
    final RoomContext owner;

    RepublishHandler(RoomContext owner){
        this.owner=owner;
    }

    @Override
    public void onMessage(String reply,Object requestId){
        try {
            JSONObject root = new JSONObject(reply);
            // "data" is read before the err check, so a reply without it throws even when it
            // reports a failure.
            JSONObject dataObj = root.getJSONObject("data");

            // A failing reply releases and republishes nothing.
            if (root.getInt("err") != 0) {
                return;
            }

            int mediatype = dataObj.getInt("media_type");
            // stream_id stays empty when the media type is neither video nor screen or the
            // matching client is null; flags then stay false and, for other media types, width and
            // height stay 0.
            String stream_id ="";

            Logger.d("URTCSignalClientMsgModule", "unpublish success");
            boolean video = false;
            boolean audio = false;
            int height =0;
            int width = 0;

            if(mediatype == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal() )
            {
                if(this.owner.engine.getCamClient()!=null){
                    stream_id = this.owner.engine.getCamClient().mStreamId;
                    video = this.owner.engine.getCamClient().mVideo;
                    audio = this.owner.engine.getCamClient().mAudio;
                }
                // The size comes from the profile even when the camera client is null.
                height = this.owner.engine.getVideoProfile().getHeight();
                width = this.owner.engine.getVideoProfile().getWidth();

            }
            else if(mediatype == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal())
            {
                if(this.owner.engine.getScreenClient()!= null){
                    stream_id = this.owner.engine.getScreenClient().mStreamId;
                    video = this.owner.engine.getScreenClient().mVideo;
                    audio = this.owner.engine.getScreenClient().mAudio;
                }
                height = this.owner.engine.getScreenProfile().getHeight();
                width = this.owner.engine.getScreenProfile().getWidth();
            }

            Logger.d("URTCSignalClientMsgModule", " onRepublishReleaseHandler " + stream_id + " mediantype " + mediatype);
            Logger.d("URTCSignalClientMsgModule", " onRepub video " + video + " aduio " + audio);
            if(stream_id.length()>0 ){
                this.owner.engine.removeStreamInfo(stream_id, UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_PUB.ordinal(), mediatype);
            }else{
                Logger.d("URTCSignalClientMsgModule", " unpublish failed with no stream");
            }
            // Publishing restarts whether or not an old stream was found, using the flags captured
            // before release.
            this.owner.engine.startPublish(mediatype, null, video, audio);

            if(this.owner.engine.getSignalClient()!=null) {
                String event = IdGenerator.createRequestId();
                VideoProfile stream_quality = VideoProfile.URTC_VP_SD;
                // The SD default is always replaced: NONE when video is off, otherwise the profile
                // matched from width and height.
                if(video == false){
                    stream_quality = VideoProfile.URTC_VP_NONE;
                }
                else{
                    stream_quality = IdGenerator.matchVideoProfile(width,height);
                }

                // The user id comes from the auth info, and the encode mode from the global SDK
                // environment; media type, quality and encode mode are all sent as integers.
                this.owner.engine.getSignalClient().publish(event, this.owner.engine.getAuthInfo().getUId(), mediatype, audio,video, stream_quality.ordinal(),
                        UCloudRtcSdkEnv.getEncodeMode().ordinal());
                // The reply to this publish goes to the PublishHandler, which binds the new stream id and sends the offer.
                this.owner.engine.registerRequest(event, this.owner.publishCallback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Notices for this request are ignored.
     */
    @Override
    public void onNotify(String notice, Object requestId){
    }

}
