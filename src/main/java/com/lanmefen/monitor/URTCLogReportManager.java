package com.lanmefen.monitor;

import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's operation and error reports. There is no report server here, so each report is
 * written to the log under this tag.
 */
public class URTCLogReportManager {
    private static final String TAG = "URTCLogReport";
    private static final URTCLogReportManager INSTANCE = new URTCLogReportManager();

    public static URTCLogReportManager getInstance() {
        return INSTANCE;
    }

    public void sendErrorMsg(Object context, int code) {
        Logger.d(TAG, "error " + code);
    }

    public void sendOpStreamMsg(Object context, int op, String streamId, int streamType, int mediaType) {
        Logger.d(TAG, "op " + op + " stream " + streamId + " stype " + streamType + " mtype " + mediaType);
    }

    public void sendOpSubStreamMsg(Object context, int op, String streamId, String sessionStreamId, String userId, int streamType, int mediaType) {
        Logger.d(TAG, "op " + op + " sub stream " + streamId + " of " + userId + " mtype " + mediaType);
    }

    public void sendErrorStreamMsg(Object context, int code, String streamId, int streamType, int mediaType) {
        Logger.d(TAG, "error " + code + " stream " + streamId + " mtype " + mediaType);
    }

    public void sendOpRecordMsg(Object context, int op, String recordId) {
        Logger.d(TAG, "op " + op + " record " + recordId);
    }

    /** An empty track entry for a status report: kind 0 is video, 1 is audio. */
    public JSONObject createStatusTrackDataDefault(int kind) throws JSONException {
        JSONObject track = new JSONObject();
        // Any kind other than 0 is labelled audio, so 1, 2 or -1 all give "audio".
        track.put("kind", kind == 0 ? "video" : "audio");
        // Bitrate and loss start at 0, so an entry for a track with no stats still has both keys.
        track.put("bitrate", 0);
        track.put("lost", 0);
        return track;
    }

    /**
     * Only writes the type and payload to the log; nothing is passed to the callback.
     */
    public void sendLog(int type, String payload, Object callback) {
        Logger.d(TAG, "log " + type + ": " + payload);
    }
}
