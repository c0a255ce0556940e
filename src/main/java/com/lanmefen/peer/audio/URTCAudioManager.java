/*
 * start saves the phone's mode, speaker and mute settings, registers the headset receiver and
 * takes a first device snapshot; stop unregisters the receiver and restores those settings, so
 * stop needs an earlier start. Device choices all go through selectAudioDevice, which rebuilds the
 * device set, routes and notifies the events only when the choice changes; headset broadcasts
 * reach it through updateAudioDevices. With a null context every call is a no-op, the device set
 * stays empty and a selection falls back to SPEAKER_PHONE without routing.
 */
package com.lanmefen.peer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.lanmefen.util.Logger;

import java.util.EnumSet;
import java.util.Set;

/**
 * The SDK's audio routing over Android's AudioManager: which devices are present (the speaker
 * always; the earpiece on a phone; a wired headset while plugged; a Bluetooth headset while
 * connected), which one plays the call, and the speaker and mode switches. A plugged or unplugged
 * headset changes the choice and is reported to the events.
 */
public class URTCAudioManager {
    private static final String TAG = "URTCAudioManager";

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioManagerEvents events;
    private AudioDevice defaultDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice selectedDevice = AudioDevice.NONE;
    private Set<AudioDevice> devices = EnumSet.noneOf(AudioDevice.class);
    private boolean wiredHeadset;
    private int savedMode = AudioManager.MODE_NORMAL;
    private boolean savedSpeakerOn;
    private boolean savedMicMute;
    private boolean savedCallMute;
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "state" extra reads as 0, so it counts as unplugged.
            wiredHeadset = intent.getIntExtra("state", 0) == 1;
            Logger.d(TAG, "wired headset " + (wiredHeadset ? "plugged" : "unplugged"));
            updateAudioDevices();
        }
    };

    private URTCAudioManager(Context context) {
        this.context = context;
        audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static URTCAudioManager create(Context context) {
        return new URTCAudioManager(context);
    }

    /** Remembers the phone's audio settings and starts watching the headset; changes go to events. */
    public void start(AudioManagerEvents events) {
        this.events = events;
        if (audioManager != null) {
            // Read before anything here changes them, so stop can put them back.
            savedMode = audioManager.getMode();
            savedSpeakerOn = audioManager.isSpeakerphoneOn();
            savedMicMute = audioManager.isMicrophoneMute();
            savedCallMute = audioManager.isStreamMute(AudioManager.STREAM_VOICE_CALL);
            context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        }
        devices = available();
    }

    /** Gives the phone back the audio settings it had at start (the channel's switches included). */
    public void stop() {
        if (audioManager != null) {
            context.unregisterReceiver(headsetReceiver);
            // Turns the speaker off and ends Bluetooth SCO if it is on, before the saved values
            // are applied on top.
            route(AudioDevice.NONE);
            audioManager.setMode(savedMode);
            audioManager.setSpeakerphoneOn(savedSpeakerOn);
            audioManager.setMicrophoneMute(savedMicMute);
            // The call stream's mute state goes back through adjustStreamVolume; flags 0 show no
            // volume UI.
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    savedCallMute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        }
        // Later selections still route but report to nobody; selectedDevice keeps its last value.
        events = null;
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        defaultDevice = device;
        selectAudioDevice(device);
    }

    /** Routes to the device if it is present, else to the default (or the speaker). */
    public void selectAudioDevice(AudioDevice device) {
        devices = available();
        // Example: asking for BLUETOOTH with none connected and default EARPIECE on a device
        // without telephony or an earpiece output lands on SPEAKER_PHONE.
        AudioDevice target = devices.contains(device) ? device
                : devices.contains(defaultDevice) ? defaultDevice : AudioDevice.SPEAKER_PHONE;
        // Routing happens even when the target is unchanged, which reasserts the speaker and SCO
        // state; only the event waits for a real change.
        route(target);
        if (target != selectedDevice) {
            selectedDevice = target;
            Logger.d(TAG, "audio device " + target + " of " + devices);
            if (events != null) {
                events.onAudioDeviceChanged(selectedDevice, devices);
            }
        }
    }

    /** A headset that arrives takes the call; when the chosen device goes, the default takes it. */
    private void updateAudioDevices() {
        Set<AudioDevice> before = devices;
        devices = available();
        // An unchanged set, such as a repeated unplug broadcast, keeps the current choice.
        if (devices.equals(before)) {
            return;
        }
        AudioDevice target = selectedDevice;
        // A newly arrived wired headset wins over a Bluetooth one that arrives at the same time.
        if (devices.contains(AudioDevice.WIRED_HEADSET) && !before.contains(AudioDevice.WIRED_HEADSET)) {
            target = AudioDevice.WIRED_HEADSET;
        } else if (devices.contains(AudioDevice.BLUETOOTH) && !before.contains(AudioDevice.BLUETOOTH)) {
            target = AudioDevice.BLUETOOTH;
        } else if (!devices.contains(target)) {
            // Example: Bluetooth chosen and a wired headset still plugged; Bluetooth drops, so the
            // wired headset takes over rather than the default.
            target = devices.contains(AudioDevice.WIRED_HEADSET) ? AudioDevice.WIRED_HEADSET : defaultDevice;
        }
        selectAudioDevice(target);
    }

    /**
     * Rebuilt on each call from the plug flag, the telephony feature and the listed outputs; the
     * EnumSet merges a device found by both routes.
     */
    private Set<AudioDevice> available() {
        Set<AudioDevice> found = EnumSet.noneOf(AudioDevice.class);
        if (audioManager == null) {
            return found;
        }
        found.add(AudioDevice.SPEAKER_PHONE);
        if (wiredHeadset) {
            found.add(AudioDevice.WIRED_HEADSET);
        }
        // The earpiece counts on any telephony device even when no earpiece output is listed.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            found.add(AudioDevice.EARPIECE);
        }
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (info.getType()) {
                case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                    found.add(AudioDevice.EARPIECE);
                    break;
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    found.add(AudioDevice.WIRED_HEADSET);
                    break;
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    found.add(AudioDevice.BLUETOOTH);
                    break;
                default:
                    break;
            }
        }
        return found;
    }

    private void route(AudioDevice device) {
        if (audioManager == null) {
            return;
        }
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        boolean bluetooth = device == AudioDevice.BLUETOOTH;
        // SCO is started or stopped only when its state must change.
        if (bluetooth != audioManager.isBluetoothScoOn()) {
            if (bluetooth) {
                audioManager.startBluetoothSco();
            } else {
                audioManager.stopBluetoothSco();
            }
            audioManager.setBluetoothScoOn(bluetooth);
        }
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedDevice;
    }

    /**
     * Bypasses selection, so selectedDevice is not updated and no event is sent.
     */
    public void setSpeakerOn(boolean on) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(on);
        }
    }

    public boolean getSpeakerOn() {
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    /** The phone's audio mode: MODE_IN_COMMUNICATION (3) while publishing, MODE_NORMAL (0) after. */
    public void setMode(int mode) {
        if (audioManager != null) {
            audioManager.setMode(mode);
        }
    }
}
