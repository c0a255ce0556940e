/*
 * Resumes audio file playback through the shared SDK context when run.
 */
package com.lanmefen.engine;

class ResumeAudioFileTask implements Runnable {
    final URTCSdkEngineImpl engine;

    ResumeAudioFileTask(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        SdkContext.getInstance().resumeAudioFile();
    }
}
