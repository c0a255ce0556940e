// Stand-in for WebRTC's org.webrtc.VideoTrack (with the camera or decoder behind it): while it
// lives and is enabled it hands a frame of its size to each sink ten times a second.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoTrack {
    private static final ScheduledExecutorService FRAMES = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "VideoTrack frames");
        thread.setDaemon(true);
        return thread;
    });
    private final List<VideoRenderer.Callbacks> sinks = new CopyOnWriteArrayList<>();
    private final java.util.concurrent.ScheduledFuture<?> pump;
    private volatile boolean enabled = true;

    public VideoTrack(int width, int height) {
        VideoRenderer.I420Frame frame = new VideoRenderer.I420Frame(width, height);
        pump = FRAMES.scheduleWithFixedDelay(() -> {
            for (VideoRenderer.Callbacks sink : sinks) {
                if (enabled) {
                    sink.renderFrame(frame);
                }
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    public void addSink(VideoRenderer.Callbacks sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoRenderer.Callbacks sink) {
        sinks.remove(sink);
    }

    /** A disabled (muted) track hands its sinks no frames until enabled again. */
    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public void dispose() {
        pump.cancel(false);
        sinks.clear();
    }
}
