package com.lanmefen.peer;

import com.lanmefen.util.Logger;

import org.webrtc.StatsReport;

/** One peer connection. Its WebRTC side is not built yet, so it has no stats to give. */
public class PeerConnectionClient {
    public static final String TAG = "PeerConnectionClient";

    public void requestStats() {
        handleStatsReports(this, new StatsReport[0]);
    }

    public static void handleStatsReports(PeerConnectionClient client, StatsReport[] reports) {
        Logger.d(TAG, "stats reports: " + reports.length);
    }
}
