/*
 * When run, logs the requested flag and passes it unchanged to the shared channel session's
 * controlAudioModule, so the call happens on whichever thread executes this task.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;

class ControlAudioModuleTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final boolean enabled;

    ControlAudioModuleTask(URTCSdkEngineImpl engine, boolean enabled) {
        this.engine = engine;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        Logger.d(" URTCSdkEngineImpl", " URTCSdkEngineImplcontrol audio module" + enabled);
        SdkContext.getInstance().getChannelSession()
                .controlAudioModule(enabled);
    }
}
