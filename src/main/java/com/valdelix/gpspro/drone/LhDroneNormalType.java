/*
 * One int type code, LH_01, with the value 21.
 */
package com.valdelix.gpspro.drone;

public class LhDroneNormalType {
    public static final int LH_01 = 21;
}
