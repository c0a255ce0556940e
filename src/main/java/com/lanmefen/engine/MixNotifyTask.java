/*
 * Turns a JSON mix notification into either a record or a relay status callback on the engine's
 * listener. Whether data holds a filename decides which: with one, the notice goes to
 * onRecordStatusNotify; without one, it goes to onRelayStatusNotify with optional push URLs. In
 * both branches the err code picks the status: 0 gives the start status, 24151 the stream-add
 * update, 24149 the stop status, and any other value the branch's error status. The raw err and
 * msg are passed through unchanged alongside the chosen status.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaServiceStatus;

import org.json.JSONArray;
import org.json.JSONObject;

class MixNotifyTask implements Runnable {

    MixNotifyTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    final URTCSdkEngineImpl engine;

    final String json;

    @Override
    public void run() {
        try {
            Logger.d(" URTCSdkEngineImpl", "on receivce mix notify: " + json);
            JSONObject jsonObject = new JSONObject(json);
            int err = jsonObject.getInt("err");
            String desc = jsonObject.getString("msg");
            // data and its user_id, room_id and mix_id are required by both branches; if any is
            // missing the exception is caught below and no callback fires.
            JSONObject data = jsonObject.getJSONObject("data");
            String userId = data.getString("user_id");
            String roomId = data.getString("room_id");
            String mixId = data.getString("mix_id");
            if (data.has("filename")) {
                String fileName = data.getString("filename");
                if (engine.eventListener != null) {
                    if (err == 0) {
                        engine.eventListener.onRecordStatusNotify(UCloudRtcSdkMediaServiceStatus.RECORD_STATUS_START,
                                err, desc, userId, roomId, mixId, fileName);
                    } else if (err == 24151) {
                        engine.eventListener.onRecordStatusNotify(UCloudRtcSdkMediaServiceStatus.STATUS_UPDATE_ADD_STREAM_SUCCESS,
                                err, desc, userId, roomId, mixId, fileName);
                    } else if (err == 24149) {
                        engine.eventListener.onRecordStatusNotify(UCloudRtcSdkMediaServiceStatus.RELAY_RECORD_STATUS_STOP,
                                err, desc, userId, roomId, mixId, fileName);
                    } else {
                        engine.eventListener.onRecordStatusNotify(UCloudRtcSdkMediaServiceStatus.RECORD_STATUS_ERROR,
                                err, desc, userId, roomId, mixId, fileName);
                    }
                }
            } else {
                // Stays null when pushurl is absent or is an empty array, so the relay callback
                // receives null rather than an empty array.
                String[] pushUrls = null;
                if (data.has("pushurl")) {
                    JSONArray pushUrlArray = data.getJSONArray("pushurl");
                    if (pushUrlArray != null && pushUrlArray.length() > 0) {
                        pushUrls = new String[pushUrlArray.length()];
                        for (int i = 0; i < pushUrlArray.length(); i++) {
                            pushUrls[i] = pushUrlArray.getString(i);
                        }
                    }
                }
                if (engine.eventListener != null) {
                    if (err == 0) {
                        engine.eventListener.onRelayStatusNotify(UCloudRtcSdkMediaServiceStatus.RELAY_STATUS_START,
                                err, desc, userId, roomId, mixId, pushUrls);
                    } else if (err == 24151) {
                        engine.eventListener.onRelayStatusNotify(UCloudRtcSdkMediaServiceStatus.STATUS_UPDATE_ADD_STREAM_SUCCESS,
                                err, desc, userId, roomId, mixId, pushUrls);
                    } else if (err == 24149) {
                        engine.eventListener.onRelayStatusNotify(UCloudRtcSdkMediaServiceStatus.RELAY_RECORD_STATUS_STOP,
                                err, desc, userId, roomId, mixId, pushUrls);
                    } else {
                        engine.eventListener.onRelayStatusNotify(UCloudRtcSdkMediaServiceStatus.RELAY_STATUS_ERROR,
                                err, desc, userId, roomId, mixId, pushUrls);
                    }
                }
            }
        } catch (Exception e) {
            // The catch is broad, so malformed JSON, missing keys or an exception thrown by the
            // listener itself all end here with only a printed trace.
            e.printStackTrace();
        }
    }
}
