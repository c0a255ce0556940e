/*
 * Reports the audio volume of one remote user by reading "uid" and "vol" from the message and
 * calling onRemoteAudioLevel.
 */
package com.lanmefen.engine;

import org.json.JSONException;
import org.json.JSONObject;

class RemoteAudioLevelTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    RemoteAudioLevelTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    public void run() {

        // Parsing happens only when a listener is set; any missing key, including "mtype", throws
        // and the callback is skipped.
        if (engine.eventListener != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                int mediaType = jsonObject.getInt("mtype");
                String uid = jsonObject.getString("uid");
                int volume = jsonObject.getInt("vol");
                engine.eventListener.onRemoteAudioLevel(uid, volume);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
