/*
 * Handles the response to muting a local outgoing stream or a screen share. On success it records
 * the new mute flag on the engine, then, if a listener is set, it forwards the result whatever the
 * code. The response carries "code" and "msg" at the top level and "mtype", "ttype" and "mute"
 * under "data".
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkTrackType;

import org.json.JSONException;
import org.json.JSONObject;

class LocalMuteTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    LocalMuteTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    public void run() {                    //收到mute 各种类型的本地发送路数或者屏幕分享的mute回调
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            String msg = jsonObject.getString("msg");
            JSONObject dataObject = jsonObject.getJSONObject("data");
            int mediaType = dataObject.getInt("mtype");
            int trackType = dataObject.getInt("ttype");
            boolean mute = dataObject.getBoolean("mute");
            Logger.d(" URTCSdkEngineImpl", "  onLogicMuteLocalMedia ");
            // Only a zero code updates the engine's flags, so a failed request leaves the previous
            // state in place.
            if (code == 0) {
                // Media and track types are compared by enum ordinal, so the integers in the
                // message must follow the enum declaration order.
                if (mediaType == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal()) {
                    if (trackType == UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_AUDIO.ordinal()) {
                        engine.micMuteNotify = mute;
                    } else if (trackType == UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO.ordinal()) {
                        engine.cameraMuteNotify = mute;
                    }
                } else if (mediaType == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal()) {
                    // Screen share keeps a single flag, so the track type is not checked here.
                    engine.screenMuteNotify = mute;
                }
            }
            if (engine.eventListener != null) {
                engine.eventListener.onLocalStreamMuteRsp(code, msg, UCloudRtcSdkMediaType.matchValue(mediaType), UCloudRtcSdkTrackType.matchValue(trackType), mute);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
