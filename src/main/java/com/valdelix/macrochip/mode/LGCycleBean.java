package com.valdelix.macrochip.mode;

/**
 * Holds the circle target; coordinates are floats here, unlike the int ones in the plane GPS
 * beans.
 */
public class LGCycleBean {
    public  float CircleGpsLon;//经度
    public  float CircleGpsLat;//纬度
    public  short CircleAltitude;//模式二:环绕高度
    public  short CircleRadius;//模式二:环绕半径
    public  int CircleSpeed;//模式二:环绕速度
    /**
     * Per its comment 255 means endless circling and values above 255 are invalid; the int type
     * accepts them anyway.
     */
    public  int CircleNumber;//模式二:环绕圈数 0~255整数                  255表示无限绕圈>255无效
}
