package com.lanmefen.config;

/** What the signalling connection reports to (set on the session, cleared on teardown). */
public interface RoomListener {
}
