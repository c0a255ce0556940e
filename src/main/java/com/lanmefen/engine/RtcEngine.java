/*
 * Keeps the engine's process-wide state in one lazily made instance: the listener that reports go
 * up to, the facade's settings, the media engine, the data provider, the screen-capture result and
 * a work thread that is started on demand. init() fills in the listener and settings; until it has
 * run on the current instance, getLogicListener() and getEngineState() return null. release()
 * releases the media engine, quits the work thread and drops the instance, so the next
 * getInstance() builds a fresh one with empty fields that needs init() again.
 */
package com.lanmefen.engine;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanmefen.peer.PeerManager;
import com.lanmefen.sdkengine.define.UCloudRtcSdkEngineType;
import com.lanmefen.sdkengine.openinterface.UCloudRTCDataProvider;
import com.lanmefen.util.Logger;

/**
 * The engine core behind the facade: it holds what the facade reports up to (LogicListener),
 * the facade's settings (EngineSettings) and the media engine the tasks drive.
 */
public class RtcEngine {
    private static final String TAG = "RtcEngine";
    /**
     * Made by the first getInstance() and set back to null by release().
     */
    private static RtcEngine instance;

    /**
     * There is a single media engine per instance; getMediaController(), getMediaEngine() and
     * getCore() all return it.
     */
    private final MediaEngine mediaEngine = new MediaEngine();
    private UCloudRtcSdkEngineType engineType;
    private LogicListener logicListener;
    private EngineSettings engineState;
    private UCloudRTCDataProvider dataProvider;
    private Intent screenCaptureResult;
    private HandlerThread workThread;
    private Handler workHandler;

    /**
     * Calling this again overwrites the three values. It takes the same class lock as
     * getInstance() and release(), so it never fills an instance that release() is dropping at
     * that moment.
     */
    public static synchronized void init(UCloudRtcSdkEngineType type, LogicListener listener, EngineSettings state) {
        RtcEngine engine = getInstance();
        engine.engineType = type;
        engine.logicListener = listener;
        engine.engineState = state;
        Logger.d(TAG, "init " + type);
    }

    /**
     * Because of the class lock, callers on different threads get the same instance.
     */
    public static synchronized RtcEngine getInstance() {
        if (instance == null) {
            instance = new RtcEngine();
        }
        return instance;
    }

    /** Stops the core's thread and drops it; the next getInstance() makes a new one. */
    static synchronized void release() {
        if (instance != null) {
            instance.mediaEngine.release();
        }
        if (instance != null && instance.workThread != null) {
            // quitSafely() still runs the messages that are already due, then stops the looper;
            // anything posted later to the old handler is not run.
            instance.workThread.quitSafely();
        }
        // The old thread and handler go away with the instance, so getWorkHandler() on the next
        // instance starts a new thread.
        instance = null;
    }

    public LogicListener getLogicListener() {
        return logicListener;
    }

    public EngineSettings getEngineState() {
        return engineState;
    }

    public MediaEngine getMediaController() {
        return mediaEngine;
    }

    public MediaEngine getMediaEngine() {
        return mediaEngine;
    }

    public MediaEngine getCore() {
        return mediaEngine;
    }

    public void setDataProvider(UCloudRTCDataProvider provider) {
        dataProvider = provider;
        // A non-null provider switches the peer manager to external capture, and null switches it
        // back.
        PeerManager.getInstance().setExternalCapture(provider != null);
    }

    public void onScreenCaptureResult(Intent data) {
        screenCaptureResult = data;
    }

    /** The core's own thread, for the peer statistics. */
    public synchronized Handler getWorkHandler() {
        // The thread starts on the first call only; synchronization stops two callers from
        // starting two threads.
        if (workHandler == null) {
            workThread = new HandlerThread(TAG);
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
        return workHandler;
    }
}
