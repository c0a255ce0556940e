/*
 * Leaves the room: clears the engine's remote mute and render view records, asks the media engine
 * to leave, then resets the in-room and reconnecting flags.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;

class LeaveRoomTask implements Runnable {
    final URTCSdkEngineImpl engine;

    LeaveRoomTask(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        Logger.debug(" URTCSdkEngineImpl", "send destroy leave room msg to engine start");
        engine.remoteMutes.clear();
        engine.renderViews.clear();
        RtcEngine.getInstance().getMediaEngine().leaveRoom();
        engine.inRoom = false;
        engine.reconnecting = false;
        Logger.debug(" URTCSdkEngineImpl", "send destroy leave room msg to engine end");
    }
}
