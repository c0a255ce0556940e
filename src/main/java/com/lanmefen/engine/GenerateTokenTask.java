/*
 * Builds a token from the auth info's user, app and room ids and hands it to the media engine. The
 * three ids go into a JSON object, which is Base64-encoded without line wrapping. A signature from
 * IdGenerator, over the same ids and the value of getTimeFromStart, is appended after a dot. The
 * token is stored on the auth info before that auth info is passed to setAuthInfo.
 */
package com.lanmefen.engine;

import android.util.Base64;
import android.util.Log;

import com.lanmefen.sdkengine.define.UCloudRtcSdkAuthInfo;
import com.lanmefen.util.IdGenerator;
import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class GenerateTokenTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final UCloudRtcSdkAuthInfo authInfo;

    GenerateTokenTask(URTCSdkEngineImpl engine, UCloudRtcSdkAuthInfo authInfo) {
        this.engine = engine;
        this.authInfo = authInfo;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("user_id", authInfo.getUId());
            jsonBody.put("app_id", authInfo.getAppId());
            jsonBody.put("room_id", authInfo.getRoomId());
            String hmac = IdGenerator.generateSignature(authInfo.getUId(), authInfo.getRoomId(), authInfo.getAppId(), IdGenerator.getTimeFromStart());
            // An empty signature ends the task with no token set and nothing passed to the media
            // engine.
            if (hmac.length() == 0) {
                return;
            }
            String jsonbady = new String(Base64.encode(jsonBody.toString().getBytes(), Base64.NO_WRAP));
            Log.i(" URTCSdkEngineImpl", "jsonbady " + jsonbady);
            // token is "<base64 json body>.<signature>"
            String tokenur = jsonbady + "." + hmac;
            Logger.info(" URTCSdkEngineImpl", "generate tokenur");
            authInfo.setToken(tokenur);
            RtcEngine.getInstance().getMediaEngine().setAuthInfo(authInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
