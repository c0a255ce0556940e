/*
 * Runnable that, when run, stores the captured flag in the engine's audioOnly field on the
 * executing thread.
 */
package com.lanmefen.engine;

class AudioModeTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final boolean audio;

    AudioModeTask(URTCSdkEngineImpl engine, boolean audio) {
        this.engine = engine;
        this.audio = audio;
    }

    @Override
    public void run() {
        this.engine.audioOnly = this.audio;
    }
}
