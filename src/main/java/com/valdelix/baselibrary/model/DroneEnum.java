/*
 * Maps the board's model text to a constant and falls back to no_drone. Matching is exact and
 * case-sensitive, so "Drone11" gives no_drone, and a null value also gives no_drone.
 */
package com.valdelix.baselibrary.model;

/**
 * Drone model reported by the Wi-Fi board in its "drone..." reply.
 */
public enum DroneEnum {
    no_drone,
    drone11;

    /**
     * The reply text (newlines removed) names the constant; an unknown text gives no_drone.
     */
    public static DroneEnum valueByString(String value) {
        for (DroneEnum drone : values()) {
            if (drone.name().equals(value)) {
                return drone;
            }
        }
        return no_drone;
    }
}
