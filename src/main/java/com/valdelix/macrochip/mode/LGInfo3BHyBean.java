/*
 * Mutable holder for eight int status values such as magnetic interference, GPS quality, battery
 * and ground distance. Its toString labels the output with a fixed prefix and prints BatVal
 * second, ahead of GpsQuality, so log order differs from declaration order.
 */
package com.valdelix.macrochip.mode;

public class LGInfo3BHyBean {
    public  int MagInterference;//磁力干扰
    public  int GpsQuality;//gps质量
    public  int UnlockFlowMode;//上锁开启光流的情况    锁下开启光流 other  锁下关闭光流
    public  int BatPer;//电量
    public  int BatVal;//电压值
    public  int IsUseLongDis;//长距离no=0 yes=1
    public  int Distance;//与地面距离
    public  int Reserve;//预留


    @Override
    public String toString() {
        return "8F功能字 = {" +
                "MagInterference=" + MagInterference +
                ", BatVal=" + BatVal +
                ", GpsQuality=" + GpsQuality +
                ", UnlockFlowMode=" + UnlockFlowMode +
                ", BatPer=" + BatPer +
                ", IsUseLongDis=" + IsUseLongDis +
                ", Distance=" + Distance +
                ", Reserve=" + Reserve +
                '}';
    }
}
