package com.lanmefen.engine.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The room as the server last listed it: session id, remote users and their streams. */
public class RoomSession {
    private String sessionId;
    /**
     * Concurrent maps, so they can be changed while being iterated (findByStreamId, removeStream's
     * iterator) without a ConcurrentModificationException.
     */
    private final Map<String, RemoteUser> users = new ConcurrentHashMap<>();
    private final Map<String, StreamInfo> streams = new ConcurrentHashMap<>();

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void add(RemoteUser user) {
        users.put(user.getUserId(), user);
    }

    public void add(StreamInfo stream) {
        // A second stream with the same user and media type replaces the first.
        streams.put(stream.getStreamKey(), stream);
    }

    /** The stream the server knows by this stream id, or null. */
    public StreamInfo findByStreamId(String streamId) {
        for (StreamInfo stream : streams.values()) {
            // streamId must not be null, because equals is called on it; streams with a null sid
            // never match.
            if (streamId.equals(stream.getSid())) {
                return stream;
            }
        }
        return null;
    }

    /** Users by user id. */
    public Map<String, RemoteUser> getUsers() {
        return users;
    }

    /** Streams by StreamInfo.getStreamKey(). */
    public Map<String, StreamInfo> getStreams() {
        return streams;
    }
}
