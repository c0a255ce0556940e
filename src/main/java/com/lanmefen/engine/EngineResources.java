package com.lanmefen.engine;

import com.lanmefen.peer.PeerManager;

/** Frees what the engine core holds when the facade is destroyed. */
class EngineResources {
    static void release() {
        SdkContext.release();
        RtcEngine.release();
        // Reset so a later engine starts without external capture.
        PeerManager.getInstance().setExternalCapture(false);
    }
}
