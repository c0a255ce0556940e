/*
 * Handles the reply to a local unpublish: reports code, message and a stream info carrying only
 * the media type through onLocalUnPublish, then on success resets the audio manager to normal
 * mode, undoing the communication mode set after a successful publish.
 */
package com.lanmefen.engine;

import android.media.AudioManager;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class UnpublishStreamResultTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    UnpublishStreamResultTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    @Override
    public void run() {
        // With no listener the reply is not parsed and the audio mode is left unchanged.
        if (this.engine.eventListener != null) {
            try {
                JSONObject jsonObject = new JSONObject(this.json);
                int resultcode = jsonObject.getInt("code");
                Logger.d(" URTCSdkEngineImpl", " onLogicUnPublishStream code is: " + resultcode);
                String resultmsg = jsonObject.getString("msg");
                // "data" with "mtype" is required here even on failure, unlike the publish reply
                // where it is optional; without it no callback fires.
                JSONObject data = jsonObject.getJSONObject("data");
                UCloudRtcSdkMediaType type = UCloudRtcSdkMediaType.matchValue(data.getInt("mtype"));
                UCloudRtcSdkStreamInfo streamInfo = new UCloudRtcSdkStreamInfo();
                streamInfo.setMediaType(type);
                this.engine.eventListener.onLocalUnPublish(resultcode, resultmsg, streamInfo);
                if (resultcode == 0) {
                    this.engine.audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
