/*
 * Starts playing the given audio file through the shared SDK context, passing the caller's loop
 * and publish flags unchanged, unlike the plain start task, which fixes both to false.
 */
package com.lanmefen.engine;

class StartAudioFileWithOptionsTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String filePath;
    final boolean loop;
    final boolean publish;

    StartAudioFileWithOptionsTask(URTCSdkEngineImpl engine, String filePath
            , boolean loop, boolean publish) {
        this.engine = engine;
        this.filePath = filePath;
        this.loop = loop;
        this.publish = publish;
    }

    @Override
    public void run() {
        SdkContext.getInstance().startPlayAudioFile(filePath, loop, publish);
    }
}
