package com.lanmefen.engine.model;

/** Where the room session stands. */
public enum RoomState {
    LOGCI_ENGINE_INIT,
    /**
     * RoomContext.onDisconnected reacts to a loss only in this state or while rejoining; before
     * that, the join request is left to time out.
     */
    LOGCI_ENGINE_CONNECTED,
    LOGCI_ENGINE_ROOM_CLOSED
}
