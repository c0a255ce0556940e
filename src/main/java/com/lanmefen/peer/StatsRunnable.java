/*
 * When run, calls requestStats on the PeerConnectionClient held by the given StatsTimerTask.
 */
package com.lanmefen.peer;

class StatsRunnable implements Runnable {
    final StatsTimerTask statsTask;

    StatsRunnable(StatsTimerTask statsTask) {
        this.statsTask = statsTask;
    }

    @Override
    public void run() {
        this.statsTask.peerManager.requestStats();
    }
}
