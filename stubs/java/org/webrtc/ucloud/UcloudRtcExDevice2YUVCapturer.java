// Stand-in for the SDK's external-device YUV capturer: only the lock guarding its input buffer.
package org.webrtc.ucloud;

import java.util.concurrent.locks.ReentrantLock;

public class UcloudRtcExDevice2YUVCapturer {
    public static ReentrantLock reentrantLock = new ReentrantLock();
}
