/*
 * Handles a remote track mute notice: reads uid, media type, track type and mute flag from the
 * top-level JSON, maps both numeric types through their matchValue methods, and passes them to
 * onRemoteTrackNotify.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkTrackType;
import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class TrackStateTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    TrackStateTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    @Override
    public void run() {
        Logger.d(" URTCSdkEngineImpl", " onLogicTrackSt " + this.json);
        try {
            JSONObject jsonObject = new JSONObject(this.json);
            String uid = jsonObject.getString("uid");
            int mtype = jsonObject.getInt("mtype");
            int ttype = jsonObject.getInt("ttype");
            // Unlike other notices here, the fields sit at top level rather than under "data"; any
            // missing key throws and the notice is dropped, even when no listener is set.
            boolean notify = jsonObject.getBoolean("mute");
            if (this.engine.eventListener != null) {
                this.engine.eventListener.onRemoteTrackNotify(uid, UCloudRtcSdkMediaType.matchValue(mtype), UCloudRtcSdkTrackType.matchValue(ttype), notify);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
