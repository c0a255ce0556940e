package com.lanmefen.sdkengine.openinterface;

import java.nio.ByteBuffer;

/** Receives one snapshot of a render view as RGBA pixels. */
public interface UCloudRTCScreenShot {
    /**
     * RGBA is four bytes per pixel, so 640x480 fills 1,228,800 bytes.
     */
    void onReceiveRGBAData(ByteBuffer buffer, int width, int height);
}
