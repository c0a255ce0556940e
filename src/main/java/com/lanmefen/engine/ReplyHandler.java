package com.lanmefen.engine;

/**
 * Receives the reply to a signalling request, or the notice that none came, with the request's id.
 */
public interface ReplyHandler {

    void onMessage(String reply, Object requestId);

    /**
     * Receives the notice form; requestId is the id the request was registered under.
     */
    void onNotify(String notice, Object requestId);

}
