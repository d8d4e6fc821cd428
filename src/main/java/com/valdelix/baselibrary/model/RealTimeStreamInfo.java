/*
 * Read-only snapshot of stream statistics: frame width and height, frames per second, a float size
 * and a message. All values are set once in the constructor and read through getters; there are no
 * setters.
 */
package com.valdelix.baselibrary.model;

public class RealTimeStreamInfo {

    private int frameWidth;
    private int frameHeight;
    private int fps;
    private float size;
    private String message;

    public RealTimeStreamInfo(int frameWidth, int frameHeight, int fps, float size, String message) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.fps = fps;
        this.size = size;
        this.message = message;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getFps() {
        return fps;
    }

    public float getSize() {
        return size;
    }

    public String getMessage() {
        return message;
    }
}
