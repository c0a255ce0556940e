/*
 * Handles a remote stream add or remove notice: reads the "data" object, builds a stream info from
 * its fields and dispatches on the command converted by UCloudRtcSdkStreamSt.matchValue. On add it
 * subscribes first when auto-subscribe is on and then reports onRemotePublish; on remove it drops
 * and stops any remote view registered for the stream before reporting onRemoteUnPublish. Listener
 * calls happen only when a listener is set, while subscription and view cleanup run regardless.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamSt;
import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class StreamStateTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    StreamStateTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    @Override
    public void run() {
        Logger.d(" URTCSdkEngineImpl", " onLogicStreamSt " + this.json);
        try {
            // A reply without "data" throws here and is only printed.
            JSONObject jsonObject = new JSONObject(this.json).getJSONObject("data");
            if (jsonObject != null) {
                int cmd = jsonObject.getInt("cmd");
                String uid = jsonObject.getString("uid");
                int mtype = jsonObject.getInt("mtype");
                boolean audio = jsonObject.getBoolean("audio");
                boolean video = jsonObject.getBoolean("video");
                boolean muteAudio = jsonObject.getBoolean("muteaudio");
                boolean muteVideo = jsonObject.getBoolean("mutevideo");
                // "data" inside the payload is optional and defaults to false, unlike the other
                // flags, which are required.
                boolean hasData = jsonObject.has("data") ? jsonObject.getBoolean("data") : false;
                UCloudRtcSdkStreamInfo streaminfo = new UCloudRtcSdkStreamInfo();
                streaminfo.setUid(uid);
                streaminfo.setMediaType(UCloudRtcSdkMediaType.matchValue(mtype));
                streaminfo.setHasAudio(audio);
                streaminfo.setHasVideo(video);
                streaminfo.setHasData(hasData);
                streaminfo.setMuteAudio(muteAudio);
                streaminfo.setMuteVideo(muteVideo);
                UCloudRtcSdkStreamSt streamst = UCloudRtcSdkStreamSt.matchValue(cmd);
                Logger.d(" URTCSdkEngineImpl", "stream st " + streamst.toString());
                // Any other enum constant matches no case and the notice has no effect.
                switch (streamst) {
                    case UCLOUD_RTC_SDK_STREAM_ST_ADD:
                        // Subscribing happens before the listener hears about the stream.
                        if (this.engine.autoSubscribe) {
                            this.engine.subscribeStreamInfo(streaminfo);
                        }
                        if (this.engine.eventListener != null) {
                            this.engine.eventListener.onRemotePublish(streaminfo);
                            break;
                        } else {
                            // return and break end the same way here; without a listener nothing
                            // else remains to do.
                            return;
                        }
                    case UCLOUD_RTC_SDK_STREAM_ST_REMOVE:
                        // render views are keyed by user id plus media type
                        String key = streaminfo.getUId() + streaminfo.getMediaType().toString();
                        if (this.engine.renderViews.containsKey(key)) {
                            // The view entry is removed before stopRemoteView runs, so a later
                            // subscribe result for this key finds no view to render into.
                            this.engine.renderViews.remove(key);
                            this.engine.stopRemoteView(streaminfo);
                            Logger.d(" URTCSdkEngineImpl", "remove render for stream remove ");
                        }
                        if (this.engine.eventListener != null) {
                            Logger.d(" URTCSdkEngineImpl", "stream remove ");
                            this.engine.eventListener.onRemoteUnPublish(streaminfo);
                            break;
                        } else {
                            return;
                        }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
