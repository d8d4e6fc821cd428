/*
 * Maps a battery voltage to a level from 0 to 5, treating up to 4.5 V as a single cell and higher
 * voltages as a multi-cell pack.
 */
package com.valdelix.gpspro.utils;

public class VoltageUtils {

    public static int getPlaneLevel(float voltage) {
        // Single-cell bounds are inclusive: 3.65 V gives 3.
        if (voltage <= 4.5f) {
            // single-cell battery
            if (voltage >= 3.9f) {
                return 5;
            } else if (voltage >= 3.7f) {
                return 4;
            } else if (voltage >= 3.6f) {
                return 3;
            } else if (voltage >= 3.5f) {
                return 2;
            } else if (voltage >= 3.4f) {
                return 1;
            }
            return 0;
        }

        // multi-cell battery
        if (voltage > 12) {
            return 5;
        } else if (voltage > 11.5) {
            return 4;
        } else if (voltage > 11) {
            return 3;
        } else if (voltage > 10.5) {
            return 2;
        } else if (voltage > 10.3) {
            return 1;
        }
        return 0;
    }
}
