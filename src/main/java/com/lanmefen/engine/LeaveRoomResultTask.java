/*
 * Handles the leave-room reply: clears the engine's reconnecting flag unconditionally, then, if a
 * listener is set, reports code, message and room id through onLeaveRoomResult.
 */
package com.lanmefen.engine;

import org.json.JSONException;
import org.json.JSONObject;

class LeaveRoomResultTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    LeaveRoomResultTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    @Override
    public void run() {
        // Cleared before the listener check, so it resets even when no listener is registered;
        // inRoom is not touched here.
        this.engine.reconnecting = false;
        if (this.engine.eventListener != null) {
            try {
                JSONObject jsonObject = new JSONObject(this.json);
                int resultcode = jsonObject.getInt("code");
                String resultmsg = jsonObject.getString("msg");
                String rid = jsonObject.getString("roomid");
                this.engine.eventListener.onLeaveRoomResult(resultcode, resultmsg, rid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
