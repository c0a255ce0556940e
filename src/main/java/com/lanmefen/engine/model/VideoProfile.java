package com.lanmefen.engine.model;

/** Publish quality grade; the ordinal goes to the server with a publish. */
public enum VideoProfile {
    /**
     * URTC_VP_NONE (ordinal 0) is sent for audio-only publishes. Keep the order, because the
     * ordinals go to the server.
     */
    URTC_VP_NONE,
    URTC_VP_SD,
    URTC_VP_HD,
    URTC_VP_FHD
}
