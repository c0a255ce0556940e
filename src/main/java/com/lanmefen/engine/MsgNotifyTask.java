/*
 * Parses a JSON notice carrying a numeric code and message text and hands both to the engine's
 * event listener.
 */
package com.lanmefen.engine;

import org.json.JSONException;
import org.json.JSONObject;

class MsgNotifyTask implements Runnable {

    MsgNotifyTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    final URTCSdkEngineImpl engine;

    final String json;

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing or non-numeric code, or a missing msg, throws JSONException, so the
            // callback is skipped and the trace is printed.
            int nCode = jsonObject.getInt("code");
            String strDesc = jsonObject.getString("msg");
            if (engine.eventListener != null) {
                engine.eventListener.onMsgNotify(nCode, strDesc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
