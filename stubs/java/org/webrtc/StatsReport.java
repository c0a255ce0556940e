// Stand-in for WebRTC's org.webrtc.StatsReport: one stats record (id, type, values).
package org.webrtc;

import java.util.Map;

public class StatsReport {
    public final String id;
    public final String type;
    /**
     * A map here, unlike WebRTC's StatsReport, which holds a Value array.
     */
    public final Map<String, String> values;

    public StatsReport(String id, String type, Map<String, String> values) {
        this.id = id;
        this.type = type;
        this.values = values;
    }
}
