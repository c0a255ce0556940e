package com.lanmefen.engine.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanmefen.config.RtcConfig;
import com.lanmefen.engine.SdkContext;
import com.lanmefen.engine.core.BusinessEvent;
import com.lanmefen.util.Logger;

import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The business-logic core: gets the signalling address from the gateway, then joins. Its handler
 * thread runs the room context; the gateway request and the status report run on a worker.
 */
public class BusLogicCoreModule implements Handler.Callback {
    private static final String TAG = "URTCBusLogicCoreModule";
    /** System property that points the gateway elsewhere than RtcConfig.checkUrl. */
    public static final String GATEWAY_PROPERTY = "urtc.gateway";

    final SdkContext core;
    final RoomContext room;
    /**
     * A single thread, so the gateway request and the status report never overlap, and a rejoin's
     * region request waits behind any earlier one.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(RtcConfig.connectTimeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(RtcConfig.readTimeoutMs, TimeUnit.MILLISECONDS).build();

    public BusLogicCoreModule(SdkContext core, Looper looper) {
        this.core = core;
        // Every public method posts to this handler, so it must exist before any request comes in.
        core.setHandler(new Handler(looper, this));
        this.room = new RoomContext(core, this);
    }

    /** Joins the room of the session's auth info: gateway, status report, connect, join. */
    public void joinRoom() {
        // prepareJoin runs first, so the gateway's address finds a fresh client with rejoining
        // false.
        core.getHandler().post(() -> {
            room.prepareJoin();
            requestRegion(false, 0);
            JSONObject status = new JSONObject();
            try {
                // If building the status fails, the status stays empty or partial; the report is
                // still sent.
                status.put("data", new JSONObject().put("user_id", core.getAuthInfo().getUId())
                        .put("room_id", core.getAuthInfo().getRoomId()).put("app_id", core.getAuthInfo().getAppId()));
            } catch (Exception ignored) {
            }
            // Queued on the single worker after the gateway request scheduled above with delay 0,
            // so it runs after it.
            worker.execute(new StatusReportTask(this, status));
        });
    }

    public void leaveRoom() {
        core.getHandler().post(room::leave);
    }

    // Media requests: run by the room context on this thread (media types, track types as ordinals).

    public void publish(int mediaType, boolean audio, boolean video) {
        core.getHandler().post(() -> room.publish(mediaType, audio, video));
    }

    public void unpublish(int mediaType) {
        core.getHandler().post(() -> room.unpublish(mediaType));
    }

    public void subscribe(String userId, int mediaType, boolean audio, boolean video) {
        core.getHandler().post(() -> room.subscribe(userId, mediaType, audio, video));
    }

    public void unsubscribe(String userId, int mediaType) {
        core.getHandler().post(() -> room.unsubscribe(userId, mediaType));
    }

    public void muteLocal(int mediaType, int trackType, boolean mute) {
        core.getHandler().post(() -> room.muteLocal(mediaType, trackType, mute));
    }

    public void muteRemote(String userId, int mediaType, int trackType, boolean mute) {
        core.getHandler().post(() -> room.muteRemote(userId, mediaType, trackType, mute));
    }

    /** Drops the connection and the worker for good. */
    public void release() {
        core.getHandler().post(room::close);
        // shutdownNow interrupts a running gateway request, while close still runs later on the
        // handler thread. Once shut down, the worker rejects new tasks, so this module cannot join
        // again.
        worker.shutdownNow();
    }

    /**
     * Asks the gateway on the worker after a delay; the address comes back as
     * BUSINESS_EVENT_GETREGION_ADDR.
     */
    void requestRegion(boolean rejoin, long delayMs) {
        JSONObject params = new JSONObject();
        try {
            if (rejoin) {
                params.put("rejoin", true);
            }
        } catch (Exception ignored) {
        }
        worker.schedule(new RegionAddrRequestTask(this, params), delayMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other messages return false, so the Handler's own handleMessage gets them.
        if (msg.what != BusinessEvent.BUSINESS_EVENT_GETREGION_ADDR.ordinal()) {
            return false;
        }
        // A Bundle without "rejoin" reads as false, which is a fresh join.
        room.connect(msg.getData().getString("msgdata"), msg.getData().getBoolean("rejoin"));
        return true;
    }

    /** The signalling address for this room, or null when the gateway cannot be asked. */
    String requestGateway(String appId, String roomId, String uid, String apiName, int serverId) {
        HttpUrl url = HttpUrl.parse(System.getProperty(GATEWAY_PROPERTY, RtcConfig.checkUrl)).newBuilder()
                .addQueryParameter("api", apiName).addQueryParameter("app_id", appId)
                .addQueryParameter("room_id", roomId).addQueryParameter("user_id", uid)
                .addQueryParameter("server_id", String.valueOf(serverId)).build();
        // This is a blocking call; the calling thread waits up to the connect timeout plus the
        // read timeout.
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            JSONObject body = new JSONObject(response.body().string());
            // A nonzero err, a body that is not JSON, or a missing data.signal_url all give null;
            // each is only logged.
            if (body.getInt("err") != 0) {
                Logger.d(TAG, apiName + " refused: " + body);
                return null;
            }
            return body.getJSONObject("data").getString("signal_url");
        } catch (Exception e) {
            Logger.d(TAG, apiName + " failed: " + e);
            return null;
        }
    }

    // Record, relay and mix, kick-off and messages: sent by the room context on this thread.

    public void startRecord(String profile) {
        core.getHandler().post(() -> room.startRecord(profile));
    }

    public void updateMix(String profile) {
        core.getHandler().post(() -> room.updateMix(profile));
    }

    public void stopMix(int type, String[] ids) {
        core.getHandler().post(() -> room.stopMix(type, ids));
    }

    public void queryMix() {
        core.getHandler().post(room::queryMix);
    }

    public void mixStreams(UCloudRtcSdkStreamInfo[] streams, boolean add) {
        core.getHandler().post(() -> room.mixStreams(streams, add));
    }

    public void kickOff(int delay, List<?> users) {
        core.getHandler().post(() -> room.kickOff(delay, users));
    }

    public void messageNotify(String json) {
        core.getHandler().post(() -> room.messageNotify(json));
    }
}
