/*
 * Handles the reply to a local publish: parses code and message, builds a stream info from the
 * optional "data" object, reports it through onLocalPublish, and on success switches the audio
 * manager to in-communication mode. Nothing happens when no listener is set, so the audio mode
 * stays unchanged then too.
 */
package com.lanmefen.engine;

import android.media.AudioManager;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PublishStreamResultTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    PublishStreamResultTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    @Override
    public void run() {
        if (this.engine.eventListener != null) {
            try {
                JSONObject jsonObject = new JSONObject(this.json);
                String resultmsg = jsonObject.getString("msg");
                int resultcode = jsonObject.getInt("code");
                Logger.d(" URTCSdkEngineImpl", " onLogicPublishStream code is: " + resultcode);
                // Stays null when the reply has no "data", so the listener must accept a null
                // stream info; only media type and uid are set here.
                UCloudRtcSdkStreamInfo streamInfo = null;
                if (jsonObject.has("data")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String uid = data.getString("uid");
                    int mtype = data.getInt("mtype");
                    UCloudRtcSdkMediaType type = UCloudRtcSdkMediaType.matchValue(mtype);
                    streamInfo = new UCloudRtcSdkStreamInfo();
                    streamInfo.setMediaType(type);
                    streamInfo.setUid(uid);
                }
                this.engine.eventListener.onLocalPublish(resultcode, resultmsg, streamInfo);
                // The mode changes only after the listener returns; UnpublishStreamResultTask sets
                // it back to MODE_NORMAL.
                if (resultcode == 0) {
                    this.engine.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
