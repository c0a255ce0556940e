/*
 * Passes a record-stop result code to the engine's listener, and does nothing when no listener is
 * registered.
 */
package com.lanmefen.engine;

class RecordStopTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final int code;

    RecordStopTask(URTCSdkEngineImpl engine, int code) {
        this.engine = engine;
        this.code = code;
    }

    public void run() {
        if (engine.eventListener != null) {
            engine.eventListener.onRecordStop(code);
        }
    }
}
