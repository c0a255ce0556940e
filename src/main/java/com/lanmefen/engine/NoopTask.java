/*
 * Holds an engine reference but does nothing when run.
 */
package com.lanmefen.engine;

class NoopTask implements Runnable {
    final URTCSdkEngineImpl engine;

    NoopTask(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    public void run() {

    }
}
