/*
 * Handles a remote user join or leave notice: reads cmd and uid from the "data" object, maps cmd
 * through UCloudRtcSdkUserSt.matchValue, and calls onRemoteUserJoin or onRemoteUserLeave. Other
 * enum constants match no case and have no effect, and nothing reaches a listener when none is
 * set.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkUserSt;
import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class UserStateTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    UserStateTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            // A reply without "data", "cmd" or "uid" throws and is only printed; the log line
            // below is then skipped.
            JSONObject jsonObject = new JSONObject(this.json).getJSONObject("data");
            Logger.d(" URTCSdkEngineImpl", " onLogicUserSt " + this.json);
            if (jsonObject != null) {
                int cmd = jsonObject.getInt("cmd");
                String uid = jsonObject.getString("uid");
                UCloudRtcSdkUserSt userst = UCloudRtcSdkUserSt.matchValue(cmd);
                switch (userst) {
                    case UCLOUD_RTC_SDK_USER_ST_JOIN:
                        if (this.engine.eventListener != null) {
                            Logger.d(" URTCSdkEngineImpl", " onRemoteUserJoin " + this.json);
                            this.engine.eventListener.onRemoteUserJoin(uid);
                            break;
                        } else {
                            return;
                        }
                    case UCLOUD_RTC_SDK_USER_ST_LEAVE:
                        if (this.engine.eventListener != null) {
                            // The leave reason passed from this path is always 0.
                            this.engine.eventListener.onRemoteUserLeave(uid, 0);
                            break;
                        } else {
                            return;
                        }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
