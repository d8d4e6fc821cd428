/*
 * Holds aircraft position, altitude, distance and speeds. Longitude and latitude are ints, unlike
 * the float coordinates of LGCycleBean, and altitude and distance are shorts limited to 32767.
 */
package com.valdelix.macrochip.mode;

public class LGPlaneGpsBean {
    public  int AirplaneLon;//飞机经度
    public  int AirplaneLat;//飞机纬度
    public  short Altitude;//飞机高度
    public  short Distance;
    public  int Speed;//速度
    public  int Velocity;//惯导速度

    @Override
    public String toString() {
        return "LGPlaneGpsBean 蓝光8C = {" +
                "AirplaneLon=" + AirplaneLon +
                ", AirplaneLat=" + AirplaneLat +
                ", Altitude=" + Altitude +
                ", Distance=" + Distance +
                ", Speed=" + Speed +
                ", Velocity=" + Velocity +
                '}';
    }
}
