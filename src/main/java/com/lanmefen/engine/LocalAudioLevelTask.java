/*
 * Reads the local audio level from the "vol" key of a JSON message and reports it to the engine's
 * listener.
 */
package com.lanmefen.engine;

import org.json.JSONException;
import org.json.JSONObject;

class LocalAudioLevelTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    LocalAudioLevelTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    public void run() {

        // Parsing is skipped when no listener is set, so the message is dropped unread.
        if (engine.eventListener != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                int volume = jsonObject.getInt("vol");
                engine.eventListener.onLocalAudioLevel(volume);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
