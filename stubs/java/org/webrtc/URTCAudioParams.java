// Stand-in for the SDK's native audio parameters in its WebRTC build: keeps the record volume.
package org.webrtc;

public class URTCAudioParams {
    private static volatile int recordVolume = 100;

    public static void adjustRecordVolume(int volume) {
        recordVolume = volume;
    }

}
