package com.lanmefen.engine;

/** A debug readout of the app's memory use, shown by MemoryUpdateTask. */
class MemoryMonitor {
    interface Readout {
        void setText(String text);

        void setProgress(int value);
    }

    final Readout view;

    MemoryMonitor(Readout view) {
        this.view = view;
    }

    /** Megabytes the app's Java heap uses now. */
    int getMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free, in whole MiB, e.g. 52,428,800 bytes gives 50.
        return (int) ((runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024));
    }
}
