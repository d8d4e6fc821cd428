/*
 * Mutable holder for status codes about compass quality, zoom, obstacle-avoidance sensing and
 * special flight modes, each a small int code whose meanings are given in its comment. Nothing
 * checks that a received value is one of those codes, and toString prints all twelve fields,
 * reserves included, in declaration order.
 */
package com.valdelix.macrochip.mode;

public class LGInfo9CBean {
    public  int MagQuality;//磁罗盘质量 0:差，1：良，2：优，3：强
    public  int ZoomInOut;//变焦信息0：停止，1：缩小，2：放大，3：发生错误
    public  int OASensor;//OA传感器安装信息0：未安装，1：安装
    public  int OAWarn;//OA告警信息0：未开，1：打开
    /**
     * Unlike its neighbours it carries no code table, so treat it as a raw number.
     */
    public  int OADis;
    public  int SkyFlySta;//飞行器临空飞行状态0：未开启，1：已开启，2：已关闭
    public  int FarFlySta;//飞行器远距飞行状态0：未开启，1：已开启，2：已关闭
    public  int SpiralSta;//飞行器螺旋状态0：未开启，1：巡航中，2：已关闭
    public  int Reserved1;
    public  int Reserved2;
    public  int Reserved3;
    public  int Reserved4;

    @Override
    public String toString() {
        return " 蓝光 功能字9C = {" +
                "MagQuality=" + MagQuality +
                ", ZoomInOut=" + ZoomInOut +
                ", OASensor=" + OASensor +
                ", OAWarn=" + OAWarn +
                ", OADis=" + OADis +
                ", SkyFlySta=" + SkyFlySta +
                ", FarFlySta=" + FarFlySta +
                ", SpiralSta=" + SpiralSta +
                ", Reserved1=" + Reserved1 +
                ", Reserved2=" + Reserved2 +
                ", Reserved3=" + Reserved3 +
                ", Reserved4=" + Reserved4 +
                '}';
    }
}
