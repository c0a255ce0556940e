/*
 * Declares the engine surface the app calls: event listener and audio routing, room and publish
 * settings, join and leave, previews, publish and subscribe, local and remote mutes, record, relay
 * and mix tasks, external capture buffers, snapshots and audio file playback. Calls that can be
 * refused return a UCloudRtcSdkErrorCode whose ordinal is the numeric code, with NET_ERR_CODE_OK
 * as 0; the void calls give no direct result.
 */
package com.lanmefen.sdkengine;

import com.lanmefen.sdkengine.define.UCloudRtcSdkAudioDevice;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAuthInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkErrorCode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMixProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkRecordProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkRoomType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkScaleType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamRole;
import com.lanmefen.sdkengine.define.UCloudRtcSdkVideoProfile;
import com.lanmefen.sdkengine.listener.UCloudRtcSdkEventListener;
import com.lanmefen.sdkengine.openinterface.UCloudRTCFirstFrameRendered;
import com.lanmefen.sdkengine.openinterface.UCloudRTCScreenShot;

import org.webrtc.ucloud.UcloudRTCNativeOperation;

import java.util.List;

/** The engine as the app drives it; URTCSdkEngineImpl implements it. */
public interface UCloudRtcSdkEngine {
    void setEventListener(UCloudRtcSdkEventListener eventListener);

    /**
     * Uses the SDK's UCloudRtcSdkAudioDevice, not URTCAudioManager's own AudioDevice enum.
     */
    void setAudioDevice(UCloudRtcSdkAudioDevice audioDevice);

    UCloudRtcSdkAudioDevice getDefaultAudioDevice();

    void setSpeakerOn(boolean on);

    boolean getSpeakerOn();

    /**
     * Role and room type have setters only; no getter for either is declared here.
     */
    UCloudRtcSdkErrorCode setStreamRole(UCloudRtcSdkStreamRole role);

    UCloudRtcSdkErrorCode setClassType(UCloudRtcSdkRoomType roomType);

    UCloudRtcSdkErrorCode setAutoPublish(boolean autoPublish);

    UCloudRtcSdkErrorCode setAutoSubscribe(boolean autoSubscribe);

    boolean isAutoPublish();

    boolean isAutoSubscribe();

    UCloudRtcSdkErrorCode setAudioOnlyMode(boolean audioOnly);

    boolean isAudioOnlyMode();

    UCloudRtcSdkErrorCode setVideoProfile(UCloudRtcSdkVideoProfile videoProfile);

    UCloudRtcSdkErrorCode setScreenProfile(UCloudRtcSdkVideoProfile videoProfile);

    /**
     * All four join fields travel in one UCloudRtcSdkAuthInfo, whose fields start as empty strings
     * rather than null.
     */
    UCloudRtcSdkErrorCode joinChannel(UCloudRtcSdkAuthInfo authInfo);

    UCloudRtcSdkErrorCode leaveChannel();

    UCloudRtcSdkErrorCode switchCamera();

    UCloudRtcSdkErrorCode startCameraPreview(Object renderView, UCloudRtcSdkScaleType renderScale, UCloudRTCFirstFrameRendered renderFirstFrame);

    UCloudRtcSdkErrorCode renderLocalView(UCloudRtcSdkStreamInfo streamInfo, Object renderView, UCloudRtcSdkScaleType renderScale, UCloudRTCFirstFrameRendered renderFirstFrame);

    UCloudRtcSdkErrorCode stopPreview(UCloudRtcSdkMediaType mediaType);

    UCloudRtcSdkErrorCode stopPreview(UCloudRtcSdkMediaType mediaType, Object renderView);

    /**
     * The media type and the two flags are the same three values a UCloudRtcSdkMediaOp holds.
     */
    UCloudRtcSdkErrorCode publish(UCloudRtcSdkMediaType mediaType, boolean hasVideo, boolean hasAudio);

    UCloudRtcSdkErrorCode unPublish(UCloudRtcSdkMediaType mediaType);

    UCloudRtcSdkErrorCode muteLocalMic(boolean mute);

    UCloudRtcSdkErrorCode muteLocalVideo(boolean mute, UCloudRtcSdkMediaType mediaType);

    UCloudRtcSdkErrorCode startRemoteView(UCloudRtcSdkStreamInfo streamInfo, Object renderView, UCloudRtcSdkScaleType renderScale, UCloudRTCFirstFrameRendered renderFirstFrame);

    void parseRemoteRender(String json);

    UCloudRtcSdkErrorCode stopRemoteView(UCloudRtcSdkStreamInfo streamInfo);

    UCloudRtcSdkErrorCode subscribe(UCloudRtcSdkStreamInfo streamInfo);

    UCloudRtcSdkErrorCode unSubscribe(UCloudRtcSdkStreamInfo streamInfo);

    /**
     * Remote mutes are keyed by user id rather than by stream info, with separate calls for audio,
     * video and screen.
     */
    UCloudRtcSdkErrorCode muteRemoteAudio(String uid, boolean mute);

    UCloudRtcSdkErrorCode muteRemoteVideo(String uid, boolean mute);

    UCloudRtcSdkErrorCode muteRemoteScreen(String uid, boolean mute);

    /**
     * Each of the three publish switches has its own is-enabled getter right after its setter.
     */
    UCloudRtcSdkErrorCode configLocalCameraPublish(boolean publish);

    boolean isLocalCameraPublishEnabled();

    UCloudRtcSdkErrorCode configLocalScreenPublish(boolean publish);

    boolean isLocalScreenPublishEnabled();

    UCloudRtcSdkErrorCode configLocalAudioPublish(boolean publish);

    boolean isLocalAudioPublishEnabled();

    /**
     * Two overloads, one taking the legacy record profile and one taking a mix profile; both
     * profiles wrap a JSON string that their toString returns.
     */
    void startRecord(UCloudRtcSdkRecordProfile input);

    void startRecord(UCloudRtcSdkMixProfile input);

    void stopRecord();

    void startRelay(UCloudRtcSdkMixProfile input);

    /**
     * A relay starts from a mix profile but is stopped by an array of task ids.
     */
    void stopRelay(String[] taskIds);

    void updateMixConfig(UCloudRtcSdkMixProfile input);

    void queryMix();

    void addMixStream(UCloudRtcSdkStreamInfo[] streams);

    void delMixStream(UCloudRtcSdkStreamInfo[] streams);

    UcloudRTCNativeOperation getNativeOpInterface();

    /**
     * Declared as a pair with releaseExtendDeviceInputBuffer below.
     */
    void lockExtendDeviceInputBuffer();

    void releaseExtendDeviceInputBuffer();

    void adjustRecordVolume(int volumn);

    void messageNotify(String json);

    void takeSnapShot(boolean local, UCloudRtcSdkStreamInfo streamInfo, UCloudRTCScreenShot shot);

    void setRenderViewMode(boolean local, UCloudRtcSdkStreamInfo streamInfo, UCloudRtcSdkScaleType type);

    void controlAudio(boolean control);

    void controlAudioPlayOut(boolean control);

    void controlAudioRecord(boolean control);

    void controlLocalVideo(boolean control);

    void kickOffOthers(int delay, List<String> list);

    void changePushResolution(UCloudRtcSdkVideoProfile profile);

    /**
     * This one-argument form declares no repeat or send-remote choice; the three-argument overload
     * below takes both explicitly.
     */
    boolean startPlayAudioFile(String audioUrl);

    boolean startPlayAudioFile(String audioUrl, boolean playRepeatly, boolean sendRemote);

    void stopPlayAudioFile();

    void resumeAudioFile();

    void pauseAudioFile();

    String copyAssetsFileToSdcard(String assetsName);
}
