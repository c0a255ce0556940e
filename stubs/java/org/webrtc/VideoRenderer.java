// Stand-in for WebRTC's org.webrtc.VideoRenderer: the sink interface frames are drawn into.
package org.webrtc;

public class VideoRenderer {
    /** A captured or decoded frame; the stand-in carries only its size. */
    public static class I420Frame {
        public final int width;
        public final int height;

        public I420Frame(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }
}
