/*
 * Runs a sampling loop on the main-thread handler, which also receives the clients' register and
 * unregister messages, so the client list is only touched on one thread. Registering a client
 * restarts the loop at once. Each run sends one sample to every client and reschedules itself
 * while any client remains. A client whose send fails is dropped.
 */
package com.lanmefen.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Samples the app's cpu and memory use and sends them to its registered clients every two
 * seconds: message 1 registers msg.replyTo, 2 unregisters it, 3 carries "cpu:app" under "data"
 * (cpu in percent of one core since the last sample, app in megabytes of Java heap).
 */
public class MonitorService extends Service {
    private static final long PERIOD_MS = 2000;
    private final List<Messenger> clients = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), this::handle);
    private final Messenger messenger = new Messenger(handler);
    /**
     * Baselines are taken when the service is built, so the first sample's cpu covers the time
     * since then.
     */
    private long lastCpuMs = Process.getElapsedCpuTime();
    private long lastWallMs = SystemClock.elapsedRealtime();
    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            send();
            if (!clients.isEmpty()) {
                // The loop ends once the list empties; the next registration starts it again.
                handler.postDelayed(this, PERIOD_MS);
            }
        }
    };

    private boolean handle(Message msg) {
        if (msg.what == 1 && msg.replyTo != null) {
            clients.add(msg.replyTo);
            // Dropping any pending run before posting keeps a single chain; otherwise each
            // registration would add another loop and samples would arrive more often.
            handler.removeCallbacks(sample);
            handler.post(sample);
        } else if (msg.what == 2) {
            // ArrayList.remove drops only the first match and ignores null or unknown clients, so
            // a client registered twice gets two messages per sample until it unregisters twice.
            clients.remove(msg.replyTo);
        }
        return true;
    }

    private void send() {
        long cpuMs = Process.getElapsedCpuTime();
        long wallMs = SystemClock.elapsedRealtime();
        // Example: 300 ms of cpu over 2000 ms of wall time gives 300*100/2000 = 15; two samples in
        // the same millisecond give 0 instead of dividing by zero.
        int cpu = wallMs > lastWallMs ? (int) ((cpuMs - lastCpuMs) * 100 / (wallMs - lastWallMs)) : 0;
        lastCpuMs = cpuMs;
        lastWallMs = wallMs;
        Runtime runtime = Runtime.getRuntime();
        // Used heap truncated to whole megabytes, e.g. 41,943,040 bytes gives 40.
        int app = (int) ((runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024));
        // Iterates a copy because the catch below removes from clients, which would break
        // iteration over the list itself.
        for (Messenger client : new ArrayList<>(clients)) {
            Message out = Message.obtain(null, 3);
            Bundle data = new Bundle();
            data.putString("data", cpu + ":" + app);
            out.setData(data);
            try {
                client.send(out);
            } catch (RemoteException e) {
                clients.remove(client);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // The handler runs on the main looper, which outlives the service, so the pending sample
        // must be removed here.
        handler.removeCallbacks(sample);
        clients.clear();
        super.onDestroy();
    }
}
