package com.lanmefen.engine;

/** Frees what the engine core holds when the facade is destroyed. */
class EngineResources {
    static void release() {
        SdkContext.release();
        RtcEngine.release();
    }
}
