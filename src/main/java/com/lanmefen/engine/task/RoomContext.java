package com.lanmefen.engine.task;

import com.lanmefen.engine.EventSink;
import com.lanmefen.engine.SdkContext;
import com.lanmefen.engine.model.StreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.util.Logger;

import java.util.Iterator;

/**
 * The signalling message module: it owns the reply handlers and the room session they update
 * (held as engine, session and sdkContext, all one object). The peers and the signalling
 * connection come with later issues, so peer operations and offers are only logged here.
 */
class RoomContext {
    private static final String TAG = "URTCSignalClientMsgModule";

    final SdkContext engine;
    final SdkContext session;
    final SdkContext sdkContext;
    final EventSink publishCallback;
    final EventSink subscribeCallback;
    final EventSink sendOfferHandler;

    RoomContext(SdkContext session) {
        this.engine = session;
        this.session = session;
        this.sdkContext = session;
        this.publishCallback = new PublishHandler(this);
        this.subscribeCallback = new ReSubscribeHandler(this);
        this.sendOfferHandler = new SendOfferHandler(this);
    }

    void markConnected() {
        Logger.d(TAG, "signalling connected again");
    }

    void notifyJoined() {
        Logger.d(TAG, "joined room " + session.getAuthInfo().getRoomId());
    }

    /** Drops a remote user's stream of this media type from the room session. */
    void removeStream(String userId, UCloudRtcSdkMediaType mediaType) {
        if (session.getRoomSession() == null) {
            return;
        }
        Iterator<StreamInfo> it = session.getRoomSession().getStreams().values().iterator();
        while (it.hasNext()) {
            StreamInfo stream = it.next();
            if (stream.getUserId().equals(userId) && stream.getMediaType() == mediaType) {
                it.remove();
            }
        }
    }

    /** Operation 3 sets up a publish peer and sends its offer, 4 tears it down. */
    void runPeerOperation(String streamId, int streamType, int mediaType, int op) {
        Logger.d(TAG, "peer operation " + op + " for " + streamId + " not run: no peer connection");
    }

    void handleOfferResponse(String replyJson) {
        Logger.d(TAG, "offer answer not applied: no peer connection");
    }
}
