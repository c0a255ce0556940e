package com.lanmefen.engine;

/**
 * Forwards a count and a stream id string to the listener's delete callback unchanged.
 */
class DelStreamsTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final int count;
    final String streamIds;

    DelStreamsTask(URTCSdkEngineImpl engine, int count, String streamIds) {
        this.engine = engine;
        this.count = count;
        this.streamIds = streamIds;
    }

    public void run() {
        if (engine.eventListener != null) {
            engine.eventListener.onDelStreams(count, streamIds);
        }
    }
}
