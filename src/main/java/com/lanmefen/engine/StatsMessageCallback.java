/*
 * Handles messages whose what is 3, reading a CPU figure and an app figure and storing them in
 * NetworkStats. It sends an error report with code 6 when the adjusted CPU value exceeds 90. It
 * returns false for every message, so the Handler's own handling still runs.
 */
package com.lanmefen.engine;

import android.os.Handler;
import android.os.Message;

import com.lanmefen.engine.stats.NetworkStats;
import com.lanmefen.monitor.URTCLogReportManager;

class StatsMessageCallback implements Handler.Callback {
    final URTCSdkEngineImpl engine;

    StatsMessageCallback(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 3) {
            if (msg.getData() != null) {
                try {
                    // payload is "cpu:app"
                    String strCPUApp = msg.getData().getString("data");
                    String[] tempCPUApp = strCPUApp.split(":");
                    int cpu = Integer.parseInt(tempCPUApp[0]);
                    int app = Integer.parseInt(tempCPUApp[1]);
                    // Values over 50 are divided by the processor count using integer division;
                    // for example, 240 on 4 processors gives 60, while 50 is kept as is.
                    if (cpu > 50) {
                        if (Runtime.getRuntime().availableProcessors() > 0) {
                            cpu = cpu / Runtime.getRuntime().availableProcessors();
                        }
                    }
                    NetworkStats.getInstance().setCpuUsage(cpu);
                    NetworkStats.getInstance().setAppUsage(app);
                    if (cpu > 90) {
                        URTCLogReportManager.getInstance().sendErrorMsg(RtcEngine.getInstance(), 6);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
