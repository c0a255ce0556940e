package com.lanmefen.sdkengine.openinterface;

/** A receiver for the frames a render view draws, handed to the renderer at init. */
public interface UCloudRTCDataReceiver {
}
