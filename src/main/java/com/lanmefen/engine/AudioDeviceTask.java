/*
 * Runnable that reports the engine's audio device to its event listener, reading the field when it
 * runs rather than when built.
 */
package com.lanmefen.engine;

class AudioDeviceTask implements Runnable {

    AudioDeviceTask(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    final URTCSdkEngineImpl engine;

    @Override
    public void run() {
        if (engine.eventListener != null) {
            engine.eventListener.onAudioDeviceChanged(engine.audioDevice);
        }
    }
}
