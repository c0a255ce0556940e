/*
 * On server disconnect, clears both inRoom and reconnecting and calls onServerDisconnect, but only
 * when a listener is set; otherwise the flags keep their values.
 */
package com.lanmefen.engine;

class ServerDisconnectTask implements Runnable {
    final URTCSdkEngineImpl engine;

    ServerDisconnectTask(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (this.engine.eventListener != null) {
            this.engine.inRoom = false;
            this.engine.reconnecting = false;
            this.engine.eventListener.onServerDisconnect();
        }
    }
}
