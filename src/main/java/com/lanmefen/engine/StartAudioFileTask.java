/*
 * Starts playing the given audio file through the shared SDK context, with loop and publish both
 * passed as false.
 */
package com.lanmefen.engine;

class StartAudioFileTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String filePath;

    StartAudioFileTask(URTCSdkEngineImpl engine, String filePath) {
        this.engine = engine;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        SdkContext.getInstance().startPlayAudioFile(filePath, false, false);
    }
}
