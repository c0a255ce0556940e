package com.lanmefen.config;

import com.lanmefen.util.Logger;

/**
 * The signalling client. Until the signalling connection exists (a later issue), requests are
 * logged and not sent, so their reply handlers are never called.
 */
public class MediaClient {
    private static final String TAG = "MediaClient";

    private void notSent(String request) {
        Logger.d(TAG, request + " not sent: no signalling connection");
    }

    public void disconnect() {
        notSent("disconnect");
    }

    public void resumeSignaling() {
        notSent("resume");
    }

    public void publish(String requestId, String uid, int mediaType, boolean audio, boolean video, int videoProfile, int encodeMode) {
        notSent("publish " + requestId);
    }

    public void subscribe(String requestId, String uid, String streamId, String subscribeId, int mediaType, boolean audio, boolean video) {
        notSent("subscribe " + requestId);
    }

    public void sendOffer(String requestId, String uid, String streamId, int streamType, int mediaType, String sdpType, String sdp, int minBitrate, int maxBitrate) {
        notSent("offer " + requestId);
    }
}
