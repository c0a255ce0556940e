/*
 * Handles the reply to a subscribe request: builds a stream info for the remote uid and media
 * type, and on success fills its audio, video and mute flags and, if a render view is already
 * registered, posts an AutoRemotePreviewTask to the engine handler to start rendering. The
 * listener then receives onSubscribeResult with the code, message and stream info, also on
 * failure. Nothing is done when no listener is set.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SubscribeStreamResultTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    SubscribeStreamResultTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    @Override
    public void run() {
        if (this.engine.eventListener != null) {
            Logger.d(" URTCSdkEngineImpl", " onLogicSubscribeStream ");
            try {
                JSONObject jsonObject = new JSONObject(this.json);
                JSONObject info = jsonObject.getJSONObject("data");
                int resultcode = jsonObject.getInt("code");
                String resultmsg = jsonObject.getString("msg");
                int mtype = info.getInt("mtype");
                String uid = info.getString("uid");
                UCloudRtcSdkStreamInfo streamInfo = new UCloudRtcSdkStreamInfo();
                streamInfo.setUid(uid);
                streamInfo.setMediaType(UCloudRtcSdkMediaType.matchValue(mtype));
                // On failure the flags are not read, so a failed reply needs only "data" with
                // "mtype" and "uid" besides "code" and "msg".
                if (resultcode == 0) {
                    streamInfo.setHasVideo(info.getBoolean("video"));
                    streamInfo.setHasAudio(info.getBoolean("audio"));
                    streamInfo.setMuteVideo(info.getBoolean("mutevideo"));
                    streamInfo.setMuteAudio(info.getBoolean("muteaudio"));
                    String key = uid + UCloudRtcSdkMediaType.matchValue(mtype).toString();
                    // a view was already registered for this stream: start rendering it
                    if (this.engine.renderViews.containsKey(key)) {
                        // Rendering is posted rather than run here, so it happens in a later
                        // handler pass, not inside this call.
                        this.engine.handler.post(new AutoRemotePreviewTask(this, resultcode, streamInfo, key));
                    }
                }
                Logger.d(" URTCSdkEngineImpl", " onLogicSubscribeStream to ui " + resultcode);
                this.engine.eventListener.onSubscribeResult(resultcode, resultmsg, streamInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
