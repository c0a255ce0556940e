/*
 * Pauses audio file playback through the shared SDK context when run.
 */
package com.lanmefen.engine;

class PauseAudioFileTask implements Runnable {
    final URTCSdkEngineImpl engine;

    PauseAudioFileTask(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        SdkContext.getInstance().pauseAudioFile();
    }
}
