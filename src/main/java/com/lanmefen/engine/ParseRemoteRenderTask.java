/*
 * Logs a JSON text as a remote-render start, parses it and reads its mediatype and uid fields; a
 * JSON error is caught and printed instead of being thrown.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ParseRemoteRenderTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final String json;

    ParseRemoteRenderTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    @Override
    public void run() {
        JSONObject obj = null;
        try {
            Logger.d(" URTCSdkEngineImpl", "onStartRemoteRender : " + json);
            obj = new JSONObject(json);
            // getInt and getString throw JSONException when a key is absent or has the wrong type,
            // so both fields are required.
            obj.getInt("mediatype");
            obj.getString("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
