package com.lanmefen.engine;

/**
 * Switches the local camera through the media engine.
 */
class SwitchCameraTask implements Runnable {
    final EngineImpl engine;

    SwitchCameraTask(EngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getMediaEngine().switchCamera();
    }
}
