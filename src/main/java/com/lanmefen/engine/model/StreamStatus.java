package com.lanmefen.engine.model;

/** Where a stream's peer connection stands. */
public enum StreamStatus {
    /**
     * Ordinals 0 to 2 in this order; inserting a constant shifts the ones after it.
     */
    STREAM_STATUS_INIT,
    STREAM_STATUS_NEWPEER,
    STREAM_STATUS_PREOFFER
}
