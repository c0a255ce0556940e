package com.lanmefen.engine;

/**
 * Mutes or unmutes the local microphone.
 */
class EnableVideoTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final boolean enabled;

    EnableVideoTask(URTCSdkEngineImpl engine, boolean enabled) {
        this.engine = engine;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // Mutes the microphone: the audio track of the camera stream (MuteVideoTask mutes its video).
        RtcEngine.getInstance().getMediaEngine().muteLocalMic(enabled);
    }
}
