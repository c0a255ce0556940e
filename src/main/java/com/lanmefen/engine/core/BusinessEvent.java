package com.lanmefen.engine.core;

/** Messages the business-logic core handles on its thread; the ordinal is Message.what. */
public enum BusinessEvent {
    /**
     * Ordinal 0 is what Message.what is matched against; inserting a constant before it changes
     * that value.
     */
    BUSINESS_EVENT_GETREGION_ADDR
}
