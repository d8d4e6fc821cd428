/*
 * Two int codes: LIAN_HUANG_0B is 11 and LIAN_HUANG_0C is 12.
 */
package com.valdelix.gpspro.drone;

public class VsDroneType {
    public static final int LIAN_HUANG_0C = 12;//0C系统识别
    public static final int LIAN_HUANG_0B = 11;
}
