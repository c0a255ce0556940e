/*
 * When run, logs the requested flag and passes it unchanged to the shared channel session's
 * controlAudioPlayout, so the call happens on whichever thread executes this task.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;

class ControlAudioPlayoutTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final boolean enabled;

    ControlAudioPlayoutTask(URTCSdkEngineImpl engine, boolean enabled) {
        this.engine = engine;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        Logger.d(" URTCSdkEngineImpl", " URTCSdkEngineImplcontrol audio playout" + enabled);
        SdkContext.getInstance().getChannelSession()
                .controlAudioPlayout(enabled);
    }
}
