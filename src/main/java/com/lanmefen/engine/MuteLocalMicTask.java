package com.lanmefen.engine;

/**
 * Mutes or unmutes the local microphone.
 */
class MuteLocalMicTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final boolean mute;

    /**
     * Holds the wanted state, not a toggle; running it twice leaves the same mute.
     */
    MuteLocalMicTask(URTCSdkEngineImpl engine, boolean mute) {
        this.engine = engine;
        this.mute = mute;
    }

    @Override
    public void run() {
        // Mutes the microphone: the audio track of the camera stream (MuteVideoTask mutes its video).
        RtcEngine.getInstance().getMediaEngine().muteLocalMic(mute);
    }
}
