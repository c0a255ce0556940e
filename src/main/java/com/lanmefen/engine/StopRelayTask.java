package com.lanmefen.engine;

/**
 * Stops the relays of these task ids: mix type 1.
 */
class StopRelayTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final String[] taskIds;

    StopRelayTask(URTCSdkEngineImpl engine, String[] taskIds) {
        this.engine = engine;
        this.taskIds = taskIds;
    }

    @Override
    public void run() {
        // taskIds go to the core as given, null or empty included; nothing is checked here.
        RtcEngine.getInstance().getCore().stopMix(1, taskIds);
    }
}
