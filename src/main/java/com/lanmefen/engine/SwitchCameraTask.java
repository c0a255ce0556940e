/*
 * Asks the media engine to switch camera; no engine state is read or changed.
 */
package com.lanmefen.engine;

class SwitchCameraTask implements Runnable {
    final URTCSdkEngineImpl engine;

    SwitchCameraTask(URTCSdkEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getMediaEngine().switchCamera();
    }
}
