/*
 * Handles an unsubscribe response. It builds stream info from the remote user and media type,
 * drops that stream's cached mute record, and reports the result to the listener.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;

import org.json.JSONException;
import org.json.JSONObject;

class UnsubscribeStreamResultTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    UnsubscribeStreamResultTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    public void run() {
        if (engine.eventListener != null) {
            Logger.d(" URTCSdkEngineImpl", " onLogicUnSubscribeStream ");
            try {
                JSONObject resp = new JSONObject(json);
                JSONObject dataObj = resp.getJSONObject("data");
                int code = resp.getInt("code");
                String msg = resp.getString("msg");
                int mediaType = dataObj.getInt("mtype");
                String uid = dataObj.getString("uid");
                // Only uid and media type are filled in; the other stream info fields keep their
                // defaults.
                UCloudRtcSdkStreamInfo streamInfo = new UCloudRtcSdkStreamInfo();
                streamInfo.setUid(uid);
                streamInfo.setMediaType(UCloudRtcSdkMediaType.matchValue(mediaType));
                Logger.d(" URTCSdkEngineImpl", " onLogicUnSubscribeStream to ui " + code);
                // Uses the same key format as RemoteMuteTask, so uid "u1" with mtype 1 removes
                // "u1_1"; removing a key that was never cached changes nothing.
                String key = uid + "_" + mediaType;
                Logger.d(" URTCSdkEngineImpl", "  onLogicUnSubscribeStream clear mute record: ");
                // The record is removed whatever the code, so a failed unsubscribe also clears it.
                engine.remoteMutes.remove(key);
                engine.eventListener.onUnSubscribeResult(code, msg, streamInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
