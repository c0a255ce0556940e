package com.lanmefen.engine;

/**
 * Selects mix mode 1 with an explicit list of user ids.
 */
class SetMixUidsTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final String[] uids;

    SetMixUidsTask(URTCSdkEngineImpl engine, String[] uids) {
        this.engine = engine;
        this.uids = uids;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getCore().setMixMode(1, uids);
    }
}
