/*
 * Parses a JSON broadcast message and forwards its sender and text to the engine's event listener.
 */
package com.lanmefen.engine;

import org.json.JSONException;
import org.json.JSONObject;

class BroadcastTask implements Runnable {

    BroadcastTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    final URTCSdkEngineImpl engine;

    final String json;

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Both keys must be present; a missing one throws JSONException, so the listener is
            // not called and only a stack trace is printed.
            String msgfrom = jsonObject.getString("msgfrom");
            String msg = jsonObject.getString("msg");
            if (engine.eventListener != null) {
                engine.eventListener.onServerBroadCastMsg(msgfrom, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
