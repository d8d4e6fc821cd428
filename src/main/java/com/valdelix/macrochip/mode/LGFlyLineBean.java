package com.valdelix.macrochip.mode;

/**
 * One waypoint; PointNum gives its index in the flight line.
 */
public class LGFlyLineBean {
    public  float PointGpsLon;//经度
    public  float PointGpsLat;//纬度
    public  int PointAltitude;//高度
    public  int PointSpeed;//速度
    public  int PointTime;//时间
    public  int PointNum;//航点
}
