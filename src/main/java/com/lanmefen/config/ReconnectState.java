package com.lanmefen.config;

/** Steps of the signalling reconnect: switch server, ask the gateway again, log off and rejoin. */
public enum ReconnectState {
    /**
     * reconnect() sets this; null, not a constant, means no reconnect.
     */
    RECON_RS_SWITCH_SIGNAL,
    RECON_RS_REQUEST_SIGNAL,
    /**
     * disconnect() sets this, and tick() checks nothing while it holds.
     */
    RECON_RS_LOGOFF_RECON
}
