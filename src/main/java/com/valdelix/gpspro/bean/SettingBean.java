/*
 * A Serializable value object, so ACache can write it to disk and read it back.
 */
package com.valdelix.gpspro.bean;

import java.io.Serializable;

/**
 * Flight limits sent to the drone and cached: beginner mode, distance and height limits (metres)
 * and return height.
 */
public class SettingBean implements Serializable {
    /**
     * Kept fixed so stored copies stay readable. If a change makes them unreadable,
     * ACache.getAsObject returns the caller's default instead.
     */
    private static final long serialVersionUID = 1L;
    private boolean beginner;
    private int distance;
    private int height;
    private int backHeight;

    public boolean isBeginner() {
        return beginner;
    }

    public void setBeginner(boolean beginner) {
        this.beginner = beginner;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBackHeight() {
        return backHeight;
    }

    public void setBackHeight(int backHeight) {
        this.backHeight = backHeight;
    }
}
