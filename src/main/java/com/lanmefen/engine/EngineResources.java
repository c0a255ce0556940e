package com.lanmefen.engine;

import com.lanmefen.peer.EglContextHolder;

/** Frees what the engine core holds when the facade is destroyed. */
class EngineResources {
    static void release() {
        SdkContext.release();
        RtcEngine.release();
        EglContextHolder.getInstance().setExternalCapture(false);
    }
}
