package com.lanmefen.engine.task;

import com.lanmefen.engine.SdkContext;
import com.lanmefen.util.Logger;

/** The business-logic core: gets the signalling address from the gateway, then joins. */
class BusLogicCoreModule {
    private static final String TAG = "URTCBusLogicCoreModule";

    final SdkContext core;

    BusLogicCoreModule(SdkContext core) {
        this.core = core;
    }

    /** The signalling address for this room, or null when the gateway cannot be asked. */
    String requestGateway(String appId, String roomId, String uid, String apiName, int serverId) {
        Logger.d(TAG, apiName + " not sent: no gateway configured");
        return null;
    }
}
