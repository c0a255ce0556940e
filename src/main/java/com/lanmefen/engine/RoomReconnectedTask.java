/*
 * Handles the server's reconnected notice: parses uid and room id, then, only with a listener set,
 * marks the engine in the room and not reconnecting and calls onRejoinRoomResult with the room id.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class RoomReconnectedTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    RoomReconnectedTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            Logger.d(" URTCSdkEngineImpl", "onLogicServerReconnected");
            JSONObject data = new JSONObject(this.json);
            String userId = data.getString("uid");
            String roomId = data.getString("roomid");
            // Both flags are set only inside this check, so without a listener the engine state
            // stays as RoomReconnectingTask left it.
            if (this.engine.eventListener != null) {
                this.engine.inRoom = true;
                this.engine.reconnecting = false;
                this.engine.eventListener.onRejoinRoomResult(roomId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
