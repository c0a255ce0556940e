/*
 * Holds the four join values as strings that start empty; the setters store whatever they are
 * given, null included.
 */
package com.lanmefen.sdkengine.define;

/** What a join needs: app, room, user and (outside trial mode) the app's token. */
public class UCloudRtcSdkAuthInfo {
    private String appId = "";
    private String roomId = "";
    private String uid = "";
    private String token = "";

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUId() {
        return uid;
    }

    public void setUId(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // The token is left out, so logging this object never prints it.
        return "UCloudRtcSdkAuthInfo{appId='" + appId + "', roomId='" + roomId + "', uid='" + uid + "'}";
    }
}
