/*
 * Runnable that sets the engine's autoSubscribe field to the captured flag; StreamListTask and
 * StreamStateTask read it before subscribing.
 */
package com.lanmefen.engine;

class AutoSubscribeTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final boolean autoSub;

    AutoSubscribeTask(URTCSdkEngineImpl engine, boolean autoSub) {
        this.engine = engine;
        this.autoSub = autoSub;
    }

    @Override
    public void run() {
        this.engine.autoSubscribe = this.autoSub;
    }
}
