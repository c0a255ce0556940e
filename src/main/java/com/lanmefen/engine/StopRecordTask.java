package com.lanmefen.engine;

/**
 * Stops the record: mix type 2 with no task ids, in contrast to StopRelayTask's type 1.
 */
class StopRecordTask implements Runnable {

    final URTCSdkEngineImpl engine;

    StopRecordTask(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        // Passes null, not an empty array, as the id list.
        RtcEngine.getInstance().getCore().stopMix(2, null);

    }
}
