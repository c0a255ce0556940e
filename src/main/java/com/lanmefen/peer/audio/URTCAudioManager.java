package com.lanmefen.peer.audio;

import android.content.Context;
import android.media.AudioManager;

import com.lanmefen.util.Logger;

import java.util.EnumSet;
import java.util.Set;

/** The SDK's audio routing, handed on to Android's AudioManager. */
public class URTCAudioManager {
    private static final String TAG = "URTCAudioManager";

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    private AudioManagerEvents events;
    private AudioDevice defaultDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice selectedDevice = AudioDevice.NONE;
    private int savedMode = AudioManager.MODE_NORMAL;
    private boolean savedSpeakerOn;

    private URTCAudioManager(Context context) {
        audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static URTCAudioManager create(Context context) {
        return new URTCAudioManager(context);
    }

    /** Remembers the phone's audio settings and starts routing; changes go to events. */
    public void start(AudioManagerEvents events) {
        this.events = events;
        if (audioManager != null) {
            savedMode = audioManager.getMode();
            savedSpeakerOn = audioManager.isSpeakerphoneOn();
        }
    }

    /** Gives the phone back the audio settings it had at start. */
    public void stop() {
        if (audioManager != null) {
            audioManager.setMode(savedMode);
            audioManager.setSpeakerphoneOn(savedSpeakerOn);
        }
        events = null;
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        defaultDevice = device;
        selectAudioDevice(device);
    }

    /** Routes to a device this manager can reach (speaker or earpiece); others fall back to the default. */
    public void selectAudioDevice(AudioDevice device) {
        AudioDevice target = available().contains(device) ? device : defaultDevice;
        setSpeakerOn(target == AudioDevice.SPEAKER_PHONE);
        if (target != selectedDevice) {
            selectedDevice = target;
            Logger.d(TAG, "audio device " + target);
            if (events != null) {
                events.onAudioDeviceChanged(selectedDevice, available());
            }
        }
    }

    private Set<AudioDevice> available() {
        return audioManager == null ? EnumSet.noneOf(AudioDevice.class) : EnumSet.of(AudioDevice.SPEAKER_PHONE, AudioDevice.EARPIECE);
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedDevice;
    }

    public void setSpeakerOn(boolean on) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(on);
        }
    }

    public boolean getSpeakerOn() {
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    public void setMode(int mode) {
        if (audioManager != null) {
            audioManager.setMode(mode);
        }
    }
}
