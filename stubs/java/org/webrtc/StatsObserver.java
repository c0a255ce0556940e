// Stand-in for WebRTC's org.webrtc.StatsObserver: receives a batch of stats reports.
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
