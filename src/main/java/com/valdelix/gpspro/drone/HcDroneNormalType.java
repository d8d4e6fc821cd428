/*
 * Two int type codes, 4 and 6, each matching the number in its name.
 */
package com.valdelix.gpspro.drone;

public class HcDroneNormalType {
    public static final int HC_04 = 4;
    public static final int HC_06 = 6;
}
