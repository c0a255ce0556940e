/*
 * Passes the given auth info unchanged to the media engine; unlike GenerateTokenTask it builds no
 * token, so the token is whatever the auth info already holds.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkAuthInfo;

class SetAuthInfoTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkAuthInfo authInfo;

    SetAuthInfoTask(URTCSdkEngineImpl engine, UCloudRtcSdkAuthInfo authInfo) {
        this.engine = engine;
        this.authInfo = authInfo;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getMediaEngine().setAuthInfo(authInfo);
    }
}
