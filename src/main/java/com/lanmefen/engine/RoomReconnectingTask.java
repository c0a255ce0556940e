/*
 * Handles the server's reconnecting notice: parses the uid and, when a listener is set, marks the
 * engine as reconnecting and out of the room before calling onRejoiningRoom.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class RoomReconnectingTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    RoomReconnectingTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            Logger.d(" URTCSdkEngineImpl", "onLogicServerReconnecting");
            JSONObject data = new JSONObject(this.json);
            // A missing "uid" throws, so neither the flags nor the listener change for that reply.
            String reconnectUserId = data.getString("uid");
            if (this.engine.eventListener != null) {
                this.engine.reconnecting = true;
                this.engine.inRoom = false;
                this.engine.eventListener.onRejoiningRoom(reconnectUserId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
