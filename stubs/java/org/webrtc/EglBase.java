// Stand-in for WebRTC's org.webrtc.EglBase: no EGL here, only the shared-context handle.
package org.webrtc;

public class EglBase {
    public interface Context {
    }
}
