/*
 * Clamps a requested capture volume into the range 0 to 400 and hands it to the audio layer's
 * static record-volume setter, logging the value actually applied.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;

import org.webrtc.URTCAudioParams;

class AdjustRecordVolumeTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final int volume;

    AdjustRecordVolumeTask(URTCSdkEngineImpl engine, int volume) {
        this.engine = engine;
        this.volume = volume;
    }

    @Override
    public void run() {
        // Out-of-range input is clamped, not rejected: -5 becomes 0 and 500 becomes 400.
        int clampedVolume = volume;
        if (clampedVolume < 0) {
            clampedVolume = 0;
        }
        if (clampedVolume > 400) {
            clampedVolume = 400;
        }

        Logger.d(" URTCSdkEngineImpl", "adjustRecordVolume: " + clampedVolume);
        URTCAudioParams.adjustRecordVolume(clampedVolume);
    }

}
