/*
 * Keeps the PeerManager camera flags in step with capturer events. Opening sets cameraActive,
 * while error, disconnect and close clear it, and an error also sets cameraFailed. Freeze and
 * first-frame events change no state and are only logged.
 */
package com.lanmefen.peer;

import org.webrtc.CameraVideoCapturer;

import com.lanmefen.util.Logger;

class PeerCameraStateHandler implements CameraVideoCapturer.CameraEventsHandler {
    final PeerManager peerManager;

    PeerCameraStateHandler(PeerManager peerManager) {
        this.peerManager = peerManager;
    }

    @Override
    public void onCameraError(String s) {
        Logger.d("URTCPeerManger", "onCameraError: " + s);
        // No method in this class resets cameraFailed, so once set it stays true here.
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
        Logger.d("URTCPeerManger", "onCameraFreezed : " + s);
    }

    @Override
    public void onCameraOpening(String s) {
        Logger.d("URTCPeerManger", "onCameraOpening : " + s);
        this.peerManager.cameraActive = true;
    }

    @Override
    public void onFirstFrameAvailable() {
        Logger.d("URTCPeerManger", "onFirstFrameAvailable : ");
    }

    @Override
    public void onCameraClosed() {
        Logger.d("URTCPeerManger", "onCameraClosed : ");
        this.peerManager.cameraActive = false;
    }
}
