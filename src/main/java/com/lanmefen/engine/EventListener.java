/*
 * Callback interface through which a listener receives an event by its name.
 */
package com.lanmefen.engine;

public interface EventListener {
    void onEvent(String eventName);
}
