package com.lanmefen.engine;

/**
 * Mutes or unmutes a remote user's audio through the core, on the engine's task thread.
 */
class MuteRemoteAudioTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final String userId;
    final boolean mute;

    MuteRemoteAudioTask(URTCSdkEngineImpl engine, String userId, boolean mute) {
        this.engine = engine;
        this.userId = userId;
        this.mute = mute;
    }

    @Override
    public void run() {
        // Goes to the core, not the media engine; the wanted state is set, not toggled.
        RtcEngine.getInstance().getCore().muteRemoteAudio(userId, mute);
    }
}
