/*
 * Connects the engine to a bound service through Messenger. On connect it stores the service's
 * Messenger on the engine, sets the static mainLooperPending flag and posts a PostRegisterTask to
 * the main looper. That task later calls sendRegisterMessage, which gives the service a reply
 * Messenger wrapping the engine's handler. On disconnect the Messenger is cleared and the flag
 * reset, so a registration still queued on the main thread returns without sending.
 */
package com.lanmefen.engine;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

class EngineServiceConnection implements ServiceConnection {
    final URTCSdkEngineImpl engine;

    EngineServiceConnection(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.e(" URTCSdkEngineImpl", "ServiceConnection-onServiceConnected " + Thread.currentThread());
        engine.messenger = new Messenger(service);
        URTCSdkEngineImpl.mainLooperPending = true;
        new Handler(Looper.getMainLooper()).post(new PostRegisterTask(this));
    }

    public void sendRegisterMessage() {
        if (!URTCSdkEngineImpl.mainLooperPending) {
            return;
        }
        // register this side's handler with the service so it can reply
        Message message = Message.obtain(null, 1, 0, 0);
        message.replyTo = new Messenger(engine.handler);
        try {
            // A failed send is only printed, and the service is then left without a reply
            // Messenger.
            engine.messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.e(" URTCSdkEngineImpl", "ServiceConnection-onServiceDisconnected");
        engine.messenger = null;
        URTCSdkEngineImpl.mainLooperPending = false;
    }
}
