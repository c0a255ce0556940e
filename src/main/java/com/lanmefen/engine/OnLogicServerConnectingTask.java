/*
 * Sets the engine's state to reconnecting and out of the room when run.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;

/**
 * 信令连接中, 视同断线
 */
class OnLogicServerConnectingTask implements Runnable {
    final URTCSdkEngineImpl engine;

    OnLogicServerConnectingTask(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        Logger.d(" URTCSdkEngineImpl", "onLogicServerConnecting");
        // The flags change only when an event listener is registered; without one, only the log
        // line runs.
        if (engine.eventListener != null) {
            engine.reconnecting = true;
            engine.inRoom = false;
        }
    }
}
