package com.lanmefen.engine;

import com.lanmefen.engine.task.BusLogicCoreModule;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAuthInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaOp;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMixProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkRecordProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The media engine (the tasks also reach it as media controller and core). It keeps the render
 * views, and joins and leaves rooms through the business-logic core; the media requests are
 * logged and not sent yet.
 */
public class MediaEngine {
    private static final String TAG = "MediaEngine";
    private final Map<UCloudRtcSdkMediaType, List<Object>> localRenders = new ConcurrentHashMap<>();
    private final Map<String, Object> remoteRenders = new ConcurrentHashMap<>();
    private BusLogicCoreModule logicCore;

    private void notSent(String request) {
        Logger.d(TAG, request + " not sent yet");
    }

    private synchronized BusLogicCoreModule logicCore() {
        if (logicCore == null) {
            logicCore = new BusLogicCoreModule(SdkContext.getInstance(), RtcEngine.getInstance().getWorkHandler().getLooper());
        }
        return logicCore;
    }

    /** Starts the join with these credentials. */
    public void setAuthInfo(UCloudRtcSdkAuthInfo authInfo) {
        SdkContext.getInstance().setAuthInfo(authInfo);
        logicCore().joinRoom();
    }

    public void leaveRoom() {
        logicCore().leaveRoom();
    }

    synchronized void release() {
        if (logicCore != null) {
            logicCore.release();
        }
    }

    public void publish(UCloudRtcSdkMediaOp op) {
        notSent("publish " + op.getMediaType());
    }

    public void startPreview(UCloudRtcSdkMediaOp op) {
        publish(op);
    }

    public void unPublish(UCloudRtcSdkMediaType type, Object view) {
        localRenders.remove(type);
        notSent("unpublish " + type);
    }

    public void clearLocalRenders(UCloudRtcSdkMediaType type, Object views) {
        unPublish(type, views);
    }

    public void subscribe(UCloudRtcSdkStreamInfo info) {
        notSent("subscribe " + info);
    }

    public void removeStream(UCloudRtcSdkStreamInfo info) {
        subscribe(info);
    }

    public void unSubscribe(UCloudRtcSdkStreamInfo info, Object view) {
        stopRemoteRender(info);
        notSent("unsubscribe " + info);
    }

    public void detachRender(UCloudRtcSdkStreamInfo info, Object view) {
        unSubscribe(info, view);
    }

    public void stopPreview(UCloudRtcSdkMediaType type) {
        localRenders.remove(type);
    }

    public void addLocalRender(UCloudRtcSdkMediaType type, Object view) {
        List<Object> views = localRenders.get(type);
        if (views == null) {
            views = new ArrayList<>();
            localRenders.put(type, views);
        }
        views.add(view);
    }

    public void removeLocalRender(UCloudRtcSdkMediaType type, Object view) {
        List<Object> views = localRenders.get(type);
        if (views != null) {
            views.remove(view);
        }
    }

    public void startRemoteRender(UCloudRtcSdkStreamInfo info, Object view) {
        remoteRenders.put(info.getUId() + info.getMediaType(), view);
    }

    public void stopRemoteRender(UCloudRtcSdkStreamInfo info) {
        remoteRenders.remove(info.getUId() + info.getMediaType());
    }

    public void enableLocalMedia(UCloudRtcSdkMediaType type, boolean mute) {
        notSent("mute audio " + mute);
    }

    public void muteLocalMedia(UCloudRtcSdkMediaType type, boolean mute) {
        notSent("mute " + type + " " + mute);
    }

    public void switchCamera() {
        Logger.d(TAG, "switch camera: no camera");
    }

    public void setTrackState(String uid, boolean mute) {
        notSent("mute remote audio " + uid);
    }

    public void setTrackEnabled(String uid, boolean mute) {
        notSent("mute remote video " + uid);
    }

    public void setTrackFlag(String uid, boolean mute) {
        notSent("mute remote screen " + uid);
    }

    public void startRecord(UCloudRtcSdkRecordProfile profile) {
        logicCore().startRecord(String.valueOf(profile));
    }

    public void updateMix(UCloudRtcSdkMixProfile profile) {
        logicCore().updateMix(String.valueOf(profile));
    }

    /** Stops the record (type 2) or the relays of these task ids (type 1). */
    public void setMixMode(int type, String[] ids) {
        logicCore().stopMix(type, ids);
    }

    public void queryMix() {
        logicCore().queryMix();
    }

    public void subscribeStreams(UCloudRtcSdkStreamInfo[] streams) {
        logicCore().mixStreams(streams, true);
    }

    public void unsubscribeStreams(UCloudRtcSdkStreamInfo[] streams) {
        logicCore().mixStreams(streams, false);
    }

    public void messageNotify(String json) {
        logicCore().messageNotify(json);
    }

    public void kickOffOthers(int delay, List<?> users) {
        logicCore().kickOff(delay, users);
    }
}
