/*
 * Reports the network quality of a published stream. It reads "userid", "mtype" and "quality" and
 * hands them to the listener tagged with the publish stream type.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkNetWorkQuality;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;

import org.json.JSONException;
import org.json.JSONObject;

class PubNetQualityTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    PubNetQualityTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    public void run() {
        if (engine.eventListener != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                // The user key is "userid" here, while the subscribe variant reads "uid".
                String userid = jsonObject.getString("userid");
                int streamType = jsonObject.getInt("mtype");
                int quality = jsonObject.getInt("quality");
                // Raw integers become enums through matchValue; the stream type is fixed here, not
                // read from the message.
                engine.eventListener.onNetWorkQuality(userid, UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_PUB, UCloudRtcSdkMediaType.matchValue(streamType), UCloudRtcSdkNetWorkQuality.matchValue(quality));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
