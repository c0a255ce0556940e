/*
 * Deferred step of RemoteRenderTask for a render view found inside a surface-video wrapper. It
 * applies the creating task's scale type to that view and logs nothing.
 */
package com.lanmefen.engine;

import com.lanmefen.sdkengine.define.UCloudRtcRenderView;

class RemoteViewScaleTask implements Runnable {

    final RemoteRenderTask outer;
    final UCloudRtcRenderView view;

    RemoteViewScaleTask(RemoteRenderTask outer, UCloudRtcRenderView view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public void run() {
        view.setScaleType(outer.scaleType);
    }
}
