package com.lanmefen.engine;

/**
 * Receives service messages and notifications, keyed by service name.
 */
public interface EventSink {

    void onMessage(String service, Object msg);

    void onNotify(String service, Object data);

}
