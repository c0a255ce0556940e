/*
 * Asks the shared SDK context's channel session to reset the audio device when run.
 */
package com.lanmefen.engine;

class AudioDeviceResetTask implements Runnable {
    final URTCSdkEngineImpl engine;

    AudioDeviceResetTask(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        SdkContext.getInstance().getChannelSession().resetAudioDevice();
    }
}
