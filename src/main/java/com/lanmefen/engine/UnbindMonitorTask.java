/*
 * Detaches the engine from a monitor service: it sends a message to the service through the
 * engine's messenger, then unbinds the engine's service connection from the application.
 */
package com.lanmefen.engine;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lanmefen.util.Logger;
import com.lanmefen.sdkengine.UCloudRtcSdkEnv;

class UnbindMonitorTask implements Runnable {

    UnbindMonitorTask(URTCSdkEngineImpl engine, Handler handler) {
        this.engine = engine;
        this.handler = handler;
    }

    final URTCSdkEngineImpl engine;

    final Handler handler;

    @Override
    public void run() {
        Logger.d(" URTCSdkEngineImpl", "start unbind monitor service");
        // what = 2: unregister this client from the monitor service
        Message msg = Message.obtain(null, 2, 0, 0);
        // replyTo carries a Messenger wrapping the given handler so the service can answer on that
        // handler.
        msg.replyTo = new Messenger(handler);
        try {
            // A RemoteException is only printed, and the unbind below still runs.
            engine.messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Unbinding is skipped when no application is registered in the SDK environment.
        if (UCloudRtcSdkEnv.getApplication() != null) {
            UCloudRtcSdkEnv.getApplication().unbindService(engine.serviceConnection);
        }
        Logger.d(" URTCSdkEngineImpl", "unbind monitor service finish");
    }
}
