/*
 * When run, logs the requested flag and passes it unchanged to the shared channel session's
 * controlAudioRecord, so the call happens on whichever thread executes this task.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;

class ControlAudioRecordTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final boolean enabled;

    ControlAudioRecordTask(URTCSdkEngineImpl engine, boolean enabled) {
        this.engine = engine;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        Logger.d(" URTCSdkEngineImpl", " URTCSdkEngineImplcontrol audio record" + enabled);
        SdkContext.getInstance().getChannelSession()
                .controlAudioRecord(enabled);
    }
}
