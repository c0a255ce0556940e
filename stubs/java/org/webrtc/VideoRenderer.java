// Stand-in for WebRTC's org.webrtc.VideoRenderer: the sink interface frames are drawn into.
package org.webrtc;

public class VideoRenderer {
    public interface Callbacks {
    }
}
