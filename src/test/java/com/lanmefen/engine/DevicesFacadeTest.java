/*
 * Robolectric tests that drive URTCSdkEngineImpl the way an app would and check the effects on the
 * shadowed audio manager, media player, logs and services. Each test gets the engine in setUp and
 * destroys it in tearDown; a dynamic-proxy event listener records every callback as its method
 * name plus bracketed arguments in heard. Work the engine posts to engine.workHandler is awaited
 * with drain, while main-looper work such as broadcasts is advanced separately with idle.
 */
package com.lanmefen.engine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.lanmefen.engine.stats.NetworkStats;
import com.lanmefen.monitor.MonitorService;
import com.lanmefen.peer.VideoParams;
import com.lanmefen.sdkengine.UCloudRtcSdkEnv;
import com.lanmefen.sdkengine.define.UCloudRtcSdkAudioDevice;
import com.lanmefen.sdkengine.define.UCloudRtcSdkEngineType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkErrorCode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkVideoProfile;
import com.lanmefen.sdkengine.listener.UCloudRtcSdkEventListener;
import com.lanmefen.sdkengine.openinterface.UCloudRTCDataProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.webrtc.ucloud.UcloudRtcExDevice2YUVCapturer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device-side and channel-session calls, through the facade as an app makes them. */
@RunWith(RobolectricTestRunner.class)
public class DevicesFacadeTest {
    /**
     * The speaker's enum name, compared as text with getDefaultAudioDevice().name() and with
     * recorded callbacks.
     */
    private static final String SPEAKER = "UCLOUD_RTC_SDK_AUDIODEVICE_SPEAKER";
    /**
     * A thread-safe list, since the proxy may be called on the engine's worker thread while the
     * test thread reads it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private Application app;
    private AudioManager audio;
    private URTCSdkEngineImpl engine;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        UCloudRtcSdkEnv.initEnv(app);
        engine = URTCSdkEngineImpl.getInstance(UCloudRtcSdkEngineType.UCLOUD_RTC_SDK_NORMAL);
        // onAudioDeviceChanged(SPEAKER) is recorded as
        // onAudioDeviceChanged[UCLOUD_RTC_SDK_AUDIODEVICE_SPEAKER] and a call without arguments as
        // name[].
        engine.setEventListener((UCloudRtcSdkEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UCloudRtcSdkEventListener.class},
                (proxy, method, args) -> {
                    heard.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                    return null;
                }));
    }

    @After
    public void tearDown() {
        // Destroying the singleton keeps this test's device and listener state from carrying into
        // the next test.
        URTCSdkEngineImpl.destroy();
    }

    /**
     * Posts a latch countdown behind the work already queued on the worker handler, so returning
     * means that work has run; it fails after 5 seconds.
     */
    private void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        engine.workHandler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private void output(int type) {
        // Adds an output device of the given AudioDeviceInfo type without notifying device
        // callbacks, so only selections made afterwards can find it.
        shadowOf(audio).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(type).build(), false);
    }

    private void plugHeadset(int state) throws InterruptedException {
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        // The broadcast is delivered on the main looper, and the engine's reaction is then drained
        // from its worker.
        shadowOf(Looper.getMainLooper()).idle();
        drain();
    }

    @Test
    public void audioDevicesAreChosenAmongThosePresent() throws Exception {
        // With no extra outputs registered the default is the speaker, and asking for Bluetooth
        // leaves it there because no Bluetooth output exists yet.
        assertEquals(SPEAKER, engine.getDefaultAudioDevice().name());
        assertTrue(engine.getSpeakerOn());
        engine.setAudioDevice(UCloudRtcSdkAudioDevice.UCLOUD_RTC_SDK_AUDIODEVICE_BLUETOOTH);
        assertEquals("no headset yet", SPEAKER, engine.getDefaultAudioDevice().name());

        output(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE);
        output(AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
        // Once an earpiece and a Bluetooth SCO output exist, each can be chosen: earpiece turns
        // the speaker off, Bluetooth turns SCO on, speaker turns SCO back off.
        engine.setAudioDevice(UCloudRtcSdkAudioDevice.UCLOUD_RTC_SDK_AUDIODEVICE_EARPIECE);
        assertEquals(UCloudRtcSdkAudioDevice.UCLOUD_RTC_SDK_AUDIODEVICE_EARPIECE, engine.getDefaultAudioDevice());
        assertFalse(engine.getSpeakerOn());
        engine.setAudioDevice(UCloudRtcSdkAudioDevice.UCLOUD_RTC_SDK_AUDIODEVICE_BLUETOOTH);
        assertEquals(UCloudRtcSdkAudioDevice.UCLOUD_RTC_SDK_AUDIODEVICE_BLUETOOTH, engine.getDefaultAudioDevice());
        assertTrue(audio.isBluetoothScoOn());
        engine.setAudioDevice(UCloudRtcSdkAudioDevice.UCLOUD_RTC_SDK_AUDIODEVICE_SPEAKER);
        assertTrue(engine.getSpeakerOn() && !audio.isBluetoothScoOn());
        engine.setSpeakerOn(false);
        assertFalse(engine.getSpeakerOn());

        // Simulates joining room r1 through the core's logic listener before a headset is plugged.
        RtcEngine.getInstance().getLogicListener().onLogicJoinRoom("{\"code\":0,\"msg\":\"ok\",\"data\":{\"roomid\":\"r1\"}}");
        plugHeadset(1);
        assertEquals(UCloudRtcSdkAudioDevice.UCLOUD_RTC_SDK_AUDIODEVICE_WIRED_HEADSET, engine.getDefaultAudioDevice());
        // Plugging reports the wired headset; unplugging leaves the speaker as the last recorded
        // device change.
        assertTrue(heard.toString(), heard.contains("onAudioDeviceChanged[UCLOUD_RTC_SDK_AUDIODEVICE_WIRED_HEADSET]"));
        plugHeadset(0);
        assertTrue(heard.toString(), heard.get(heard.size() - 1).equals("onAudioDeviceChanged[" + SPEAKER + "]"));

        // the call mode while a stream is published
        LogicListener core = RtcEngine.getInstance().getLogicListener();
        // Publishing a stream with mtype 1 switches the audio mode to in-communication, and
        // unpublishing it returns the mode to normal.
        core.onLogicPublishStream("{\"code\":0,\"msg\":\"ok\",\"data\":{\"uid\":\"alice\",\"mtype\":1}}");
        drain();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        core.onLogicUnpublishStream("{\"code\":0,\"msg\":\"ok\",\"data\":{\"mtype\":1}}");
        drain();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void volumeModuleSwitchesAndPushResolution() throws Exception {
        // Record volume is clamped to 0..400, so 500 logs as 400 and -5 as 0; the tag checked
        // below begins with a space.
        engine.adjustRecordVolume(500);
        engine.adjustRecordVolume(-5);
        // Muting recording mutes only the microphone, muting playout only the voice-call stream,
        // and controlAudio(false) mutes both.
        engine.controlAudioRecord(false);
        drain();
        assertTrue(logs(" URTCSdkEngineImpl").containsAll(Arrays.asList("adjustRecordVolume: 400", "adjustRecordVolume: 0")));
        assertTrue(audio.isMicrophoneMute());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_VOICE_CALL));

        engine.controlAudioRecord(true);
        engine.controlAudioPlayOut(false);
        drain();
        assertFalse(audio.isMicrophoneMute());
        assertTrue(audio.isStreamMute(AudioManager.STREAM_VOICE_CALL));
        engine.controlAudioPlayOut(true);
        engine.controlAudio(false);
        drain();
        assertTrue(audio.isMicrophoneMute() && audio.isStreamMute(AudioManager.STREAM_VOICE_CALL));
        engine.controlAudio(true);
        // Changing the push resolution rewrites the camera profile held in SdkContext, here to
        // 480x360.
        engine.controlLocalVideo(false);
        engine.changePushResolution(UCloudRtcSdkVideoProfile.UCLOUD_RTC_SDK_VIDEO_PROFILE_480_360);
        drain();
        assertFalse(audio.isMicrophoneMute() || audio.isStreamMute(AudioManager.STREAM_VOICE_CALL));
        VideoParams camera = SdkContext.getInstance().getVideoProfile();
        assertEquals("480x360", camera.getWidth() + "x" + camera.getHeight());
    }

    @Test
    public void cameraAndScreenProfilesKeepTheirOwnParameters() throws Exception {
        // Camera and screen profiles are stored separately, and both presets come with 25 fps.
        engine.setVideoProfile(UCloudRtcSdkVideoProfile.UCLOUD_RTC_SDK_VIDEO_PROFILE_640_480);
        engine.setScreenProfile(UCloudRtcSdkVideoProfile.UCLOUD_RTC_SDK_VIDEO_PROFILE_1280_720);
        drain();
        VideoParams camera = SdkContext.getInstance().getVideoProfile();
        VideoParams screen = SdkContext.getInstance().getScreenProfile();
        assertEquals("640x480@25", camera.getWidth() + "x" + camera.getHeight() + "@" + camera.getFrameRate());
        assertEquals("1280x720@25", screen.getWidth() + "x" + screen.getHeight() + "@" + screen.getFrameRate());

        // EXTEND takes its size and rate from extendParams, so they are set before the profile is
        // applied; 800x600 at 15 fps comes back unchanged.
        UCloudRtcSdkVideoProfile.UCLOUD_RTC_SDK_VIDEO_PROFILE_EXTEND.extendParams(800, 600, 15);
        engine.setVideoProfile(UCloudRtcSdkVideoProfile.UCLOUD_RTC_SDK_VIDEO_PROFILE_EXTEND);
        drain();
        camera = SdkContext.getInstance().getVideoProfile();
        assertEquals("800x600@15", camera.getWidth() + "x" + camera.getHeight() + "@" + camera.getFrameRate());
    }

    @Test
    public void audioFilePlaysPausesResumesAndFinishes() throws Exception {
        // The file's bytes are never decoded; ShadowMediaPlayer plays any source that has media
        // info registered for it.
        File file = new File(app.getFilesDir(), "tone.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        // A local HTTP server on a free port serves the same 64 bytes, giving a remote URL for the
        // second case.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tone.mp3", exchange -> {
            exchange.sendResponseHeaders(200, 64);
            exchange.getResponseBody().write(new byte[64]);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/tone.mp3";
        // Registers 1000 ms of media with no preparation delay for both sources, so the shadow
        // player accepts them.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        try {
            // A path to a file that does not exist returns false at once and creates no player, so
            // index 0 is the local file.
            assertFalse(engine.startPlayAudioFile(new File(app.getFilesDir(), "missing.mp3").getPath()));
            assertTrue(engine.startPlayAudioFile(file.getPath()));
            drain();
            ShadowMediaPlayer local = players.get(0);
            assertEquals(ShadowMediaPlayer.State.STARTED, local.getState());
            engine.pauseAudioFile();
            drain();
            assertEquals(ShadowMediaPlayer.State.PAUSED, local.getState());
            engine.resumeAudioFile();
            drain();
            assertEquals(ShadowMediaPlayer.State.STARTED, local.getState());
            // Completing the one-shot play reports onAudioFileFinish with no arguments, the only
            // callback heard so far.
            local.invokeCompletionListener();
            drain();
            assertEquals(Arrays.asList("onAudioFileFinish[]"), heard);

            // With these flags a completed remote play stays started and adds no callback, as a
            // loop would; stop then moves the player to END.
            assertTrue(engine.startPlayAudioFile(url, true, false));
            drain();
            ShadowMediaPlayer remote = players.get(1);
            remote.invokeCompletionListener();
            drain();
            assertEquals("a loop plays on", ShadowMediaPlayer.State.STARTED, remote.getState());
            assertEquals(1, heard.size());
            engine.stopPlayAudioFile();
            drain();
            assertEquals(ShadowMediaPlayer.State.END, remote.getState());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void monitorServiceFeedsTheStatsAndReportsHighCpu() throws Exception {
        Intent intent = new Intent(app, MonitorService.class);
        // The service is created by hand and registered as the binder for this intent, so a bind
        // for the intent receives it.
        MonitorService service = Robolectric.buildService(MonitorService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MonitorService.class), service.onBind(intent));
        NetworkStats.getInstance().setAppUsage(0);
        engine.startMonitorService();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetworkStats.getInstance().getAppUsage() > 0);

        // CPU samples are sent scaled by the core count and read back per core, so 95 * cores is
        // stored as 95.
        int cores = Runtime.getRuntime().availableProcessors();
        for (int cpu : new int[]{80 * cores, 95 * cores}) {
            Message msg = Message.obtain(null, 3);
            Bundle data = new Bundle();
            data.putString("data", cpu + ":12");
            msg.setData(data);
            engine.handler.dispatchMessage(msg);
        }
        assertEquals(95, NetworkStats.getInstance().getCpuUsage());
        // Only the 95 sample is reported: 80 stays under the threshold, and exactly one error 6 is
        // logged.
        assertEquals(Arrays.asList("error 6"), logs("URTCLogReport"));
    }

    @Test
    public void screenCaptureDataProviderNativeOpsAndAssets() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.requestScreenCapture(activity);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_CODE_OK, engine.startScreenCaptureTask(new Intent()));

        // with a data provider the camera is not needed
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UCloudRtcSdkMediaType camera = UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO;
        assertEquals(UCloudRtcSdkErrorCode.ERR_NO_PERMISSIONS, engine.publish(camera, true, true));
        // An empty anonymous provider compiles only because the interface has no abstract methods.
        engine.setDataProvider(new UCloudRTCDataProvider() {
        });
        drain();
        assertEquals(UCloudRtcSdkErrorCode.NET_ERR_NOT_IN_ROOM, engine.publish(camera, true, true));

        assertNotNull(engine.getNativeOpInterface());
        // Lock and release take and free the capturer's shared reentrant lock on the calling
        // thread, so the two calls must pair on one thread.
        engine.lockExtendDeviceInputBuffer();
        assertTrue(UcloudRtcExDevice2YUVCapturer.reentrantLock.isHeldByCurrentThread());
        engine.releaseExtendDeviceInputBuffer();
        assertFalse(UcloudRtcExDevice2YUVCapturer.reentrantLock.isHeldByCurrentThread());

        String copy = engine.copyAssetsFileToSdcard("images/android-logo-mask.png");
        assertTrue(copy, new File(copy).length() > 0);
        assertNull(engine.copyAssetsFileToSdcard("missing.mp3"));
    }
}
