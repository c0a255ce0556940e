/*
 * Passes the screen-capture Intent given at construction to the RtcEngine singleton's
 * onScreenCaptureResult when run, unchanged and without a null check.
 */
package com.lanmefen.engine;

import android.content.Intent;

class SetScreenCaptureResultTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final Intent captureIntent;

    SetScreenCaptureResultTask(URTCSdkEngineImpl engine, Intent captureIntent) {
        this.engine = engine;
        this.captureIntent = captureIntent;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().onScreenCaptureResult(captureIntent);
    }
}
