package com.lanmefen.engine;

/**
 * Reports the engine's current audio device to the listener, if one is set.
 */
class AudioDeviceTask implements Runnable {

    AudioDeviceTask(EngineImpl engine) {
        this.engine = engine;
    }

    final EngineImpl engine;

    @Override
    public void run() {
        // The device is read when the task runs, not when it is created.
        if (engine.eventListener != null) {
            engine.eventListener.onAudioDeviceChanged(engine.audioDevice);
        }
    }
}
