/*
 * Handles the answer to a resubscribe request for a remote stream and the notice sent when that
 * request times out. On success it rebuilds a remote stream record from the room session's stream
 * info, stores it under the source stream id, maps the new subscription id back to that source id
 * and prunes older subscription ids for the same stream, then registers the stream with the engine
 * and tells PeerManager. On failure or timeout the listener gets code, msg and a data object
 * holding uid and mtype; the timeout path also drops the stream from the subscribe map and from
 * the engine's stream info.
 */
package com.lanmefen.engine.task;

import com.lanmefen.util.Logger;
import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.engine.RemoteStreamInfo;
import com.lanmefen.engine.model.StreamStatus;
import com.lanmefen.engine.model.StreamInfo;
import com.lanmefen.peer.PeerManager;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ReSubscribeHandler implements ReplyHandler {
    final RoomContext owner;

    ReSubscribeHandler(RoomContext owner){
        this.owner=owner;
    }

    @Override
    public void onMessage(String reply,Object requestId){
        Logger.d("URTCSignalClientMsgModule", " onReSubStreamHandler " + reply);
        try {
            JSONObject root = new JSONObject(reply);
            int result = root.getInt("err");
            String msg = root.getString("msg");

            Logger.d("URTCSignalClientMsgModule", "onReSubStreamHandler err " + result);
            Logger.d("URTCSignalClientMsgModule", "onReSubStreamHandler msgdesc " + msg);

            // All four data fields are read before the err check, so a failing reply that lacks
            // them throws and onSubscribeResult is never called.
            JSONObject dstObj = root.getJSONObject("data");
            String streamId = dstObj.getString("stream_id");
            String subscribeId = dstObj.getString("user_id");
            int mediaType = dstObj.getInt("media_type");
            String streamsub_id = dstObj.getString("streamsub_id");

            // A non-zero err is reported as
            // {"code":err,"msg":msg,"data":{"uid":user,"mtype":mediaType}} and returns without
            // touching any map.
            if (result != 0) {
                if (this.owner.engine.getListener()!=null) {
                    Logger.d("URTCSignalClientMsgModule", "onReSubStreamHandler call back begin");
                    JSONObject subObj = new JSONObject();
                    JSONObject uidObj = new JSONObject();
                    subObj.put("code", result);
                    subObj.put("msg", msg);

                    uidObj.put("uid", subscribeId);
                    uidObj.put("mtype", mediaType);
                    subObj.put("data", uidObj);

                    Logger.d("URTCSignalClientMsgModule", "onReSubStreamHandler call back end");
                    this.owner.engine.getListener().onSubscribeResult(subObj.toString());
                }

                // error
                return;
            }

            // The stream must still be known to the room session; if it is not found, a successful
            // reply changes nothing and PeerManager is not told.
            StreamInfo uinfo = this.owner.engine.getRoomSession().findByStreamId(streamId);
            Logger.d("URTCSignalClientMsgModule", "uinfo" + uinfo);
            if (uinfo != null) {

                RemoteStreamInfo rinfo = new RemoteStreamInfo();

                rinfo.mUserId = uinfo.getUserId();

                rinfo.mStatus = StreamStatus.STREAM_STATUS_INIT; // Initial state
                rinfo.mAudio = uinfo.isAudio();
                rinfo.mVideo = uinfo.isVideo();
                rinfo.mMediatype = UCloudRtcSdkMediaType.matchValue(mediaType);
                rinfo.mStreamType = UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB; // Subscription flow
                rinfo.mIsLocal = false;
                rinfo.mIsrecon = true;
                Logger.d("URTCSignalClientMsgModule", "uclient.mIsrecon = true: ");
                // The record keeps both ids: mSrcStreamId is the stream id sent in the reply,
                // mStreamId the new subscription id.
                rinfo.mSrcStreamId = streamId;
                rinfo.mStreamId = streamsub_id;

                // The subscribe map is keyed by source stream id, so this replaces any earlier
                // record for the stream; the sub-stream map goes the other way, from subscription
                // id to source id.
                this.owner.engine.getSubscribeStreams().put(streamId, rinfo);
                this.owner.engine.getSubStreamIdMap().put(streamsub_id, streamId);

                // Stale keys are collected first and removed after the loop, because removing from
                // a map while iterating its keySet is not allowed outside the iterator. Example:
                // map {a->S, b->S, c->T} with new subscription b for stream S removes a and keeps
                // b and c.
                List<String> rmkeys = new ArrayList<>();
                for (String sub_id : this.owner.engine.getSubStreamIdMap().keySet()) {
                    String item_stream_id = this.owner.engine.getSubStreamIdMap().get(sub_id);
                    Logger.d("URTCSignalClientMsgModule", "RESUB KEY: " + sub_id + " value: " + item_stream_id);
                    if (item_stream_id.equals(streamId)) {
                        if (!sub_id.equals(streamsub_id)) {
                            rmkeys.add(sub_id);
                        }

                    }
                }
                // remove the not neccessary streamsub_id
                for (String item : rmkeys) {
                    Logger.d("URTCSignalClientMsgModule", "resub clear subpub map KEY: " + item);
                    this.owner.engine.getSubStreamIdMap().remove(item);
                }

                // Stream info is added under the new subscription id, not the source id, with the
                // SUB stream type ordinal.
                this.owner.engine.addStreamInfo(streamsub_id, UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB.ordinal(), mediaType, rinfo.mAudio, rinfo.mVideo,this.owner.engine);

                // PeerManager is told last, after both maps and the stream info are updated.
                PeerManager.getInstance().onStreamResubscribed(streamsub_id);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotify(String notice,Object requestId) {
        try {
            JSONObject root = new JSONObject(notice);
            JSONObject dataObj = root.getJSONObject("data");
            JSONObject dObj = dataObj.getJSONObject("data");
            // The timeout notice nests the request under data.data.dst, which names the stream,
            // user and media type that timed out.
            JSONObject dstObj = dObj.getJSONObject("dst");
            int mediatype = dstObj.getInt("media_type");
            String sub_id = dstObj.getString("user_id");
            String stream_id = dstObj.getString("stream_id");

            // Both removals use the source stream id; entries in the sub-stream map are left as
            // they are.
            this.owner.engine.getSubscribeStreams().remove(stream_id);
            this.owner.engine.removeStreamInfo(stream_id, UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB.ordinal(), mediatype);

            JSONObject subObj = new JSONObject();
            JSONObject uidObj = new JSONObject();
            subObj.put("code", root.getInt("code"));
            // The code comes from the notice's top level, and the timeout text is fixed.
            subObj.put("msg", "msg wait response timeout");

            uidObj.put("uid", sub_id);
            uidObj.put("mtype", mediatype);
            subObj.put("data", uidObj);
            if(this.owner.engine.getListener()!=null) {
                this.owner.engine.getListener().onSubscribeTimeout(subObj.toString());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
