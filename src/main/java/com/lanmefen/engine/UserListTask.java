/*
 * Handles the list of users already in the room, a JSON array of objects with "user_id": each user
 * is announced through onRemoteUserJoin in array order, the same callback UserStateTask uses for
 * live joins.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserListTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    UserListTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    @Override
    public void run() {
        Logger.d(" URTCSdkEngineImpl", " onLogicUserListNotify " + this.json);
        try {
            JSONArray users = new JSONArray(this.json);
            int userCount = users.length();
            Logger.d(" URTCSdkEngineImpl", " onLogicUserListNotify " + userCount);
            for (int i = 0; i < userCount; i++) {
                JSONObject userInfo = users.getJSONObject(i);
                // A missing "user_id" or a non-object entry throws, stopping the loop, so users
                // after it are not announced while earlier ones already were.
                String userId = userInfo.getString("user_id");
                if (userInfo != null && this.engine.eventListener != null) {
                    Logger.d(" URTCSdkEngineImpl", "onRemoteUserJoin: " + userId);
                    this.engine.eventListener.onRemoteUserJoin(userId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
