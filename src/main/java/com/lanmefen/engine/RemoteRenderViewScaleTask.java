/*
 * Deferred step of RemoteRenderTask for a UCloudRtcRenderView passed in directly. When run, it
 * logs and applies the scale type read from the task that created it.
 */
package com.lanmefen.engine;

import com.lanmefen.util.Logger;
import com.lanmefen.sdkengine.define.UCloudRtcRenderView;

class RemoteRenderViewScaleTask implements Runnable {

    final RemoteRenderTask outer;
    final UCloudRtcRenderView view;

    RemoteRenderViewScaleTask(RemoteRenderTask outer, UCloudRtcRenderView view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public void run() {
        Logger.d(" URTCSdkEngineImpl", " start +++remoteview+++ urtcrenderview setScaleType"+ outer.scaleType);
        view.setScaleType(outer.scaleType);
    }
}
