/*
 * Runs on its own and asks the gateway for the region server address, choosing the small-room API
 * or the live API from the room type. A non-null reply is posted to the core handler as a
 * region-address event, with a rejoin flag when the request params carry one, and the retry loop
 * stops. If every attempt fails on a fresh join, the room state goes back to init and the listener
 * receives a server-connection error. On a rejoin, the failures are only logged.
 */
package com.lanmefen.engine.task;

import android.os.Bundle;
import android.os.Message;

import com.lanmefen.util.Logger;
import com.lanmefen.engine.core.BusinessEvent;
import com.lanmefen.engine.model.RoomState;
import com.lanmefen.sdkengine.define.UCloudRtcSdkErrorCode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkRoomType;

import org.json.JSONObject;

class RegionAddrRequestTask implements Runnable {
    final BusLogicCoreModule module;
    final JSONObject params;

    RegionAddrRequestTask(BusLogicCoreModule logicCoreModule, final JSONObject json) {
        this.module = logicCoreModule;
        this.params = json;
    }

    @Override
    public void run() {

        try {
            // The room type is compared against the enum ordinal, so the config stores it as an
            // int.
            boolean isSmallRoom = module.core.getRoomConfig().getRoomType() == UCloudRtcSdkRoomType.UCLOUD_RTC_SDK_ROOM_SMALL.ordinal();
            // Small rooms keep -1 here, and only other rooms read the configured server id.
            int serverId = -1;
            if (!isSmallRoom) {
                serverId = module.core.getRoomConfig().getServerId();
            }
            String apiName = isSmallRoom?"rsugetrtcgateway":"rsugetlivegateway"; // 区分：大小房间

            // up to four attempts, two seconds apart
            for (int i = 0; i < 4; i++) {
                String result = module.requestGateway(module.core.getAuthInfo().getAppId(),
                        module.core.getAuthInfo().getRoomId(), module.core.getAuthInfo().getUId(), apiName, serverId);
                // A null result counts as a failed attempt and moves on to the next try.
                if (result != null) {
                    Logger.d("URTCBusLogicCoreModule", " reqRegionAddr result: " + result);
                    if (module.core.getHandler() != null) {
                        Message message = module.core.getHandler().obtainMessage();
                        message.what = BusinessEvent.BUSINESS_EVENT_GETREGION_ADDR.ordinal();
                        Bundle bundle = new Bundle();
                        bundle.putString("msgdata", result);
                        // Only the presence of the "rejoin" key matters, and its value is never
                        // read.
                        if (params.has("rejoin")) {
                            bundle.putBoolean("rejoin", true);
                        }
                        message.setData(bundle);
                        module.core.getHandler().sendMessage(message);
                    }
                    // Breaking here skips the sleep, so a successful reply ends the task at once.
                    break;
                } else {
                    Logger.d("URTCBusLogicCoreModule", "rejoin failed for can not get serverurl times " + i);
                    // The error path runs only on the fourth try (i == 3) and only if a listener
                    // is set; with no listener, the failure is silent apart from the logs.
                    if (module.core.getListener() != null && i == 3) {
                        if (!params.has("rejoin")) {
                            module.core.setRoomState(RoomState.LOGCI_ENGINE_INIT);
                            // The error JSON has the shape {code, msg, data: {uid, roomid}}.
                            JSONObject notification = new JSONObject();
                            JSONObject para = new JSONObject();
                            notification.put("code", UCloudRtcSdkErrorCode.NET_ERR_SERVER_CON_FAIL.ordinal());
                            notification.put("msg", "can not get server url");
                            para.put("uid", module.core.getAuthInfo().getUId());
                            para.put("roomid", module.core.getAuthInfo().getRoomId());
                            notification.put("data", para);
                            module.core.getListener().onError(notification.toString());
                        } else {
                            Logger.d("URTCBusLogicCoreModule", "rejoin failed for can not get serverurl");
                        }
                    }
                }

                Thread.sleep(2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
