/*
 * Parses a command message and forwards the "cmdtype" and "user_id" from its nested "data" object
 * to the command handler held by the shared SdkContext.
 */
package com.lanmefen.engine;

import org.json.JSONException;
import org.json.JSONObject;

class CommandTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    CommandTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    public void run() {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject jsonObject = root.getJSONObject("data");
            int cmdType = jsonObject.getInt("cmdtype");
            String userId = jsonObject.getString("user_id");
            SdkContext.getInstance().getCommandHandler().handleCommand(cmdType,userId);

        } catch (JSONException e) {
            // A malformed message or a missing key is only printed, and no command is dispatched.
            e.printStackTrace();
        }

    }
}
