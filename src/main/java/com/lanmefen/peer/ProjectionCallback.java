/*
 * Listens for a MediaProjection stopping; onStop only runs the base behavior and does not touch
 * the stored PeerManager.
 */
package com.lanmefen.peer;

import android.media.projection.MediaProjection;

class ProjectionCallback extends MediaProjection.Callback {
    final PeerManager peerManager;

    ProjectionCallback(PeerManager peerManager) {
        super();
        this.peerManager = peerManager;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
