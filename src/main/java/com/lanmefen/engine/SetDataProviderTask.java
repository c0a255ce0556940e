/*
 * Installs a data provider on the RtcEngine singleton itself rather than on its core. The provider
 * given at construction is passed on unchanged when the task runs.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.openinterface.UCloudRTCDataProvider;

class SetDataProviderTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final UCloudRTCDataProvider dataProvider;

    SetDataProviderTask(URTCSdkEngineImpl engine, UCloudRTCDataProvider dataProvider) {
        this.engine = engine;
        this.dataProvider = dataProvider;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().setDataProvider(this.dataProvider);
    }
}
