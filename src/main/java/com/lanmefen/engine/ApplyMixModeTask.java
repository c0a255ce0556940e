package com.lanmefen.engine;

/**
 * Selects mix mode 2 with no uid list, in contrast to SetMixUidsTask's mode 1.
 */
class ApplyMixModeTask implements Runnable {

    final URTCSdkEngineImpl engine;

    ApplyMixModeTask(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getCore().setMixMode(2, null);

    }
}
