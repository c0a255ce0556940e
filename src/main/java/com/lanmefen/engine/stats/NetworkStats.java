package com.lanmefen.engine.stats;

/** The latest cpu and app usage figures the monitor service reported, for the status reports. */
public class NetworkStats {
    private static final NetworkStats INSTANCE = new NetworkStats();
    /**
     * Volatile: written by the monitor and read by the reports on other threads without a lock.
     * Each value is read on its own, so a report may pair cpu and app figures from two different
     * updates.
     */
    private volatile int cpuUsage;
    private volatile int appUsage;

    public static NetworkStats getInstance() {
        return INSTANCE;
    }

    public int getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(int cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public int getAppUsage() {
        return appUsage;
    }

    public void setAppUsage(int appUsage) {
        this.appUsage = appUsage;
    }
}
