/*
 * Reports the network quality of a subscribed remote stream. It reads "uid", "mtype" and "quality"
 * from the message and passes them to onNetWorkQuality with the subscribe stream type.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkNetWorkQuality;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;

import org.json.JSONException;
import org.json.JSONObject;

class SubNetQualityTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    SubNetQualityTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    public void run() {

        // Nothing is parsed without a listener; a parse failure is printed and the callback is
        // skipped.
        if (engine.eventListener != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                String userid = jsonObject.getString("uid");
                int streamType = jsonObject.getInt("mtype");
                int quality = jsonObject.getInt("quality");
                // The publish side also calls onNetWorkQuality, so the fixed stream-type argument
                // is what tells the two apart.
                engine.eventListener.onNetWorkQuality(
                        userid, UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB,
                        UCloudRtcSdkMediaType.matchValue(streamType),
                        UCloudRtcSdkNetWorkQuality.matchValue(quality));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
