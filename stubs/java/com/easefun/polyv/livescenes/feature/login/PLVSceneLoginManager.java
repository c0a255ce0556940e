// Stands in for the live SDK's scene login manager (com.easefun.polyv.livescenes.feature.login): plain stand-in
// with no network; a login with an app id and a channel id succeeds at once, one without fails.
package com.easefun.polyv.livescenes.feature.login;

public class PLVSceneLoginManager implements IPLVSceneLoginManager {

    @Override
    public void loginLive(String appId, String channelId, OnLoginListener listener) {
        if (appId == null || appId.isEmpty() || channelId == null || channelId.isEmpty()) {
            listener.onLoginFailed("直播频道号为空");
        } else {
            listener.onLoginSuccess(channelId);
        }
    }
}
