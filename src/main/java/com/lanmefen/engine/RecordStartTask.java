/*
 * Passes a record-start event, with the record type and file path supplied by its creator, to the
 * listener if one is set.
 */
package com.lanmefen.engine;

class RecordStartTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final int recordType;
    final String filePath;

    RecordStartTask(URTCSdkEngineImpl engine, int recordType, String filePath) {
        this.engine = engine;
        this.recordType = recordType;
        this.filePath = filePath;
    }

    public void run() {
        if (engine.eventListener != null) {
            engine.eventListener.onRecordStart(recordType, filePath);
        }
    }
}
