/*
 * Stops audio file playback through the shared SDK context when run.
 */
package com.lanmefen.engine;

class StopAudioFileTask implements Runnable {
    final URTCSdkEngineImpl engine;

    StopAudioFileTask(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        SdkContext.getInstance().stopPlayAudioFile();
    }
}
