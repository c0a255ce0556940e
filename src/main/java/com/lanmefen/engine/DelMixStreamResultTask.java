package com.lanmefen.engine;

/**
 * Forwards the reply's code and data JSON to the listener's delete callback unchanged.
 */
class DelMixStreamResultTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final int code;
    final String json;

    DelMixStreamResultTask(URTCSdkEngineImpl engine, int code, String json) {
        this.engine = engine;
        this.code = code;
        this.json = json;
    }

    public void run() {
        // Nothing is reported when the listener is null by the time this runs.
        if (engine.eventListener != null) {
            engine.eventListener.onDelStreams(code, json);
        }
    }
}
