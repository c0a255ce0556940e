/*
 * Parses a JSON log-off notice and passes its command type and user id to the engine's event
 * listener.
 */
package com.lanmefen.engine;

import org.json.JSONException;
import org.json.JSONObject;

class LogOffTask implements Runnable {

    LogOffTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    final URTCSdkEngineImpl engine;

    final String json;

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // cmdtype must be readable as an int and userid must exist; otherwise JSONException
            // skips the callback and just prints the trace.
            int nCmdType = jsonObject.getInt("cmdtype");
            String userid = jsonObject.getString("userid");
            if (engine.eventListener != null) {
                engine.eventListener.onLogOffNotify(nCmdType, userid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
