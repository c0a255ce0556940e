/*
 * Handles the response to muting a remote user's stream. On success it keeps a mute record per
 * user and media type in the engine's remoteMutes map, then forwards the response to the listener.
 * The cache is updated and the response reported only when a listener is set.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkTrackType;

import org.json.JSONException;
import org.json.JSONObject;

class RemoteMuteTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    RemoteMuteTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    public void run() {

        try {

            JSONObject jsonObject = new JSONObject(json);
            // Every key is read before the listener check, so a malformed message is rejected even
            // when no listener is set.
            int code = jsonObject.getInt("code");
            String msg = jsonObject.getString("msg");
            JSONObject dataObject = jsonObject.getJSONObject("data");
            String uid = dataObject.getString("uid");
            int mediaType = dataObject.getInt("mtype");
            int trackType = dataObject.getInt("ttype");
            boolean mute = dataObject.getBoolean("mute");
            if (engine.eventListener != null) {
                if (code == 0) {         //修改本地保存的远端mute状态，修改失败就不修改了
                    // Key format "uid_mtype", e.g. user "u1" with media type 0 gives "u1_0";
                    // UnsubscribeStreamResultTask and KickoffTask rely on it to clear entries.
                    String key = uid + "_" + mediaType;
                    URTCSdkEngineImpl.RemoteMuteRecord remoteMuteRecord = null;
                    // An existing record is reused so that muting one track keeps the flag already
                    // stored for the other; for example, after an audio mute and then a video mute
                    // for the same key, one record holds both flags.
                    if (engine.remoteMutes != null && engine.remoteMutes.size() > 0) {
                        if (engine.remoteMutes.containsKey(key)) {
                            Logger.d(" URTCSdkEngineImpl", " " + key + " is existed, update the cache.");
                            remoteMuteRecord = engine.remoteMutes.get(key);
                        } else {
                            // A new record starts from RemoteMuteRecord's defaults; only the flag
                            // for this track is set below.
                            remoteMuteRecord = engine.new RemoteMuteRecord();
                        }
                    } else {
                        remoteMuteRecord = engine.new RemoteMuteRecord();
                    }
                    if (mediaType == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal()) {
                        if (trackType == UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_AUDIO.ordinal()) {
                            remoteMuteRecord.setAudioMuted(mute);
                        } else if (trackType == UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO.ordinal()) {
                            remoteMuteRecord.setVideoMuted(mute);
                        }
                    } else if (mediaType == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal()) {
                        remoteMuteRecord.setScreenMuted(mute);
                    }
                    // Uid and media type are rewritten on each update, so a reused record always
                    // matches its key.
                    remoteMuteRecord.setUid(uid);
                    remoteMuteRecord.setMediaType(mediaType);
                    Logger.d(" URTCSdkEngineImpl", "  onLogicMuteRemoteMedia save one record: " + remoteMuteRecord);
                    engine.remoteMutes.put(key, remoteMuteRecord);
                }
                Logger.d(" URTCSdkEngineImpl", "  onRemoteStreamMuteRsp called " + code + " msg: " + msg + " uid: " + uid + " mediatype: " + mediaType);
                // Failures are reported to the listener too, with the raw integers mapped to enum
                // values.
                engine.eventListener.onRemoteStreamMuteRsp(code, msg, uid, UCloudRtcSdkMediaType.matchValue(mediaType), UCloudRtcSdkTrackType.matchValue(trackType), mute);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
