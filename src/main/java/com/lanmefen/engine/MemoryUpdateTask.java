/*
 * Reads the monitor's memory usage once and shows it on the monitor's view as "<n>MB" text and as
 * progress.
 */
package com.lanmefen.engine;

class MemoryUpdateTask implements Runnable {
    final MemoryMonitor monitor;

    MemoryUpdateTask(MemoryMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        int usage = this.monitor.getMemoryUsage();
        this.monitor.view.setText(String.valueOf(usage) + "MB");
        this.monitor.view.setProgress(usage);
    }
}
