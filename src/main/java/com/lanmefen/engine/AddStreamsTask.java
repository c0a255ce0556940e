package com.lanmefen.engine;

/**
 * Forwards a count and a stream id string to the listener's add callback unchanged.
 */
class AddStreamsTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final int count;
    final String streamIds;

    AddStreamsTask(URTCSdkEngineImpl engine, int count, String streamIds) {
        this.engine = engine;
        this.count = count;
        this.streamIds = streamIds;
    }

    public void run() {
        if (engine.eventListener != null) {
            engine.eventListener.onAddStreams(count, streamIds);
        }
    }
}
