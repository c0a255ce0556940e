/*
 * Runnable that reports an audio file finish to the engine's event listener, and does nothing when
 * no listener is set.
 */
package com.lanmefen.engine;

class AudioFileFinishTask implements Runnable {

    AudioFileFinishTask(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    final URTCSdkEngineImpl engine;

    @Override
    public void run() {
        if (engine.eventListener != null) {
            engine.eventListener.onAudioFileFinish();
        }
    }
}
