/*
 * Implements the RTC SDK engine as a process-wide singleton that checks each public API call on
 * the caller's thread and then queues the real work as a task on one private HandlerThread.
 * Callbacks from the logic layer (the onLogic* methods) and from URTCAudioManager are queued on
 * the same thread, so API requests and server events run one at a time in the order they were
 * posted. Configuration flags, the stream role and room type, render-view and remote-mute maps are
 * shared between the public methods, the queued tasks and the helper methods near the end of the
 * class. EngineState exposes the role, room type and audio device to RtcEngine as enum ordinals.
 * destroy() hands teardown to the work thread and blocks until that thread signals it has
 * finished.
 */
package com.lanmefen.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Messenger;
import android.text.TextUtils;

import com.lanmefen.monitor.MonitorService;
import com.lanmefen.peer.PeerManager;
import com.lanmefen.peer.audio.URTCAudioManager;
import com.lanmefen.sdkengine.UCloudRtcSdkEngine;
import com.lanmefen.sdkengine.UCloudRtcSdkEnv;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAudioDevice;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAuthInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkEngineType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkErrorCode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaOp;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMixProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkRecordProfile;
import com.lanmefen.sdkengine.define.UCloudRtcSdkRoomType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkScaleType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamInfo;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamRole;
import com.lanmefen.sdkengine.define.UCloudRtcSdkTrackType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkVideoProfile;
import com.lanmefen.sdkengine.listener.UCloudRtcSdkEventListener;
import com.lanmefen.sdkengine.openinterface.UCloudRTCDataProvider;
import com.lanmefen.sdkengine.openinterface.UCloudRTCFirstFrameRendered;
import com.lanmefen.sdkengine.openinterface.UCloudRTCScreenShot;
import com.lanmefen.util.AudioPermission;
import com.lanmefen.util.CameraPermission;
import com.lanmefen.util.IdGenerator;
import com.lanmefen.util.Logger;
import com.lanmefen.util.NativeOperationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.ContextUtils;
import org.webrtc.ucloud.UcloudRTCNativeOperation;
import org.webrtc.ucloud.UcloudRtcExDevice2YUVCapturer;

/**
 * Most public methods return an error code only for what they check synchronously (not in room,
 * already in room, wrong role, missing permission); the result of the queued operation arrives
 * later through the event listener or the onLogic* callbacks.
 */
public class URTCSdkEngineImpl implements LogicListener, URTCAudioManager.AudioManagerEvents, UCloudRtcSdkEngine {
    /**
     * The tag begins with a space, and the constructor reuses it as the HandlerThread name.
     */
    public static final String TAG = " URTCSdkEngineImpl";
    /**
     * Guarded by lock in getInstance and destroy; destroy resets it to null after teardown, so the
     * next getInstance builds a fresh engine.
     */
    private static URTCSdkEngineImpl instance = null;
    /**
     * Static but replaced each time the constructor runs; it is the settings view handed to
     * RtcEngine.init.
     */
    private static EngineState engineState = null;
    /**
     * Overwritten on every getInstance call, even when the instance already exists.
     */
    private static UCloudRtcSdkEngineType engineType;
    /**
     * Serves both as the monitor for singleton creation and as the wait/notify object that lets
     * destroy() wait for finishDestroy() on the work thread.
     */
    private static Object lock = new Object();
    /**
     * Every queued task is posted here; because it wraps a single HandlerThread looper, tasks run
     * strictly one after another in posting order.
     */
    Handler workHandler = null;
    private HandlerThread handlerThread = null;
    private UCloudRtcSdkEnv env;
    UCloudRtcSdkEventListener eventListener = null;
    /**
     * Render targets keyed by media-type string for local streams and by uid plus media-type
     * string for remote streams, as unpublishMedia and unsubscribeStreamInfo read them.
     */
    Map<String, Object> renderViews = null;
    Messenger messenger = null;
    /**
     * Used by startMonitorService to bind MonitorService.
     */
    ServiceConnection serviceConnection = new EngineServiceConnection(this);
    /**
     * Built with the no-looper Handler constructor, so it binds to the looper of the thread that
     * first calls getInstance; Android throws if that thread has no Looper.
     */
    Handler handler = new Handler(new StatsMessageCallback(this));

    URTCAudioManager audioManager;
    /**
     * Holds the view passed to startCameraPreview through SetPendingViewTask.
     */
    Object pendingView;
    /**
     * Per-uid record of which remote tracks the app has muted; reconnectMuteRemote replays it
     * after a reconnect.
     */
    Map<String, URTCSdkEngineImpl.RemoteMuteRecord> remoteMutes;
    /**
     * Defaults to BOTH; publish paths accept BOTH or PUB, and subscribe and remote-mute paths
     * accept BOTH or SUB.
     */
    private UCloudRtcSdkStreamRole streamRole;
    private UCloudRtcSdkRoomType roomType;
    /**
     * audioOnly, autoPublish and autoSubscribe are not written in this class after construction;
     * their setters hand the new value to a queued task.
     */
    boolean audioOnly;
    boolean autoPublish;
    boolean autoSubscribe;
    /**
     * The three local*Publish flags are writable only while not in a room and decide what
     * autoPublishStreams publishes.
     */
    boolean localCameraPublish;
    private boolean localAudioPublish;
    private boolean localScreenPublish;
    /**
     * inRoom and reconnecting gate almost every API: most calls need inRoom, joinChannel refuses
     * while reconnecting, and leaveChannel accepts either state.
     */
    boolean inRoom;
    boolean reconnecting;
    /**
     * The three *MuteNotify flags gate the mute*Notify methods, which report a local mute to the
     * listener and then perform it.
     */
    boolean cameraMuteNotify;
    boolean screenMuteNotify;
    boolean micMuteNotify;
    UCloudRtcSdkAudioDevice audioDevice;
    /**
     * When set, finishDestroy posts UnbindMonitorTask to the main looper and clears the flag.
     */
    static boolean mainLooperPending;
    /**
     * Private; instances come only from getInstance, which calls this under lock.
     */
    private URTCSdkEngineImpl() {
        Logger.d(TAG, " URTCSdkEngineImpl ");
        // Concurrent maps because the caller's thread, the work thread and the main thread can all
        // touch them.
        renderViews = new ConcurrentHashMap<>();
        remoteMutes = new ConcurrentHashMap<>();
        audioManager = URTCAudioManager.create(IdGenerator.getContext());
        streamRole = UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH;
        roomType = UCloudRtcSdkRoomType.UCLOUD_RTC_SDK_ROOM_SMALL;
        audioOnly = false;
        autoPublish = false;
        autoSubscribe = false;
        localCameraPublish = true;
        localAudioPublish = true;
        localScreenPublish = true;
        inRoom = false;
        reconnecting = false;
        cameraMuteNotify = false;
        screenMuteNotify = false;
        micMuteNotify = false;
        engineState = new EngineState();
        handlerThread = new HandlerThread(TAG);
        // The audio manager is started before the cached device is read, so getDefaultAudioDevice
        // reports the device selected after the speakerphone default is applied.
        audioManager.start(this);
        audioManager.setDefaultAudioDevice(URTCAudioManager.AudioDevice.SPEAKER_PHONE);
        audioDevice = getDefaultAudioDevice();
        Logger.d(TAG, "URTCAudioManageraudio device init with : " + audioDevice);
        // The thread must be started before getLooper, because HandlerThread.getLooper returns
        // null for a thread that is not alive and otherwise blocks until the looper exists.
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());

    }

    /**
     * Creates the singleton on first call and stores the requested engine type on every call; a
     * second call with a different type keeps the existing instance but re-runs RtcEngine.init
     * with the new type.
     */
    public static URTCSdkEngineImpl getInstance(UCloudRtcSdkEngineType engineType_) {
        synchronized (lock) {
            engineType = engineType_;
            if (instance == null) {
                instance = new URTCSdkEngineImpl();
            }
        }

        // Runs outside the lock on every call, passing this engine as the logic listener together
        // with the EngineState settings view.
        RtcEngine.init(engineType, instance, engineState);
        return instance;
    }

    @Override
    public void setEventListener(UCloudRtcSdkEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Blocks the calling thread until the work thread has run finishDestroy, because lock is held
     * while the task is posted and lock.wait releases it. finishDestroy cannot reach notifyAll
     * until this thread is already waiting, so the notification is never missed. Calling this from
     * the work thread itself would hang, because finishDestroy could then never run.
     */
    public static void destroy() {
        synchronized (lock) {
            if (instance == null) {
                return;
            }
            // The audio manager is stopped and dropped on the caller's thread before teardown is
            // queued; the audio methods check for null, and getDefaultAudioDevice then reports
            // NONE.
            instance.audioManager.stop();

            instance.audioManager = null;

            // Queued behind any tasks already pending, so those run before the engine state is
            // cleared and the looper quits.
            instance.workHandler.post(instance::finishDestroy);

            try {
                Logger.d(TAG, "SDK ENGINE WAIT DESTROY");
                // If interrupted, the stack trace is printed and the instance is cleared anyway,
                // even though finishDestroy may still be pending.
                lock.wait();
                Logger.d(TAG, "SDK ENGINE DESTROY FINISH");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }

    /**
     * Does nothing when UCloudRtcSdkEnv has no application; BIND_AUTO_CREATE makes Android create
     * the service if it is not already running.
     */
    public void startMonitorService() {
        Logger.d(TAG, "start monitor service");
        if (UCloudRtcSdkEnv.getApplication() != null) {
            Intent intent = new Intent(UCloudRtcSdkEnv.getApplication(), MonitorService.class);
            UCloudRtcSdkEnv.getApplication().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void setAudioDevice(final UCloudRtcSdkAudioDevice audioDevice_) {
        URTCAudioManager.AudioDevice audioDevice = URTCAudioManager.AudioDevice.NONE;
        switch (audioDevice_) {
            case UCLOUD_RTC_SDK_AUDIODEVICE_NONE:
                audioDevice = URTCAudioManager.AudioDevice.NONE;
                break;
            case UCLOUD_RTC_SDK_AUDIODEVICE_SPEAKER:
                audioDevice = URTCAudioManager.AudioDevice.SPEAKER_PHONE;
                break;
            case UCLOUD_RTC_SDK_AUDIODEVICE_EARPIECE:
                audioDevice = URTCAudioManager.AudioDevice.EARPIECE;
                break;
            case UCLOUD_RTC_SDK_AUDIODEVICE_BLUETOOTH:
                audioDevice = URTCAudioManager.AudioDevice.BLUETOOTH;
                break;
            case UCLOUD_RTC_SDK_AUDIODEVICE_WIRED_HEADSET:
                audioDevice = URTCAudioManager.AudioDevice.WIRED_HEADSET;
                break;
            default:
                break;
        }
        if (audioManager != null) {
            Logger.d(TAG, "audioManager.selectAudioDevice: " + audioDevice);
            audioManager.selectAudioDevice(audioDevice);
        }
        this.audioDevice = getDefaultAudioDevice();
    }

    @Override
    public UCloudRtcSdkAudioDevice getDefaultAudioDevice() {
        URTCAudioManager.AudioDevice audioDevice = audioManager != null ? audioManager.getSelectedAudioDevice() : URTCAudioManager.AudioDevice.NONE;
        UCloudRtcSdkAudioDevice device = UCloudRtcSdkAudioDevice.UCLOUD_RTC_SDK_AUDIODEVICE_NONE;
        switch (audioDevice) {
            case BLUETOOTH:
                device = UCloudRtcSdkAudioDevice.UCLOUD_RTC_SDK_AUDIODEVICE_BLUETOOTH;
                break;
            case WIRED_HEADSET:
                device = UCloudRtcSdkAudioDevice.UCLOUD_RTC_SDK_AUDIODEVICE_WIRED_HEADSET;
                break;
            case EARPIECE:
                device = UCloudRtcSdkAudioDevice.UCLOUD_RTC_SDK_AUDIODEVICE_EARPIECE;
                break;
            case SPEAKER_PHONE:
                device = UCloudRtcSdkAudioDevice.UCLOUD_RTC_SDK_AUDIODEVICE_SPEAKER;
                break;
            default:
                break;
        }
        Logger.d(TAG, "getDefaultAudioDevice: " + device);
        return device;
    }

    @Override
    public void setSpeakerOn(final boolean on) {
        if (audioManager != null) {
            Logger.d(TAG, "audioManager.setSpeakerOn: " + on);
            audioManager.setSpeakerOn(on);
        }
    }

    @Override
    public boolean getSpeakerOn() {
        boolean isOn = false;
        if (audioManager != null) {
            isOn = audioManager.getSpeakerOn();
            Logger.d(TAG, "getSpeakerOn isOn: " + isOn);
        }
        return isOn;
    }

    /**
     * Starts the system screen-capture consent dialog with request code 1000, so the result
     * arrives in that activity's onActivityResult under 1000; nothing happens when UCloudRtcSdkEnv
     * has no application.
     */
    public void requestScreenCapture(Activity activity) {
        if (UCloudRtcSdkEnv.getApplication() != null) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) UCloudRtcSdkEnv.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            activity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 1000);
        }
    }

    /**
     * Only queues the capture-result intent; NET_ERR_CODE_OK means the task was posted, not that
     * capture started.
     */
    public UCloudRtcSdkErrorCode startScreenCaptureTask(android.content.Intent intent) {
        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        workHandler.post(new SetScreenCaptureResultTask(this, intent));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    public UCloudRtcSdkErrorCode setDataProvider(UCloudRTCDataProvider dataProvider) {
        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        workHandler.post(new SetDataProviderTask(this, dataProvider));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode setStreamRole(UCloudRtcSdkStreamRole role) {
        streamRole = role;
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode setClassType(UCloudRtcSdkRoomType roomType_) {
        if (inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_ROOM_JOINED;
        }

        roomType = roomType_;
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode setAutoPublish(boolean autoPublish_) {
        if (inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_ROOM_JOINED;
        }

        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        workHandler.post(new SetAutoPublishTask(this, autoPublish_));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode setAutoSubscribe(boolean autoSubscribe_) {
        if (inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_ROOM_JOINED;
        }

        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        workHandler.post(new AutoSubscribeTask(this, autoSubscribe_));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public boolean isAutoPublish() {
        return autoPublish;
    }

    @Override
    public boolean isAutoSubscribe() {
        return autoSubscribe;
    }

    @Override
    public UCloudRtcSdkErrorCode setAudioOnlyMode(boolean audioOnly_) {
        if (inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_ROOM_JOINED;
        }

        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        workHandler.post(new AudioModeTask(this, audioOnly_));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public boolean isAudioOnlyMode() {
        return audioOnly;
    }

    @Override
    public UCloudRtcSdkErrorCode setVideoProfile(UCloudRtcSdkVideoProfile videoProfile) {
        if (inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_ROOM_JOINED;
        }

        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        workHandler.post(new VideoProfileTask(this, videoProfile));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode setScreenProfile(UCloudRtcSdkVideoProfile videoProfile) {
        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        workHandler.post(new ScreenProfileTask(this, videoProfile));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode joinChannel(UCloudRtcSdkAuthInfo authInfo) {
        if (inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_ROOM_JOINED;
        }

        if (reconnecting) {
            Logger.d(TAG, "joinChannel failed in connecting state.");
            return UCloudRtcSdkErrorCode.NET_ERR_ROOM_RECONNECTING;
        }

        // authInfo is logged before any field is validated.
        Logger.logBundle(Logger.BundleType.BUNDLE_JOIN_ROOM, authInfo.toString());
        UCloudRtcSdkMode mode = IdGenerator.getSdkMode();
        if (mode == UCloudRtcSdkMode.UCLOUD_RTC_SDK_MODE_TRIVAL) {
            if (TextUtils.isEmpty(authInfo.getAppId()) || TextUtils.isEmpty(authInfo.getRoomId()) || TextUtils.isEmpty(authInfo.getUId())) {
                return UCloudRtcSdkErrorCode.NET_ERR_INVAILED_PARGRAM;
            }
            if (IdGenerator.getSecretKey().length() == 0) {
                return UCloudRtcSdkErrorCode.NET_ERR_SECKEY_NULL;
            }
            if (workHandler == null) {
                return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
            }

            workHandler.post(new GenerateTokenTask(this, authInfo));
        } else {
            if ((authInfo.getAppId().length() == 0) || (authInfo.getRoomId().length() == 0)
                    || (authInfo.getToken().length() == 0) || (authInfo.getUId().length() == 0)) {
                return UCloudRtcSdkErrorCode.NET_ERR_INVAILED_PARGRAM;
            }

            if (workHandler == null) {
                return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
            }

            workHandler.post(new SetAuthInfoTask(this, authInfo));
        }

        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode leaveChannel() {
        if ((inRoom == false) && (reconnecting == false)) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM;
        }

        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        workHandler.post(new LeaveRoomTask(this));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode switchCamera() {
        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        workHandler.post(new SwitchCameraTask(this));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode startCameraPreview(Object renderView, UCloudRtcSdkScaleType renderScale, UCloudRTCFirstFrameRendered renderFirstFrame) {
        if (!PeerManager.getInstance().isExternalCapture()) {
            if (!CameraPermission.isGranted(ContextUtils.getApplicationContext())) {
                Logger.d(TAG, "No camera permission");
                return UCloudRtcSdkErrorCode.ERR_NO_PERMISSIONS;
            }
        }

        if (workHandler != null) {
            workHandler.post(new SetPendingViewTask(this, renderView));
        }
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode renderLocalView(UCloudRtcSdkStreamInfo streamInfo, Object renderView, UCloudRtcSdkScaleType renderScale, UCloudRTCFirstFrameRendered renderFirstFrame) {
        Logger.d(TAG, TAG + " start localview media type: " + streamInfo.getMediaType() + " view: " + renderView + " scaleType: " + renderScale);

        if (workHandler != null) {
            workHandler.post(new RenderLocalTask(this, streamInfo, renderView));
            return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
        }

        return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
    }

    /**
     * Logging aid. ConcurrentHashMap iteration tolerates concurrent changes, so a value removed
     * between keySet and get is logged as null.
     */
    final void dumpRenderViews() {
        if (renderViews != null) {
            Set<String> keys = renderViews.keySet();
            for (String key : keys) {
                Logger.d(TAG, "render map key: " + key + " value: " + renderViews.get(key));
            }
        }
    }

    @Override
    public UCloudRtcSdkErrorCode stopPreview(UCloudRtcSdkMediaType mediaType) {
        Logger.d(TAG, "stopPreview preview mediatype: " + mediaType);
        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        workHandler.post(new StopPreviewTask(this, mediaType));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode stopPreview(UCloudRtcSdkMediaType mediaType, Object renderView) {
        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        workHandler.post(new RemoveRenderTask(this, mediaType, renderView));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode publish(UCloudRtcSdkMediaType mediaType, boolean hasVideo, boolean hasAudio) {
        boolean audioPermission = false;
        boolean cameraPermission = false;

        // With external capture no camera is opened, so the camera permission counts as granted.
        if (PeerManager.getInstance().isExternalCapture()) {
            cameraPermission = true;
        } else {
            if (CameraPermission.isGranted(ContextUtils.getApplicationContext())) {
                cameraPermission = true;
            }
        }
        audioPermission = AudioPermission.isGranted(ContextUtils.getApplicationContext());

        Logger.d(TAG, " publish hasvideo is: " + hasVideo + " hasaudio is: " + hasAudio + " UCloudRtcSdkEnv.isPermissionIgnore() = " + UCloudRtcSdkEnv.isPermissionIgnore());

        Logger.d(TAG, " publish mtype is: " + mediaType);
        if (UCloudRtcSdkEnv.isPermissionIgnore() == false) {
            if (((cameraPermission != hasVideo) || (audioPermission != hasAudio)) || (hasVideo == false && hasAudio == false)) {
                Logger.d(TAG, " Permission wrong audioPermission is: " + audioPermission + " cameraPermission is: " + cameraPermission);
                return UCloudRtcSdkErrorCode.ERR_NO_PERMISSIONS;
            }
        } else {
            if (cameraPermission == false && audioPermission == false) {
                Logger.d(TAG, " Permission wrong audioPermission is: " + audioPermission + " cameraPermission is: " + cameraPermission);
                return UCloudRtcSdkErrorCode.ERR_NO_PERMISSIONS;
            }
        }

        if (!inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM;
        }

        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }
        // A manual publish is refused while autoPublish is on, since autoPublishStreams handles
        // publishing then.
        if (autoPublish) {
            Logger.d(TAG, "AutoPublish is true.");
            return UCloudRtcSdkErrorCode.NET_ERR_AUTO_PUB;
        }

        if (mediaType == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN) {
            if (audioOnly) {
                return UCloudRtcSdkErrorCode.NET_ERR_AUDIO_MODE;
            }
        }

        if (streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH || streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_PUB) {
            workHandler.post(new PublishTask(this, mediaType, hasVideo, cameraPermission, hasAudio, audioPermission));
        } else {
            return UCloudRtcSdkErrorCode.NET_ERR_NO_PUB_ROLE;
        }
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode unPublish(UCloudRtcSdkMediaType mediaType) {
        Logger.d(TAG, "app called  unPublish: " + mediaType);
        if (!inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM;
        }

        Logger.d(TAG, " unPublish mtype is: " + mediaType);
        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        if (autoPublish) {
            Logger.d(TAG, "AutoPublish is true.");
        }
        if (streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH || streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_PUB) {
            workHandler.post(new UnpublishTask(this, mediaType));
        } else {
            return UCloudRtcSdkErrorCode.NET_ERR_NO_PUB_ROLE;
        }
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }


    @Override
    public UCloudRtcSdkErrorCode muteLocalMic(boolean mute) {
        if (!inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM;
        }

        if (!localCameraPublish && !localAudioPublish) {
            return UCloudRtcSdkErrorCode.NET_ERR_CAM_NOT_ENABLE;
        }

        if (workHandler != null) {
            workHandler.post(new MuteLocalMicTask(this, mute));
            return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
        }

        return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
    }

    @Override
    public UCloudRtcSdkErrorCode muteLocalVideo(boolean mute, UCloudRtcSdkMediaType mediaType) {
        if (!inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM;
        }
        if (mediaType == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO) {
            if (localCameraPublish) {
                if (workHandler != null) {
                    workHandler.post(new MuteVideoTask(this, mute));
                    return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
                }
                return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
            }
            return UCloudRtcSdkErrorCode.NET_ERR_CAM_NOT_ENABLE;
        } else if (mediaType == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN && localScreenPublish) {
            if (workHandler != null) {
                workHandler.post(new MuteScreenTask(this, mute));
                return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
            }
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }
        return mediaType == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN ? UCloudRtcSdkErrorCode.NET_ERR_SCREEN_NOT_ENABLE : UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
    }

    @Override
    public UCloudRtcSdkErrorCode startRemoteView(UCloudRtcSdkStreamInfo streamInfo, Object renderView, UCloudRtcSdkScaleType renderScale, UCloudRTCFirstFrameRendered renderFirstFrame) {
        if (!inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM;
        }

        Logger.d(TAG, TAG + " start remoteview " + streamInfo + "renderview: " + renderView + "scaleType: " + renderScale);
        if (workHandler != null) {
            workHandler.post(new RemoteRenderTask(this, streamInfo, renderView, renderFirstFrame, renderScale));
            return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
        }

        return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
    }

    @Override
    public void parseRemoteRender(String json) {
        if (workHandler != null) {
            workHandler.post(new ParseRemoteRenderTask(this, json));
        }
    }

    @Override
    public UCloudRtcSdkErrorCode stopRemoteView(UCloudRtcSdkStreamInfo streamInfo) {
        if (!inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM;
        }

        if (workHandler != null) {
            workHandler.post(new StopRemoteViewTask(this, streamInfo));
            return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
        }

        return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
    }

    @Override
    public UCloudRtcSdkErrorCode subscribe(UCloudRtcSdkStreamInfo streamInfo) {
        if (!inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM;
        }

        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        if (autoSubscribe) {
            return UCloudRtcSdkErrorCode.NET_ERR_AUTO_SUB;
        }

        // The empty branch means the role is acceptable; only other roles return an error.
        if (streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH || streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_SUB) {
        } else {
            return UCloudRtcSdkErrorCode.NET_ERR_NO_SUB_ROLE;
        }

        if (streamInfo.isHasAudio() == false && streamInfo.isHasVideo() == false) {
            return UCloudRtcSdkErrorCode.NET_ERR_SUB_ONEMORE;
        }

        workHandler.post(new SubscribeTask(this, streamInfo));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode unSubscribe(UCloudRtcSdkStreamInfo streamInfo) {
        if (!inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM;
        }

        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        if (streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH || streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_SUB) {
        } else {
            return UCloudRtcSdkErrorCode.NET_ERR_NO_SUB_ROLE;
        }

        workHandler.post(new UnsubscribeTask(this, streamInfo));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode muteRemoteAudio(String uid, boolean mute) {
        if (!inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM;
        }

        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        if (streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH || streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_SUB) {
        } else {
            return UCloudRtcSdkErrorCode.NET_ERR_NO_SUB_ROLE;
        }

        workHandler.post(new MuteRemoteAudioTask(this, uid, mute));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode muteRemoteVideo(String uid, boolean mute) {
        if (!inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM;
        }

        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        if (streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH || streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_SUB) {
        } else {
            return UCloudRtcSdkErrorCode.NET_ERR_NO_SUB_ROLE;
        }

        workHandler.post(new MuteRemoteVideoTask(this, uid, mute));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }


    @Override
    public UCloudRtcSdkErrorCode muteRemoteScreen(String uid, boolean mute) {
        if (!inRoom) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM;
        }

        if (workHandler == null) {
            return UCloudRtcSdkErrorCode.NET_ERR_NOT_INIT;
        }

        if (streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH || streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_SUB) {
        } else {
            return UCloudRtcSdkErrorCode.NET_ERR_NO_SUB_ROLE;
        }

        workHandler.post(new MuteRemoteScreenTask(this, uid, mute));
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public UCloudRtcSdkErrorCode configLocalCameraPublish(boolean publish) {
        if (inRoom == true) {
            return UCloudRtcSdkErrorCode.NET_ERR_ROOM_JOINED;
        }

        localCameraPublish = publish;
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public boolean isLocalCameraPublishEnabled() {
        return localCameraPublish;
    }

    @Override
    public UCloudRtcSdkErrorCode configLocalScreenPublish(boolean publish) {
        if (inRoom == true) {
            return UCloudRtcSdkErrorCode.NET_ERR_ROOM_JOINED;
        }

        localScreenPublish = publish;
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public boolean isLocalScreenPublishEnabled() {
        return localScreenPublish;
    }

    @Override
    public UCloudRtcSdkErrorCode configLocalAudioPublish(boolean publish) {
        if (inRoom == true) {
            return UCloudRtcSdkErrorCode.NET_ERR_ROOM_JOINED;
        }

        localAudioPublish = publish;
        return UCloudRtcSdkErrorCode.NET_ERR_CODE_OK;
    }

    @Override
    public boolean isLocalAudioPublishEnabled() {
        return localAudioPublish;
    }

    @Override
    public void startRecord(UCloudRtcSdkRecordProfile input) {
        workHandler.post(new StartRecordTask(this, input));
    }

    @Override
    public void startRecord(UCloudRtcSdkMixProfile input) {
        workHandler.post(new StartMixRecordTask(this, input));
    }

    @Override
    public void stopRecord() {
        workHandler.post(new StopRecordTask(this));
    }

    @Override
    public void startRelay(UCloudRtcSdkMixProfile input) {
        workHandler.post(new StartRelayTask(this, input));
    }

    @Override
    public void stopRelay(String[] taskIds) {
        workHandler.post(new StopRelayTask(this, taskIds));
    }

    @Override
    public void updateMixConfig(UCloudRtcSdkMixProfile input) {
        workHandler.post(new UpdateMixConfigTask(this, input));
    }

    @Override
    public void queryMix() {
        workHandler.post(new QueryMixTask(this));
    }

    @Override
    public void addMixStream(UCloudRtcSdkStreamInfo[] streams) {
        workHandler.post(new AddMixStreamTask(this, streams));
    }

    @Override
    public void delMixStream(UCloudRtcSdkStreamInfo[] streams) {
        workHandler.post(new DelMixStreamTask(this, streams));
    }

    @Override
    public UcloudRTCNativeOperation getNativeOpInterface() {
        return NativeOperationProvider.getInstance();
    }

    @Override
    public void lockExtendDeviceInputBuffer() {
        if (null != UcloudRtcExDevice2YUVCapturer.reentrantLock) {
            UcloudRtcExDevice2YUVCapturer.reentrantLock.lock();
            Logger.d("YUVCapture", "YUVCapture: lockExtendDeviceInputBuffer: ");
        }
    }

    @Override
    public void releaseExtendDeviceInputBuffer() {
        if (null != UcloudRtcExDevice2YUVCapturer.reentrantLock) {
            Logger.d("YUVCapture", "YUVCapture: releaseExtendDeviceInputBuffer: ");
            UcloudRtcExDevice2YUVCapturer.reentrantLock.unlock();
        }
    }

    @Override
    public void adjustRecordVolume(int volumn) {
        if (workHandler != null) {
            workHandler.post(new AdjustRecordVolumeTask(this, volumn));
        }
    }

    @Override
    public void messageNotify(String json) {
        if (workHandler != null) {
            workHandler.post(new MessageNotifyTask(this, json));
        }
    }

    @Override
    public void takeSnapShot(boolean local, UCloudRtcSdkStreamInfo streamInfo, UCloudRTCScreenShot shot) {
        if (workHandler != null) {
            workHandler.post(new TakeSnapShotTask(this, streamInfo, shot, local));
        }
    }

    @Override
    public void setRenderViewMode(boolean local, UCloudRtcSdkStreamInfo streamInfo, UCloudRtcSdkScaleType type) {
        if (workHandler != null) {
            workHandler.post(new SetRenderScaleModeTask(this, streamInfo, type, local));
        }
    }

    @Override
    public void controlAudio(boolean control) {
        if (workHandler != null) {
            workHandler.post(new ControlAudioModuleTask(this, control));
        }
    }

    @Override
    public void controlAudioPlayOut(boolean control) {
        if (workHandler != null) {
            workHandler.post(new ControlAudioPlayoutTask(this, control));
        }
    }

    @Override
    public void controlAudioRecord(boolean control) {
        if (workHandler != null) {
            workHandler.post(new ControlAudioRecordTask(this, control));
        }
    }

    @Override
    public void controlLocalVideo(boolean control) {
        if (workHandler != null) {
            workHandler.post(new ControlVideoModuleTask(this, control));
        }
    }

    @Override
    public void kickOffOthers(int delay, List<String> list) {
        if (workHandler != null) {
            workHandler.post(new KickOffUsersTask(this, list, delay));
        }
    }

    @Override
    public void changePushResolution(UCloudRtcSdkVideoProfile profile) {
        if (workHandler != null) {
            workHandler.post(new ChangePushResolutionTask(this, profile));
        }

    }

    @Override
    public boolean startPlayAudioFile(String audioUrl) {
        if (audioUrl == null) {
            Logger.e(TAG, " filePath is null");
            return false;
        }

        File soundfile = new File(audioUrl);
        if (!soundfile.exists()) {
            Logger.d(TAG, " File is not exists, name is: " + audioUrl);
            return false;
        }

        if (workHandler != null) {
            workHandler.post(new StartAudioFileTask(this, audioUrl));
            return true;
        }

        return false;
    }

    @Override
    public boolean startPlayAudioFile(String audioUrl, boolean playRepeatly, boolean sendRemote) {
        if (audioUrl == null) {
            Logger.e(TAG, " filePath is null");
            return false;
        }

        File soundfile = new File(audioUrl);
        if (!IdGenerator.isHttpUrl(audioUrl) && !soundfile.exists()) {
            Logger.d(TAG, " Invalid local or remote file. Path is: " + audioUrl);
            return false;
        }

        if (workHandler != null) {
            workHandler.post(new StartAudioFileWithOptionsTask(this, audioUrl, playRepeatly, sendRemote));
            return true;
        }

        return false;
    }

    @Override
    public void stopPlayAudioFile() {
        if (workHandler != null) {
            workHandler.post(new StopAudioFileTask(this));
        }
    }

    @Override
    public void resumeAudioFile() {
        if (workHandler != null) {
            workHandler.post(new ResumeAudioFileTask(this));
        }
    }

    @Override
    public void pauseAudioFile() {
        if (workHandler != null) {
            workHandler.post(new PauseAudioFileTask(this));
        }
    }

    @Override
    public String copyAssetsFileToSdcard(String assetsName) {
        String filePath = UCloudRtcSdkEnv.getApplication().getExternalFilesDir("") + "/assets";

        File file = new File(filePath);
        if (!file.exists()) {
            // mkdir creates only the last directory; getExternalFilesDir already returns an
            // existing directory when external storage is available.
            file.mkdir();
        }
        String filePathName = filePath + "/" + assetsName;
        File targetFile = new File(filePathName);
        // an asset in a folder ("music/a.mp3") is copied into the same folder under assets
        targetFile.getParentFile().mkdirs();

        if (targetFile.exists()) {
            return filePathName;
        }

        Context context = ContextUtils.getApplicationContext();
        // Both streams are closed on the way out, an IOException included.
        try (InputStream inputStream = context.getResources().getAssets().open(assetsName)) {
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);

            try (FileOutputStream fileOutputStream = new FileOutputStream(filePathName)) {
                fileOutputStream.write(buffer);
                fileOutputStream.flush();
            }
            return filePathName;
        } catch (IOException exception) {
            exception.printStackTrace();
            Logger.e(TAG, " AssetsFile is not exists, name is: " + assetsName);
        }
        return null;
    }

    /**
     * Queues a reset of the audio device on the work thread.
     */
    public void onEngineStopped() {
        if (workHandler != null) {
            workHandler.post(new AudioDeviceResetTask(this));
        }
    }

    /**
     * From here on, callbacks from the logic layer only hand their payload to a task on the work
     * thread, so server events are handled in arrival order and after any API task already queued.
     */
    @Override
    public void onLogicServerConnecting(String s) {
        if (workHandler != null) {
            workHandler.post(new OnLogicServerConnectingTask(this));
        }
    }

    @Override
    public void onLogicRoomReconnecting(String json) {
        if (workHandler != null) {
            workHandler.post(new RoomReconnectingTask(this, json));
        }
    }

    @Override
    public void onLogicRoomReconnected(String json) {
        if (workHandler != null) {
            workHandler.post(new RoomReconnectedTask(this, json));
        }
    }

    @Override
    public void onLogicServerDisconnect(String s) {
        if (workHandler != null) {
            workHandler.post(new ServerDisconnectTask(this));
        }
    }

    /**
     * Posts without a null check on workHandler, as onLogicLeaveRoom, the list notifications,
     * onLogicPublishStream, onLogicCommand, onLogicMixNotify and onLogicLogOff also do; the
     * constructor always sets the handler.
     */
    @Override
    public void onLogicJoinRoom(String json) {
        Logger.d(TAG, " onLogicJoinRoom " + json);
        workHandler.post(new JoinRoomResultTask(this, json));
    }

    @Override
    public void onLogicLeaveRoom(String json) {
        workHandler.post(new LeaveRoomResultTask(this, json));
    }

    @Override
    public void onLogicUserState(String json) {
        if (workHandler != null) {
            workHandler.post(new UserStateTask(this, json));
        }
    }

    @Override
    public void onLogicStreamState(String json) {
        if (workHandler != null) {
            workHandler.post(new StreamStateTask(this, json));
        }
    }

    @Override
    public void onLogicTrackState(String json) {
        if (workHandler != null) {
            workHandler.post(new TrackStateTask(this, json));
        }
    }

    @Override
    public void onLogicUserListNotify(String s) {
        Logger.d(TAG, " onLogicUserListNotify " + s);
        workHandler.post(new UserListTask(this, s));
    }

    @Override
    public void onLogicStreamListNotify(String s) {
        Logger.d(TAG, " onLogicStreamListNotify " + s);
        workHandler.post(new StreamListTask(this, s));
    }

    @Override
    public void onLogicStreamConnect(String json) {
        Logger.d(TAG, " onLogicStreamConnect " + json);
        if (workHandler != null) {
            workHandler.post(new StreamConnectTask(this, json));
        }
    }

    @Override
    public void onLogicPublishStream(String json) {
        workHandler.post(new PublishStreamResultTask(this, json));
    }

    @Override
    public void onLogicError(String json) {
        if (workHandler != null) {
            workHandler.post(new EngineErrorTask(this, json));
        }
    }

    @Override
    public void onLogicUnpublishStream(String json) {
        if (workHandler != null) {
            workHandler.post(new UnpublishStreamResultTask(this, json));
        }
    }

    @Override
    public void onLogicSubscribeStream(String json) {
        if (workHandler != null) {
            workHandler.post(new SubscribeStreamResultTask(this, json));
        }
    }

    @Override
    public void onLogicUnsubscribeStream(String json) {
        if (workHandler != null) {
            workHandler.post(new UnsubscribeStreamResultTask(this, json));
        }
    }

    @Override
    public void onLogicLocalMute(String json) {
        if (workHandler != null) {
            workHandler.post(new LocalMuteTask(this, json));
        }
    }

    @Override
    public void onLogicRemoteMute(String json) {
        if (workHandler != null) {
            workHandler.post(new RemoteMuteTask(this, json));
        }
    }

    @Override
    public void onLogicRemoteAudioLevel(String json) {
        if (workHandler != null) {
            workHandler.post(new RemoteAudioLevelTask(this, json));
        }
    }

    @Override
    public void onLogicLocalAudioLevel(String json) {
        if (workHandler != null) {
            workHandler.post(new LocalAudioLevelTask(this, json));
        }
    }

    @Override
    public void onLogicPubNetQuality(String json) {
        if (workHandler != null) {
            workHandler.post(new PubNetQualityTask(this, json));
        }
    }

    @Override
    public void onLogicSubNetQuality(String json) {
        if (workHandler != null) {
            workHandler.post(new SubNetQualityTask(this, json));
        }
    }

    @Override
    public void onLogicNoop(String s) {
        if (workHandler != null) {
            workHandler.post(new NoopTask(this));
        }
    }

    @Override
    public void onLogicKickoff(String json) {
        if (workHandler != null) {
            workHandler.post(new KickoffTask(this));
        }
    }

    @Override
    public void onLogicRecordStart(int type, String message) {
        if (workHandler != null) {
            workHandler.post(new RecordStartTask(this, type, message));
        }
    }

    @Override
    public void onLogicRecordStop(int type) {
        if (workHandler != null) {
            workHandler.post(new RecordStopTask(this, type));
        }
    }

    @Override
    public void onLogicQueryMix(String json, boolean active) {
        if (workHandler != null) {
            workHandler.post(new QueryMixResultTask(this, json, active));
        }
    }

    @Override
    public void onLogicMediaStatus(String json, int serviceType, boolean mixState) {
        if (workHandler != null) {
            workHandler.post(new MediaStatusTask(this, json, mixState, serviceType));
        }
    }

    @Override
    public void onLogicStopMix(String json, int serviceType, boolean active) {
        if (workHandler != null) {
            workHandler.post(new StopMixResultTask(this, json, active, serviceType));
        }
    }

    @Override
    public void onLogicAddMixStream(int code, String json, String msg) {
        if (workHandler != null) {
            workHandler.post(new AddMixStreamResultTask(this, code, json));
        }
    }

    @Override
    public void onLogicDelMixStream(int code, String json, String msg) {
        if (workHandler != null) {
            workHandler.post(new DelMixStreamResultTask(this, code, json));
        }
    }

    @Override
    public void onLogicLogOffUsers(String json) {
        if (workHandler != null) {
            workHandler.post(new LogOffUsersTask(this, json));
        }
    }

    @Override
    public void onLogicCommand(String json) {
        workHandler.post(new CommandTask(this, json));
    }

    @Override
    public void onLogicMixNotify(String json) {
        workHandler.post(new MixNotifyTask(this, json));
    }

    /**
     * Called when file playback ends; the finish is handled on the work thread like the other
     * events.
     */
    @Override
    public void onAudioFileFinish() {
        if (workHandler != null) {
            workHandler.post(new AudioFileFinishTask(this));
        }
    }

    @Override
    public void onLogicLogOff(String json) {
        workHandler.post(new LogOffTask(this, json));
    }

    @Override
    public void onLogicMsgNotify(String json) {
        if (workHandler != null) {
            workHandler.post(new MsgNotifyTask(this, json));
        }
    }

    @Override
    public void onLogicPeerLost(String json) {
        if (workHandler != null) {
            workHandler.post(new PeerLostTask(this, json));
        }
    }

    @Override
    public void onLogicBroadcast(String json) {
        if (workHandler != null) {
            workHandler.post(new BroadcastTask(this, json));
        }
    }

    /**
     * Runs only when autoPublish is on. Fails with the permission error code when permissions are
     * enforced and either permission differs from its local-publish flag, or when neither
     * permission is granted at all. Returns 0 in every other case, including a missing PUB role,
     * which is only logged. In audio-only mode only an audio track is published. Otherwise the
     * camera stream, or an audio-only stream when the camera is disabled, is published, plus a
     * separate screen stream when localScreenPublish is set.
     */
    final int autoPublishStreams() {
        if (autoPublish) {
            boolean cameraPermission = CameraPermission.isGranted(ContextUtils.getApplicationContext());
            boolean audioPermission = AudioPermission.isGranted(ContextUtils.getApplicationContext());

            // && binds tighter than ||, so the last clause applies even when permissions are
            // ignored. For example, ignore on with both permissions denied still fails, while
            // ignore on with only the camera granted passes.
            if (!UCloudRtcSdkEnv.isPermissionIgnore() && (cameraPermission != localCameraPublish || audioPermission != localAudioPublish)
                    || !cameraPermission && !audioPermission) {
                Logger.d(TAG, " Permission wrong audioPermission is: " + audioPermission + " cameraPermission is: " + cameraPermission);
                return UCloudRtcSdkErrorCode.ERR_NO_PERMISSIONS.getErrorCode();
            }
            if (streamRole != UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH && streamRole != UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_PUB) {
                Logger.d(TAG, "auto pub failed for has no pub role");
            } else if (audioOnly) {
                if (localAudioPublish) {
                    UCloudRtcSdkMediaOp mediaOp = new UCloudRtcSdkMediaOp();
                    mediaOp.setEnableAudio(true);
                    mediaOp.setEnableVideo(false);
                    // The audio-only publish still uses the VIDEO media type, with video disabled,
                    // so audio travels on the camera stream slot.
                    mediaOp.setMediaType(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO);
                    RtcEngine.getInstance().getMediaController().publish(mediaOp);
                }
            } else {
                if (localCameraPublish) {
                    UCloudRtcSdkMediaOp mediaOp = new UCloudRtcSdkMediaOp();
                    Logger.d(TAG, " start camera video audioPermission is: " + audioPermission + " cameraPermission is: " + cameraPermission);
                    // Audio joins the camera stream only when both configured and granted; video
                    // follows the camera permission, so with permissions ignored the camera stream
                    // may go out audio-only.
                    mediaOp.setEnableAudio(localAudioPublish && audioPermission);
                    mediaOp.setEnableVideo(cameraPermission);
                    mediaOp.setMediaType(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO);
                    RtcEngine.getInstance().getMediaController().publish(mediaOp);
                } else if (localAudioPublish) {
                    UCloudRtcSdkMediaOp mediaOp = new UCloudRtcSdkMediaOp();
                    mediaOp.setEnableAudio(true);
                    mediaOp.setEnableVideo(false);
                    mediaOp.setMediaType(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO);
                    RtcEngine.getInstance().getMediaController().publish(mediaOp);
                }
                if (localScreenPublish) {
                    UCloudRtcSdkMediaOp mediaOp = new UCloudRtcSdkMediaOp();
                    Logger.d(TAG, " start screen video audioPermission is: " + audioPermission + " cameraPermission is: " + cameraPermission);
                    mediaOp.setEnableAudio(false);
                    mediaOp.setEnableVideo(true);
                    mediaOp.setMediaType(UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN);
                    RtcEngine.getInstance().getMediaController().publish(mediaOp);
                }
            }

        }
        return 0;
    }

    /**
     * Subscribes to every stream in a JSON array of objects with uid, audio, video, data,
     * muteaudio, mutevideo and media_type, but only with autoSubscribe on and the SUB or BOTH
     * role. A missing key or a wrongly typed entry throws JSONException, which ends the loop.
     * Streams before that entry stay subscribed and later ones are skipped.
     */
    final void parseAutoSubscribeList(String json) {
        Logger.d(TAG, " isautosub " + autoSubscribe);
        if (autoSubscribe) {
            if (streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH || streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_SUB) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    int len = jsonArray.length();
                    UCloudRtcSdkStreamInfo streamInfo;

                    Logger.d(TAG, " streamlist len " + len);
                    JSONObject streamInfoJObj = null;
                    for (int i = 0; i < len; i++) {
                        streamInfoJObj = jsonArray.getJSONObject(i);
                        if (streamInfoJObj != null) {
                            streamInfo = new UCloudRtcSdkStreamInfo();
                            streamInfo.setUid(streamInfoJObj.getString("uid"));
                            streamInfo.setHasAudio(streamInfoJObj.getBoolean("audio"));
                            streamInfo.setHasVideo(streamInfoJObj.getBoolean("video"));
                            streamInfo.setHasData(streamInfoJObj.getBoolean("data"));
                            streamInfo.setMuteAudio(streamInfoJObj.getBoolean("muteaudio"));
                            streamInfo.setMuteVideo(streamInfoJObj.getBoolean("mutevideo"));
                            streamInfo.setMediaType(UCloudRtcSdkMediaType.matchValue(streamInfoJObj.getInt("media_type")));
                            RtcEngine.getInstance().getMediaController().subscribe(streamInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Single-stream counterpart of parseAutoSubscribeList with the same auto-subscribe and role
     * gate.
     */
    void subscribeStreamInfo(UCloudRtcSdkStreamInfo streamInfo) {
        if (true == autoSubscribe) {
            if (streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH || streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_SUB) {
                RtcEngine.getInstance().getMediaController().subscribe(streamInfo);
            }
        }
    }

    /**
     * Removes the local view stored under the media type's string and passes it, possibly null, to
     * the media controller, so the controller can detach it while unpublishing.
     */
    private void unpublishMedia(UCloudRtcSdkMediaType mediaType) {
        if (streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH || streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_PUB) {
            Object renderView = renderViews.remove(mediaType.toString());
            RtcEngine.getInstance().getMediaController().unPublish(mediaType, renderView);
        }
    }

    /**
     * Removes the remote view stored under uid plus media-type string; runs only with
     * autoSubscribe on and a subscribing role.
     */
    private void unsubscribeStreamInfo(UCloudRtcSdkStreamInfo streamInfo) {
        if (autoSubscribe) {
            if (streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_BOTH || streamRole == UCloudRtcSdkStreamRole.UCLOUD_RTC_SDK_STREAM_ROLE_SUB) {
                Object renderView = renderViews.remove(streamInfo.getUId() + streamInfo.getMediaType().toString());
                RtcEngine.getInstance().getMediaController().unSubscribe(streamInfo, renderView);
            }
        }
    }

    /**
     * Runs on the work thread as the last step of destroy(). It clears room state, both maps and
     * EngineResources, optionally schedules the monitor unbind on the main thread, and quits this
     * looper, so any task posted afterwards is dropped. It then wakes the thread blocked in
     * destroy().
     */
    private void finishDestroy() {
        Logger.d(TAG, "SDK ENGINE DESTROY SDKIMPL TASK START");

        inRoom = false;
        reconnecting = false;

        renderViews.clear();
        remoteMutes.clear();
        EngineResources.release();

        if (mainLooperPending) {
            Handler mainLooperHandler = new Handler(Looper.getMainLooper());
            // The unbind task receives its own main-thread handler so it can run on the main
            // thread, which bound the service connection.
            mainLooperHandler.post(new UnbindMonitorTask(this, mainLooperHandler));
            mainLooperPending = false;
        }

        // quit discards messages still queued behind this task instead of running them.
        workHandler.getLooper().quit();

        // destroy() holds lock until its wait() begins, so this block cannot run before the waiter
        // is ready.
        synchronized (lock) {
            Logger.d(TAG, "SDK ENGINE DESTROY NOTITY START");
            lock.notifyAll();
        }

        Logger.d(TAG, "SDK ENGINE DESTROY SDKIMPL TASK FINISH");
    }

    /**
     * Called by URTCAudioManager on a device change. The cached device is refreshed every time,
     * but the server-facing AudioDeviceTask is queued only while in a room.
     */
    @Override
    public void onAudioDeviceChanged(URTCAudioManager.AudioDevice selectedAudioDevice,
                  Set<URTCAudioManager.AudioDevice> availableAudioDevices) {
        audioDevice =  getDefaultAudioDevice();

        if (workHandler != null && inRoom) {
            workHandler.post(new AudioDeviceTask(this));
        }

        Logger.d(TAG, "URTCAudioManageraudio device changeto : " + audioDevice);
    }

    /**
     * Live settings view for RtcEngine. As an inner class it reads the outer fields at call time,
     * so changes after init are visible. Values are enum ordinals, so reordering those enums
     * changes the numbers reported.
     */
    public class EngineState implements EngineSettings {
        @Override
        public int getStreamRole() {
            return streamRole.ordinal();
        }

        @Override
        public int getRoomType() {
            return roomType.ordinal();
        }

        @Override
        public int getAudioDevice() {
            Logger.d(TAG, "URTCAudioManageraudio device report with " + String.valueOf(audioDevice));
            // audioDevice must be non-null here; the constructor and every audio path set it from
            // getDefaultAudioDevice, which never returns null.
            return audioDevice.ordinal();
        }
    }

    /**
     * Mutable mute state for one remote uid, stored in remoteMutes and read by
     * reconnectMuteRemote; mediaType holds an int code rather than the enum.
     */
    class RemoteMuteRecord {
        private String uid;
        int mediaType;
        private boolean videoMuted = false;
        private boolean audioMuted = false;
        private boolean screenMuted = false;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getMediaType() {
            return mediaType;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }

        public boolean isVideoMuted() {
            return videoMuted;
        }

        public void setVideoMuted(boolean videoMuted) {
            this.videoMuted = videoMuted;
        }

        public boolean isAudioMuted() {
            return audioMuted;
        }

        public void setAudioMuted(boolean audioMuted) {
            this.audioMuted = audioMuted;
        }

        public boolean isScreenMuted() {
            return screenMuted;
        }

        public void setScreenMuted(boolean screenMuted) {
            this.screenMuted = screenMuted;
        }

        @Override
        public String toString() {
            return "RemoteMuteRecord{"
                    + "uid='" + uid + '\''
                    + ", mediaType=" + mediaType
                    + ", videoMute=" + videoMuted
                    + ", audioMute=" + audioMuted
                    + ", screenMute=" + screenMuted
                    + '}';
        }

    }

    /**
     * mediaType is compared with enum ordinals. The microphone check runs for every type, then
     * camera or screen is chosen by the value. For example, the VIDEO ordinal triggers the mic and
     * camera notifications, while the SCREEN ordinal triggers mic and screen.
     */
    final void onMediaTypeMuted(int mediaType) {
        muteLocalMicNotify();
        if (mediaType == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal()) {
            muteLocalCameraNotify();
        } else if (mediaType == UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal()) {
            muteLocalScreenNotify();
        }
    }

    /**
     * Does nothing unless a listener is set and micMuteNotify is on. Otherwise it reports a muted
     * audio track on the camera stream first, then mutes through muteLocalMic, which only queues
     * the mute when in a room.
     */
    public void muteLocalMicNotify() {
        if (eventListener != null && micMuteNotify) {
            Logger.d(TAG, "URTCAudioManagerstart mute mic.");
            eventListener.onLocalStreamMuteRsp(0, "", UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_AUDIO, true);
            muteLocalMic(true);
        }
    }

    /**
     * Same pattern for the camera: report the muted video track, then mute through muteLocalVideo,
     * which needs the room and localCameraPublish.
     */
    public void muteLocalCameraNotify() {
        if (eventListener != null && cameraMuteNotify) {
            Logger.d(TAG, "URTCAudioManagerstart mute camera.");
            eventListener.onLocalStreamMuteRsp(0, "", UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO, true);
            muteLocalVideo(true, UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO);
        }
    }

    /**
     * Replays every mute recorded for uid through the public remote-mute methods, so each replay
     * passes their room, init and role checks again. A uid with no record is ignored.
     */
    public void reconnectMuteRemote(String uid) {
        if (remoteMutes != null && remoteMutes.size() > 0 && remoteMutes.containsKey(uid)) {
            RemoteMuteRecord record = remoteMutes.get(uid);
            if (record.isAudioMuted()) {
                Logger.d(TAG, "reconnect mute audio : " + uid);
                muteRemoteAudio(record.getUid(), true);
            }
            if (record.isVideoMuted()) {
                Logger.d(TAG, "reconnect mute video : " + uid);
                muteRemoteVideo(record.getUid(), true);
            }
            if (record.isScreenMuted()) {
                Logger.d(TAG, "reconnect mute screen : " + uid);
                muteRemoteScreen(record.getUid(), true);
            }
        }
    }

    /**
     * Reports the screen stream as muted with track type NULL, then mutes it through
     * muteLocalVideo, which needs localScreenPublish.
     */
    public void muteLocalScreenNotify() {
        if (eventListener != null && screenMuteNotify) {
            Logger.d(TAG, "URTCAudioManagerstart mute screen.");
            eventListener.onLocalStreamMuteRsp(0, "", UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN, UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_NULL, true);
            muteLocalVideo(true, UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN);
        }
    }

    /**
     * The three notify*Muted methods only report the mute to the listener; unlike the mute*Notify
     * methods they neither check the flags nor perform the mute.
     */
    public void notifyMicMuted() {
        if (eventListener != null) {
            eventListener.onLocalStreamMuteRsp(0, "", UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_AUDIO, true);
        }
    }

    public void notifyCameraMuted() {
        if (eventListener != null) {
            eventListener.onLocalStreamMuteRsp(0, "", UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO, UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_VIDEO, true);
        }
    }

    public void notifyScreenMuted() {
        if (eventListener != null) {
            eventListener.onLocalStreamMuteRsp(0, "", UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN, UCloudRtcSdkTrackType.UCLOUD_RTC_SDK_TRACK_TYPE_NULL, true);
        }
    }
}
