/*
 * Handles the room's stream list, a JSON array of remote streams: each entry becomes a stream info
 * announced through onRemotePublish, and afterwards, if auto-subscribe is on, the raw list goes to
 * parseAutoSubscribeList. Entries are processed in order, so a malformed entry stops the loop and
 * skips auto-subscribe while earlier entries have already been announced.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StreamListTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    StreamListTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            JSONArray streams = new JSONArray(this.json);
            Logger.d(" URTCSdkEngineImpl", " streamlist " + streams);
            int streamCount = streams.length();
            for (int i = 0; i < streamCount; i++) {
                JSONObject stream = streams.getJSONObject(i);
                if (stream != null) {
                    String uid = stream.getString("uid");
                    UCloudRtcSdkStreamInfo streaminfo = new UCloudRtcSdkStreamInfo();
                    streaminfo.setUid(uid);
                    // Every one of media_type, audio, video, data, muteaudio and mutevideo is
                    // required; a missing key throws.
                    streaminfo.setMediaType(UCloudRtcSdkMediaType.matchValue(stream.getInt("media_type")));
                    streaminfo.setHasAudio(stream.getBoolean("audio"));
                    streaminfo.setHasVideo(stream.getBoolean("video"));
                    streaminfo.setHasData(stream.getBoolean("data"));
                    streaminfo.setMuteAudio(stream.getBoolean("muteaudio"));
                    streaminfo.setMuteVideo(stream.getBoolean("mutevideo"));
                    if (this.engine.eventListener != null) {
                        this.engine.eventListener.onRemotePublish(streaminfo);
                    }
                }
            }
            // Auto-subscribe runs even without a listener, and reparses the same JSON rather than
            // reusing the stream infos built above.
            if (this.engine.autoSubscribe) {
                this.engine.parseAutoSubscribeList(this.json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
