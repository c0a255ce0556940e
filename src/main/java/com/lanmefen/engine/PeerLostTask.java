/*
 * Rebuilds stream info from a JSON peer-lost notice and reports the lost connection, together with
 * the stream type, to the engine's event listener. The stream object is built and logged before
 * the listener check, so the log line appears even when no listener is set.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;

import org.json.JSONException;
import org.json.JSONObject;

class PeerLostTask implements Runnable {

    PeerLostTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    final URTCSdkEngineImpl engine;

    final String json;

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int nMediaType = jsonObject.getInt("mediatype");
            String sUid = jsonObject.getString("uid");
            boolean bAudio = jsonObject.getBoolean("audio");
            boolean bVideo = jsonObject.getBoolean("video");
            // streamtype is not stored on the stream object; it travels separately as the first
            // callback argument.
            int nStreamType = jsonObject.getInt("streamtype");
            UCloudRtcSdkStreamInfo stream = new UCloudRtcSdkStreamInfo();
            // The numeric media type is mapped to the enum via matchValue; all five keys must be
            // present or JSONException stops the task before logging or callback.
            stream.setMediaType(UCloudRtcSdkMediaType.matchValue(nMediaType));
            stream.setUid(sUid);
            stream.setHasAudio(bAudio);
            stream.setHasVideo(bVideo);
            Logger.d(" URTCSdkEngineImpl", "onLogicPeerLostConnection: " + stream.toString());
            if (engine.eventListener != null) {
                engine.eventListener.onPeerLostConnection(nStreamType, stream);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
