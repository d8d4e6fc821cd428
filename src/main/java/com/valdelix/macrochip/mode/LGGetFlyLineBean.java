/*
 * Holds only a waypoint number as a plain mutable int.
 */
package com.valdelix.macrochip.mode;

public class LGGetFlyLineBean {
    public  int PointNum;//航点
}
