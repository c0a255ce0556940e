/*
 * Issues a single argument-free queryMix call on the core when run.
 */
package com.lanmefen.engine;

class QueryMixTask implements Runnable {

    final URTCSdkEngineImpl engine;

    QueryMixTask(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getCore().queryMix();
    }
}
