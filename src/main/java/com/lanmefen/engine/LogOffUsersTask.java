/*
 * Parses the "code" and "msg" of a log-off-users response and passes both to the listener if one
 * is set. A parse error is printed and the listener is not called.
 */
package com.lanmefen.engine;

import org.json.JSONException;
import org.json.JSONObject;

class LogOffUsersTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    LogOffUsersTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    public void run() {
        try {
            JSONObject resp = new JSONObject(json);
            int code = resp.getInt("code");
            String msg = resp.getString("msg");
            if (engine.eventListener != null) {
                engine.eventListener.onLogOffUsers(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
