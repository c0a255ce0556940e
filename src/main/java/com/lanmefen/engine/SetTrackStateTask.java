package com.lanmefen.engine;

/**
 * Forwards the user's track state to the core on the engine's task thread.
 */
class SetTrackStateTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final String userId;
    final boolean enabled;

    SetTrackStateTask(URTCSdkEngineImpl engine, String userId, boolean enabled) {
        this.engine = engine;
        this.userId = userId;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getCore().setTrackState(userId, enabled);
    }
}
