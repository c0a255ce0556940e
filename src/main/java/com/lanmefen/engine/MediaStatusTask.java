/*
 * Turns a start or update response for a mixed media service into record and relay status
 * callbacks on the listener. With isMix set, "mix_id", "user_id" and "room_id" sit directly under
 * "data", and serviceType picks the callbacks. Otherwise the details sit under data.data.data,
 * their own "type" picks the callbacks, and only error statuses are reported.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaServiceStatus;

import org.json.JSONObject;

class MediaStatusTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;
    /**
     * Chosen by the caller; selects which of the two JSON layouts run expects.
     */
    final boolean isMix;
    /**
     * Compared against 1, 2 and 4 in the isMix branch; any other value parses the response but
     * fires no callback.
     */
    final int serviceType;

    MediaStatusTask(URTCSdkEngineImpl engine, String json, boolean isMix, int serviceType) {
        this.engine = engine;
        this.json = json;
        this.isMix = isMix;
        this.serviceType = serviceType;
    }

    public void run() {
        if (engine.eventListener != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // The result code is read from "err" here, whereas the mute responses use "code".
                int ret = jsonObject.getInt("err");
                String msg = jsonObject.getString("msg");
                JSONObject dataObj = jsonObject.getJSONObject("data");
                if (isMix) {
                    String mMixId = dataObj.getString("mix_id");
                    String userId = dataObj.getString("user_id");
                    String roomId = dataObj.getString("room_id");
                    if (serviceType == 2) {
                        String filename = dataObj.getString("filename");
                        // A zero err yields the start-request-sent status and any other value the
                        // record error status; for example, err 0 with serviceType 2 reports
                        // RECORD_STATUS_START_REQUEST_SEND together with the file name.
                        UCloudRtcSdkMediaServiceStatus status = ret == 0 ? UCloudRtcSdkMediaServiceStatus.RECORD_STATUS_START_REQUEST_SEND : UCloudRtcSdkMediaServiceStatus.RECORD_STATUS_ERROR;
                        engine.eventListener.onRecordStatusNotify(status, ret, msg, userId, roomId, mMixId, filename);
                    } else if (serviceType == 1) {
                        UCloudRtcSdkMediaServiceStatus status = ret == 0 ? UCloudRtcSdkMediaServiceStatus.RELAY_STATUS_START_REQUEST_SEND : UCloudRtcSdkMediaServiceStatus.RELAY_STATUS_ERROR;
                        // No push URL list is passed on start, so null is sent.
                        engine.eventListener.onRelayStatusNotify(status, ret, msg, userId, roomId, mMixId, null);
                    } else if (serviceType == 4) {
                        // serviceType 4 notifies both the relay and the record callbacks with the
                        // same update status and no file name.
                        if (ret == 0) {
                            engine.eventListener.onRelayStatusNotify(UCloudRtcSdkMediaServiceStatus.STATUS_UPDATE_REQUEST_SEND, ret, msg, userId, roomId, mMixId, null);
                            engine.eventListener.onRecordStatusNotify(UCloudRtcSdkMediaServiceStatus.STATUS_UPDATE_REQUEST_SEND, ret, msg, userId, roomId, mMixId, null);
                        } else {
                            engine.eventListener.onRelayStatusNotify(UCloudRtcSdkMediaServiceStatus.STATUS_UPDATE_ERROR, ret, msg, userId, roomId, mMixId, null);
                            engine.eventListener.onRecordStatusNotify(UCloudRtcSdkMediaServiceStatus.STATUS_UPDATE_ERROR, ret, msg, userId, roomId, mMixId, null);
                        }
                    }
                } else {
                    // A missing nesting level throws here; the exception is swallowed by the catch
                    // below, so no callback fires.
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
                        engine.eventListener.onRelayStatusNotify(UCloudRtcSdkMediaServiceStatus.RELAY_STATUS_ERROR, ret, msg, userId, roomId, "", null);
                    } else if (type == 4) {
                        engine.eventListener.onRelayStatusNotify(UCloudRtcSdkMediaServiceStatus.STATUS_UPDATE_ERROR, ret, msg, userId, roomId, "", null);
                        engine.eventListener.onRecordStatusNotify(UCloudRtcSdkMediaServiceStatus.STATUS_UPDATE_ERROR, ret, msg, userId, roomId, "", null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
