package com.lanmefen.engine;

/**
 * Exposes the facade's stream role, room type and audio device as enum ordinals.
 */
public interface EngineSettings {
    /**
     * These ordinals shift if an enum's constants are reordered; keep both sides in step.
     */
    int getRoomType();

    int getStreamRole();

    int getAudioDevice();
}
