/*
 * Plain holder for one flight's summary; RecordAdapter reads every field except id to fill a row.
 */
package com.valdelix.gpspro.bean;

/**
 * One flight record: start time and duration (ms), highest speed (m/s), altitude and distance (m).
 */
public class RecordBean {
    private long id; // store identity: 0 = not stored yet, so saving a stored record updates it
    /**
     * Epoch milliseconds, which RecordAdapter turns into a Date.
     */
    private long time;
    /**
     * Milliseconds, which RecordAdapter shows as whole mm:ss.
     */
    private long duration;
    private float speed;
    private float altitude;
    /**
     * Distance flown in metres; like speed and altitude, it is shown with one decimal.
     */
    private float mileage;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }
}
