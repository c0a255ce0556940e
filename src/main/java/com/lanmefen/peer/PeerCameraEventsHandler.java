/*
 * Receives camera lifecycle callbacks from the WebRTC capturer and mirrors them into two flags on
 * the owning PeerManager. cameraActive becomes true when the camera opens and false on error,
 * disconnect or close. Freeze and first-frame events are only logged.
 */
package com.lanmefen.peer;

import org.webrtc.CameraVideoCapturer;

import com.lanmefen.util.Logger;

class PeerCameraEventsHandler implements CameraVideoCapturer.CameraEventsHandler {
    final PeerManager peerManager;

    PeerCameraEventsHandler(PeerManager peerManager) {
        this.peerManager = peerManager;
    }

    @Override
    public void onCameraError(String s) {
        Logger.d("URTCPeerManger", "onCameraError: " + s);
        // An error sets both flags, and nothing in this class clears cameraFailed, so it stays
        // true after the first error.
        this.peerManager.cameraFailed = true;
        this.peerManager.cameraActive = false;
    }

    @Override
    public void onCameraDisconnected() {
        Logger.d("URTCPeerManger", "onCameraDisconnected : ");
        this.peerManager.cameraActive = false;
    }

    @Override
    public void onCameraFreezed(String s) {
        Logger.d("URTCPeerManger", "onCameraFreezed errorDescription : " + s);
    }

    @Override
    public void onCameraOpening(String s) {
        Logger.d("URTCPeerManger", "onCameraOpening front camera: " + s);
        this.peerManager.cameraActive = true;
    }

    @Override
    public void onFirstFrameAvailable() {
        Logger.d("URTCPeerManger", "onFirstFrameAvailable : ");
    }

    @Override
    public void onCameraClosed() {
        Logger.d("URTCPeerManger", "onFirstFrameAvailable : ");
        this.peerManager.cameraActive = false;
    }
}
