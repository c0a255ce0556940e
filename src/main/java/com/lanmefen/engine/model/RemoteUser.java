/*
 * Holds one user as the server lists it. RoomSession stores users by getUserId(), so the id must
 * be set before add(). The name and sid are read only by toString().
 */
package com.lanmefen.engine.model;

/** A user in the room as the server lists it. */
public class RemoteUser {
    private String userId;
    private String name;
    private String sid;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        return "RemoteUser{userId='" + userId + "', name='" + name + "', sid='" + sid + "'}";
    }
}
