package com.lanmefen.sdkengine.openinterface;

/** An external video source the app hands the engine in place of the camera. */
public interface UCloudRTCDataProvider {
}
