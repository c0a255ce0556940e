package com.lanmefen.peer;

/**
 * Ordinal order is inactive, sendRecv, sendOnly, recvOnly; reordering changes any ordinal-based
 * mapping.
 */
public enum TransceiverDirection {
    /**
     * 代表 RTCRtpTransceiverDirection 的 inactive 状态。
     */
    U_RTC_INACTIVE,
    /**
     * 代表 RTCRtpTransceiverDirection 的 sendRecv 状态。
     */
    U_RTC_SEND_RECV,
    /**
     * 代表 RTCRtpTransceiverDirection 的 sendOnly 状态。
     */
    U_RTC_SEND_ONLY,
    /**
     * 代表 RTCRtpTransceiverDirection 的 recvOnly 状态。
     */
    U_RTC_RECV_ONLY
}
