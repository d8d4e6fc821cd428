/*
 * An immutable position plus one mutable acknowledgement flag. BaseMap creates these on taps and
 * hands them out through getLngLats.
 */
package com.valdelix.base_map;

/**
 * A waypoint the user placed on the map, in degrees, with whether the drone acknowledged it.
 */
public class LngLat {
    private final double longitude;
    private final double latitude;
    /**
     * false until someone calls setSendSuccess.
     */
    private boolean sendSuccess;

    public LngLat(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public boolean isSendSuccess() {
        return sendSuccess;
    }

    public void setSendSuccess(boolean sendSuccess) {
        this.sendSuccess = sendSuccess;
    }

    @Override
    public String toString() {
        return "LngLat{longitude=" + longitude + ", latitude=" + latitude + ", sendSuccess=" + sendSuccess + '}';
    }
}
