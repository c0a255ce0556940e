package com.lanmefen.engine;

/**
 * Selects mix mode 1 with an explicit list of user ids.
 */
class SetMixUidsTask implements Runnable {

    final EngineImpl engine;
    final String[] uids;

    SetMixUidsTask(EngineImpl engine, String[] uids) {
        this.engine = engine;
        this.uids = uids;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getCore().setMixMode(1, uids);
    }
}
