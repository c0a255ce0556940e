/*
 * Receives the WebRTC stats callback and hands the reports array, together with the owning
 * PeerConnectionClient, to the static PeerConnectionClient.handleStatsReports.
 */
package com.lanmefen.peer;

import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

class StatsListener implements StatsObserver {
    final PeerConnectionClient peerManager;

    StatsListener(PeerConnectionClient peerManager) {
        this.peerManager = peerManager;
    }

    @Override
    public void onComplete(StatsReport[] statsReports) {
        PeerConnectionClient.handleStatsReports(this.peerManager, statsReports);
    }
}
