/*
 * Resets the engine's room state after a kickoff, then notifies the listener with code -1 if one
 * is set.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;

class KickoffTask implements Runnable {
    final URTCSdkEngineImpl engine;

    KickoffTask(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    public void run() {
        engine.inRoom = false;
        engine.reconnecting = false;
        // Both maps are emptied so that entries from the ended session cannot carry over into a
        // later one.
        engine.renderViews.clear();
        engine.remoteMutes.clear();
        Logger.d(" URTCSdkEngineImpl", "mEventliser.onKickoff(-1);");
        if (engine.eventListener != null) {
            engine.eventListener.onKickoff(-1);
        }
    }
}
