package com.valdelix.macrochip.mode;

/**
 * Same leading fields as LGInfo3BHyBean, but with RmoteVol in place of UnlockFlowMode plus three
 * more fields and no toString.
 */
public class LGInfo3BHyBean2 {
    public  int MagInterference;//磁力干扰
    public  int GpsQuality;//gps质量
    public  int RmoteVol;
    public  int BatPer;//电量
    public  int BatVal;//电压值
    public  int IsUseLongDis;//长距离no=0 yes=1
    public  int Distance;//与地面距离
    public  int Reserve;//预留

    public  int IndoorMode;//室内模式 
    public  int IMUAccFlag;//IMU加速度计状态指示 0：未校正,1：已校正
    public  int YawRotate;//可视面角度
}
