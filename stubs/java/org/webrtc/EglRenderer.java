// Stand-in for the SDK's WebRTC EglRenderer: only the frame-listener callback (frames as RGBA bytes).
package org.webrtc;

import java.nio.ByteBuffer;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(ByteBuffer frame, int width, int height);
    }
}
