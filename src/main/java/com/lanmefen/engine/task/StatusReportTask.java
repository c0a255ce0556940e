/*
 * Enriches a status report before sending it: the payload's "data" object gets CPU and memory
 * figures, and default video and audio track entries if they are absent. The delayError and
 * lostpreError keys are then removed, and the payload goes to the log report manager as type 2.
 */
package com.lanmefen.engine.task;

import com.lanmefen.engine.stats.NetworkStats;
import com.lanmefen.monitor.URTCLogReportManager;

import org.json.JSONObject;

class StatusReportTask implements Runnable {
    final BusLogicCoreModule module;
    final JSONObject payload;

    StatusReportTask(BusLogicCoreModule logicCoreModule, final JSONObject json) {
        this.module = logicCoreModule;
        this.payload = json;
    }

    @Override
    public void run() {
        try {
            // If "data" is missing, org.json's get throws; the catch swallows it and the payload
            // is sent unchanged.
            if (payload.get("data") != null) {
                JSONObject data = payload.getJSONObject("data");
                data.put("cpu", NetworkStats.getInstance().getCpuUsage());
                data.put("memory", NetworkStats.getInstance().getAppUsage());
                if (!data.has("video")) {
                    // Track type 0 is used for video here and 1 for audio below.
                    data.put("video", URTCLogReportManager.getInstance().createStatusTrackDataDefault(0));
                }
                if (!data.has("audio")) {
                    data.put("audio", URTCLogReportManager.getInstance().createStatusTrackDataDefault(1));
                }
                if (data.has("delayError")) {
                    data.remove("delayError");
                }
                if (data.has("lostpreError")) {
                    data.remove("lostpreError");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This call sits outside the try, so the report is sent even when enrichment fails
        // partway; any edits already made stay in the payload.
        URTCLogReportManager.getInstance().sendLog(2, payload.toString(), null);
    }
}
