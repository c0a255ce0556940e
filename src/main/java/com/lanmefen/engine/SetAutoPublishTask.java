/*
 * Stores the auto-publish choice in the engine's field and logs the value read back from it;
 * nothing else is triggered here.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;

class SetAutoPublishTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final boolean autoPublish;

    SetAutoPublishTask(URTCSdkEngineImpl engine, boolean autoPublish) {
        this.engine = engine;
        this.autoPublish = autoPublish;
    }

    @Override
    public void run() {
        engine.autoPublish = autoPublish;
        Logger.d(" URTCSdkEngineImpl", "setAutoPublish: " + engine.autoPublish);
    }
}
