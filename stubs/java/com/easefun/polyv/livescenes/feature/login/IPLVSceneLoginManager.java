// Stands in for the live SDK's scene login manager interface (com.easefun.polyv.livescenes.feature.login):
// the login to a channel's live scene that the app runs before it opens the live room.
package com.easefun.polyv.livescenes.feature.login;

public interface IPLVSceneLoginManager {

    /** Logs the app's live account in to the channel's live scene; the listener hears the result. */
    void loginLive(String appId, String channelId, OnLoginListener listener);

    interface OnLoginListener {
        void onLoginSuccess(String channelId);

        void onLoginFailed(String message);
    }
}
