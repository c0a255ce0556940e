/*
 * Lists the call results in a fixed order because getErrorCode returns the ordinal:
 * NET_ERR_CODE_OK is 0, NET_ERR_NOT_IN_ROOM is 6 and NET_ERR_SDP_SWAP_FAIL is 18.
 */
package com.lanmefen.sdkengine.define;

/** Result of an engine call; the code is the ordinal. */
public enum UCloudRtcSdkErrorCode {
    NET_ERR_CODE_OK,
    NET_ERR_NOT_INIT,
    NET_ERR_ROOM_JOINED,
    NET_ERR_ROOM_RECONNECTING,
    NET_ERR_INVAILED_PARGRAM,
    NET_ERR_SECKEY_NULL,
    NET_ERR_NOT_IN_ROOM,
    ERR_NO_PERMISSIONS,
    NET_ERR_AUTO_PUB,
    NET_ERR_AUTO_SUB,
    NET_ERR_AUDIO_MODE,
    NET_ERR_NO_PUB_ROLE,
    NET_ERR_NO_SUB_ROLE,
    NET_ERR_CAM_NOT_ENABLE,
    NET_ERR_SCREEN_NOT_ENABLE,
    NET_ERR_SUB_ONEMORE,
    NET_ERR_SERVER_DIS,
    NET_ERR_SERVER_CON_FAIL,
    /**
     * New codes belong after this one; inserting or reordering shifts every later number.
     */
    NET_ERR_SDP_SWAP_FAIL;

    public int getErrorCode() {
        return ordinal();
    }
}
