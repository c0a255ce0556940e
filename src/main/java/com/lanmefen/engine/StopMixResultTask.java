/*
 * Turns a stop response for a mixed media service into record or relay status callbacks. With
 * isMix set, "user_id", "room_id" and "mix_id" sit directly under "data", and serviceType chooses
 * the callback. Otherwise the details sit under data.data.data, their "type" chooses the callback,
 * and only error statuses are reported. Relay callbacks receive the push URLs found in the
 * response.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaServiceStatus;

import org.json.JSONArray;
import org.json.JSONObject;

class StopMixResultTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;
    final boolean isMix;
    /**
     * Only 2 and 1 are acted on here; other values, including 4, parse the response and notify no
     * one.
     */
    final int serviceType;

    StopMixResultTask(URTCSdkEngineImpl engine, String json, boolean isMix, int serviceType) {
        this.engine = engine;
        this.json = json;
        this.isMix = isMix;
        this.serviceType = serviceType;
    }

    public void run() {
        if (engine.eventListener != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // The whole response is logged before its fields are read, so a response with
                // missing keys still appears in the log.
                Logger.d(" URTCSdkEngineImpl", "onLogicStopMix " + jsonObject);
                int ret = jsonObject.getInt("err");
                String msg = jsonObject.getString("msg");
                JSONObject dataObj = jsonObject.getJSONObject("data");
                if (isMix) {
                    String userId = dataObj.getString("user_id");
                    String roomId = dataObj.getString("room_id");
                    String mixId = dataObj.getString("mix_id");
                    // For serviceType 2, a zero err reports the stop-request-sent status and any
                    // other value the record error status, in both cases with an empty file name.
                    if (serviceType == 2) {
                        if (ret == 0) {
                            engine.eventListener.onRecordStatusNotify(UCloudRtcSdkMediaServiceStatus.RECORD_STATUS_STOP_REQUEST_SEND, ret, msg, userId, roomId, mixId, "");
                        } else {
                            engine.eventListener.onRecordStatusNotify(UCloudRtcSdkMediaServiceStatus.RECORD_STATUS_ERROR, ret, msg, userId, roomId, mixId, "");
                        }
                    } else if (serviceType == 1) {
                        // Stays null when "pushurl" is absent, so the relay callback can receive
                        // null instead of an empty array.
                        String[] pushUrls = null;
                        if (dataObj.has("pushurl")) {
                            JSONArray pushUrlArr = dataObj.getJSONArray("pushurl");
                            int size = pushUrlArr.length();
                            pushUrls = new String[size];
                            // Copies the JSON array into a plain String array in order; for
                            // example, two URLs give a two-element array.
                            for (int i = 0; i < size; i++) {
                                pushUrls[i] = pushUrlArr.getString(i);
                            }
                        }
                        if (ret == 0) {
                            engine.eventListener.onRelayStatusNotify(UCloudRtcSdkMediaServiceStatus.RELAY_STATUS_STOP_REQUEST_SEND, ret, msg, userId, roomId, mixId, pushUrls);
                        } else {
                            engine.eventListener.onRelayStatusNotify(UCloudRtcSdkMediaServiceStatus.RELAY_STATUS_ERROR, ret, msg, userId, roomId, mixId, pushUrls);
                        }
                    }
                } else {
                    // In this layout, "pushurl" is required for type 1; a missing array throws and
                    // no callback fires.
                    JSONObject logicObj = dataObj.getJSONObject("data");
                    JSONObject sdkObj = logicObj.getJSONObject("data");
                    int type = sdkObj.getInt("type");
                    String userId = sdkObj.getString("user_id");
                    String roomId = sdkObj.getString("room_id");
                    if (type == 2) {
                        // Mix id and file name are not in this layout, so they are sent as empty
                        // strings.
                        engine.eventListener.onRecordStatusNotify(UCloudRtcSdkMediaServiceStatus.RECORD_STATUS_ERROR, ret, msg, userId, roomId, "", "");
                    } else if (type == 1) {
                        JSONArray pushUrlArr = sdkObj.getJSONArray("pushurl");
                        int size = pushUrlArr.length();
                        String[] pushUrls = new String[size];
                        for (int i = 0; i < size; i++) {
                            pushUrls[i] = pushUrlArr.getString(i);
                        }
                        engine.eventListener.onRelayStatusNotify(UCloudRtcSdkMediaServiceStatus.RELAY_STATUS_ERROR, ret, msg, userId, roomId, "", pushUrls);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
