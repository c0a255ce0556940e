/*
 * A TimerTask that, on each tick, posts a StatsRunnable to the RtcEngine work handler. As a
 * result, requestStats runs on that handler's thread and not on the timer's thread.
 */
package com.lanmefen.peer;

import android.os.Handler;

import com.lanmefen.util.Logger;
import com.lanmefen.engine.RtcEngine;

import java.util.TimerTask;

class StatsTimerTask extends TimerTask {
    final PeerConnectionClient peerManager;

    StatsTimerTask(PeerConnectionClient peerManager) {
        super();
        this.peerManager = peerManager;
    }

    @Override
    public void run() {
        Logger.d(PeerConnectionClient.TAG, " enableStatsEvents+++++++++ ");
        Handler handler = RtcEngine.getInstance().getWorkHandler();
        // If the engine has no work handler, this tick is dropped and no stats are requested.
        if (handler != null) {
            handler.post(new StatsRunnable(this));
        }
    }
}
