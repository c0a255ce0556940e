/*
 * Names the integer status codes used when closing a WebSocket connection, from 1000 upward, as
 * public constants with no behavior of their own.
 */
package com.lanmefen.config;

public class WsCloseCode {
    public static final int normalClosure = 1000;
    public static final int goingAway = 1001;
    public static final int protocolError = 1002;
    public static final int unsupportedData = 1003;
    /**
     * Under the WebSocket standard, 1004 is reserved, and 1005 and 1006 are never sent in a close
     * frame; they are reported locally when no status code or no close frame arrived.
     */
    public static final int reserved = 1004;
    public static final int noStatus = 1005;
    public static final int abnormal = 1006;
    public static final int invalidPayload = 1007;
    public static final int policyViolation = 1008;
    public static final int messageTooBig = 1009;
    public static final int mandatoryExtension = 1010;
    public static final int internalError = 1011;
    public static final int serviceRestart = 1012;
    public static final int tryAgainLater = 1013;
    public static final int badGateway = 1014;
    /**
     * 1015 is likewise only reported locally, when the TLS handshake fails.
     */
    public static final int tlsHandshake = 1015;
    public static final int closeCode1016 = 1016;
    public static final int closeCode1017 = 1017;

}
