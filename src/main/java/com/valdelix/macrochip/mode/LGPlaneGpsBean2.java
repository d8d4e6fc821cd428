/*
 * Has the same six fields and types as LGPlaneGpsBean and differs only in the label its toString
 * prints, so log lines tell the two messages apart.
 */
package com.valdelix.macrochip.mode;

public class LGPlaneGpsBean2 {
    public  int AirplaneLon;//飞机经度
    public  int AirplaneLat;//飞机纬度
    public  short Altitude;//飞机高度
    public  short Distance;
    public  int Speed;//速度
    public  int Velocity;//惯导速度

    @Override
    public String toString() {
        return "9D功能字 = {" +
                "AirplaneLon=" + AirplaneLon +
                ", AirplaneLat=" + AirplaneLat +
                ", Altitude=" + Altitude +
                ", Distance=" + Distance +
                ", Speed=" + Speed +
                ", Velocity=" + Velocity +
                '}';
    }
}
