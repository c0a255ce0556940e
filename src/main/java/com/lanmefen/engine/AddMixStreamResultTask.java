package com.lanmefen.engine;

/**
 * Forwards the reply's code and data JSON to the listener's add callback unchanged.
 */
class AddMixStreamResultTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final int code;
    final String json;

    AddMixStreamResultTask(URTCSdkEngineImpl engine, int code, String json) {
        this.engine = engine;
        this.code = code;
        this.json = json;
    }

    public void run() {
        // A listener cleared before the task runs means the result is dropped silently.
        if (engine.eventListener != null) {
            engine.eventListener.onAddStreams(code, json);
        }
    }
}
