package com.lanmefen.engine;

/**
 * Runnable that does nothing; holds the engine only.
 */
class NoopTask implements Runnable {
    final EngineImpl engine;

    NoopTask(EngineImpl engine) {
        this.engine = engine;
    }

    public void run() {

    }
}
