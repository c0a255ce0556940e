/*
 * Handles a stream-connected notice, split by the stream type in "stype". For a published local
 * stream it restarts each local preview stored in renderViews under the media type name, then
 * calls onMediaTypeMuted with the media type. For a subscribed remote stream it rebuilds a stream
 * info, restarts rendering into the view stored under uid plus media type, and calls
 * reconnectMuteRemote with uid and mtype joined by an underscore. The whole handler is skipped
 * when no listener is set, and any missing field aborts it.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcRenderView;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;
import com.lanmefen.util.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.TextureViewRenderer;

class StreamConnectTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    StreamConnectTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    @Override
    public void run() {
        if (this.engine.eventListener != null) {
            try {
                JSONObject jsonObject = new JSONObject(this.json);
                String resultmsg = jsonObject.getString("msg");
                // Any of "msg", "data", "uid", "code", "mtype" or "stype" missing throws, so
                // neither branch below runs.
                JSONObject data = jsonObject.getJSONObject("data");
                String uid = data.getString("uid");
                int resultcode = jsonObject.getInt("code");
                int mtype = data.getInt("mtype");
                int stype = data.getInt("stype");
                Logger.d(" URTCSdkEngineImpl", "mRenderViewMap: " + this.engine.renderViews.size());
                // stype is compared with enum ordinals, so the server values must follow the
                // declaration order of UCloudRtcSdkStreamType; other values fall through both
                // branches with no effect.
                if (stype == UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_PUB.ordinal()) {
                    // local stream reconnected: restart previews registered under its media type
                    UCloudRtcSdkMediaType type = UCloudRtcSdkMediaType.matchValue(mtype);
                    String key = type.toString();
                    if (this.engine.renderViews.containsKey(key)) {
                        Logger.d(" URTCSdkEngineImpl", " onLogicStreamConnect startPreview ");
                        Object viewObject = this.engine.renderViews.get(key);
                        // Local entries are expected to hold a list of views; anything else stored
                        // under this key is ignored.
                        if (viewObject instanceof ArrayList) {
                            for (Object view : (ArrayList) viewObject) {
                                UCloudRtcSdkStreamInfo streaminfo = null;
                                // Only the two known view classes carry stream info; any other
                                // element becomes null and, having no stream info, is skipped.
                                if (view instanceof UCloudRtcRenderView) {
                                    streaminfo = ((UCloudRtcRenderView) view).getStreamInfo();
                                } else if (view instanceof TextureViewRenderer) {
                                    streaminfo = ((TextureViewRenderer) view).getStreamInfo();
                                } else {
                                    view = null;
                                }
                                Logger.d(" URTCSdkEngineImpl", " onLogicStreamConnect stream info  " + streaminfo);
                                if (streaminfo != null) {
                                    Logger.d(" URTCSdkEngineImpl", " onLogicStreamConnect stream restartpreview  ");
                                    this.engine.renderLocalView(streaminfo, view, null, null);
                                }
                            }
                        }
                    }
                    // Called whether or not any preview was restarted.
                    this.engine.onMediaTypeMuted(mtype);
                } else if (stype == UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB.ordinal()) {
                    // The audio and video flags are required only for subscribed streams; a
                    // missing one aborts this branch.
                    boolean audio = data.getBoolean("audio");
                    boolean video = data.getBoolean("video");
                    UCloudRtcSdkStreamInfo streamInfo = new UCloudRtcSdkStreamInfo();
                    streamInfo.setMediaType(UCloudRtcSdkMediaType.matchValue(mtype));
                    streamInfo.setUid(uid);
                    streamInfo.setHasVideo(video);
                    streamInfo.setHasAudio(audio);
                    // Same key form as StreamStateTask and SubscribeStreamResultTask use: uid "u1"
                    // followed directly by the media type name.
                    String key = streamInfo.getUId() + streamInfo.getMediaType().toString();
                    if (this.engine.renderViews.containsKey(key)) {
                        Logger.d(" URTCSdkEngineImpl", " find remoteview key" + key);
                        Object obj = this.engine.renderViews.get(key);
                        if (obj != null) {
                            Logger.d(" URTCSdkEngineImpl", " find remoteview recover " + obj);
                            SdkContext.getInstance().getRenderManager().startRemoteView(streamInfo, obj);
                        }
                    }
                    // This key joins uid and numeric mtype with an underscore, e.g. "u1_2", unlike
                    // the render-view key above.
                    this.engine.reconnectMuteRemote(uid + "_" + mtype);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
