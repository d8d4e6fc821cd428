/*
 * Plain mutable holder for extended flight-feature switches: most fields are 0/1 flags per their
 * comments, two hold cruise ranges paired with their flags, and three are reserves. Nothing checks
 * or clamps values, and toString prints all sixteen fields in declaration order, reserves
 * included.
 */
package com.valdelix.macrochip.mode;

public class HyExtendBean {
    public  int IndoorMode;//室内模式
    public  int CloseTx;//短接关闭动力0:不能关闭  1 : 可以关闭
    /**
     * A counter kept as a plain int alongside CloseTx; no code here ties the two together.
     */
    public  int CloseTxCnt;//短接关闭动力次数
    public  int SportMode;//运动模式
    public  int HYVisualOA;//任务飞行视觉OA避障0：未开，1：打开
    public  int HYVisualWarn;//视觉告警开关0：未开，1：打开
    public  int  Reserve0;//预留0
    public  int SkyFly;//临空飞行控制0：关闭，1：打开
    public  int FarFly;//远距飞行控制0：关闭，1：打开
    public  int SpiralFly;//螺旋飞行控制0：关闭，1：打开
    public  int CruiseHorFlag;//水平巡航0：关闭，1：打开
    public  int CruiseHorPec;//水平巡航范围
    public  int CruiseVerFlag;//高度巡航0：关闭，1：打开
    public  int CruiseVerPec;//高度巡航范围
    public  int Reserve1;//预留1
    public  int Reserve2;//预留2

    /**
     * The string is built by concatenation, so a new field must be added here too or it is
     * silently left out of logs.
     */
    @Override
    public String toString() {
        return "HyExtendBean{" +
                "IndoorMode=" + IndoorMode +
                ", CloseTx=" + CloseTx +
                ", CloseTxCnt=" + CloseTxCnt +
                ", SportMode=" + SportMode +
                ", HYVisualOA=" + HYVisualOA +
                ", HYVisualWarn=" + HYVisualWarn +
                ", Reserve0=" + Reserve0 +
                ", SkyFly=" + SkyFly +
                ", FarFly=" + FarFly +
                ", SpiralFly=" + SpiralFly +
                ", CruiseHorFlag=" + CruiseHorFlag +
                ", CruiseHorPec=" + CruiseHorPec +
                ", CruiseVerFlag=" + CruiseVerFlag +
                ", CruiseVerPec=" + CruiseVerPec +
                ", Reserve1=" + Reserve1 +
                ", Reserve2=" + Reserve2 +
                '}';
    }
}
