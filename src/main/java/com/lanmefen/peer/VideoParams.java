/*
 * Holds video capture and encoding settings: width, height, frame rate, and minimum, start and
 * maximum bitrate, with getters and setters and no validation that min ≤ start ≤ max.
 */
package com.lanmefen.peer;

public class VideoParams {
    private int width;
    private int height;
    private int frameRate;
    private int minBitrate;
    private int maxBitrate;
    private int startBitrate;

    /**
     * The constructor takes startBitrate before maxBitrate, which is the reverse of the field
     * order. Pass width, height, frameRate, minBitrate, startBitrate, maxBitrate, or start and max
     * are swapped silently.
     */
    public VideoParams(int width, int height, int frameRate, int minBitrate, int startBitrate, int maxBitrate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.minBitrate = minBitrate;
        this.maxBitrate = maxBitrate;
        this.startBitrate = startBitrate;
    }

    /**
     * The default is 320x240 at 20 frames per second, with bitrates of 100 min, 200 start and 300
     * max, so start lies between min and max.
     */
    public VideoParams() {
        this.width = 320;
        this.height = 240;
        this.frameRate = 20;
        this.minBitrate = 100;
        this.maxBitrate = 300;
        this.startBitrate = 200;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getStartBitrate() {
        return startBitrate;
    }

    public void setStartBitrate(int startBitrate) {
        this.startBitrate = startBitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public void setMinBitrate(int minBitrate) {
        this.minBitrate = minBitrate;
    }
}
