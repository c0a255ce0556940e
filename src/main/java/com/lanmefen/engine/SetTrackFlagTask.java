package com.lanmefen.engine;

/**
 * Forwards the user's track flag to the core on the engine's task thread.
 */
class SetTrackFlagTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final String userId;
    final boolean enabled;

    SetTrackFlagTask(URTCSdkEngineImpl engine, String userId, boolean enabled) {
        this.engine = engine;
        this.userId = userId;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getCore().setTrackFlag(userId, enabled);
    }
}
