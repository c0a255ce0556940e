/*
 * Static connection settings shared program-wide: endpoints for a check request and a WebSocket,
 * connect and read timeouts, a retry count, heartbeat, reconnect and ping timings, and two fields
 * that can be reassigned at runtime.
 */
package com.lanmefen.config;

public class RtcConfig {
    /**
     * checkUrl, checkUrlAlt and checkUrlDefault hold the same string, so switching among them
     * changes nothing with these values.
     */
    public static final String checkUrl = "https://203.0.113.10:5005/check";
    public static final String checkUrlAlt = "https://203.0.113.10:5005/check";
    public static final String wsUrl = "wss://203.0.113.20:5005/ws";

    public static final int connectTimeoutMs = 5000;
    public static final int readTimeoutMs = 10000;
    public static final int maxRetries = 5;

    public static final int heartbeatIntervalMs = 5000;
    public static final int reconnectDelayMs = 15000;
    public static final int pingTimeoutMs = 45000;

    /**
     * baseUrl and authToken are not final, so any class can overwrite them and every reader sees
     * the last value written.
     */
    public static String baseUrl = "https://portal.example/app";
    public static String authToken = "";
    public static final String checkUrlDefault = "https://203.0.113.10:5005/check";
}
