/*
 * Mutable holder for aircraft telemetry with the same fields as LGPlaneBean plus Brightness, but
 * with the three short attitude angles declared first. PTZadj is declared after toString, which
 * Java allows, and toString still prints it. Printing follows toString's own order, listing roll
 * before pitch although pitch is declared first, so log order is not field order. No value is
 * validated.
 */
package com.valdelix.macrochip.mode;

public class LGPlaneHyBean {
    /**
     * Pitch comes before roll here, the reverse of LGPlaneBean's declaration order.
     */
    public short AttitudePitch;
    public short AttitudeRoll;
    public short AttitudeYaw;
    public  int InsInitOk;//惯导初始化ok 1，no=0
    public  int BaroInitOk;//气压仪初始化ok 1，no=0
    public  int MagInitOk;//磁罗盘初始化ok 1，no=0
    public  int GpsInitOk;//GPS初始化ok 1，no=0
    public  int FlowInitOk;//光流初始化ok 1，no=0
    public  int InsCalib;//惯导校准
    public  int MagXYCalib;//磁罗盘XY校准
    public  int MagZCalib;//磁罗盘Z校准 1完成
    public  int CalibProgress;//0-5校准进度
    public int LowBat; //0      低电量  1
    public int TempOver;//0      温度过高 1
    public int CurrOver;//0      电流过大 1
    public int Armed; //解锁上锁  其他 上锁
    public int FlyMode;//0       0飞机模式， 1手持模式
    public int GoHomeStatu;//GO HOME状态指示  0，正常
    public int Photo;//拍照  1
    public int VideoOn;//录像   1
    public int Camera;// 0       0未找到，1找到
    public int Takeoff;
    public int LandFinish;// 192-200   1：降落结束
    /**
     * The 0 to 100 range is a convention only, and nothing clamps it.
     */
    public int BatVal; //0-100
    public  int GpsQuality;//GPS质量
    public  int GpsNum;//GPS卫星数目
    public  int GpsFine;//GPS定位是否OK
    public  int modeGps;//GPS不用模式，接收但不处理此位
    public  int RcFastMode;//  遥控快速响应模式   1  no=0
    public  int AutoLand;//自动降落的状态

    /**
     * Has no comment or code table and is printed last in toString.
     */
    public  int Brightness;

    @Override
    public String toString() {
        return "LGPlaneHyBean 8B能字{" +
                "AttitudeRoll=" + AttitudeRoll +
                ", AttitudePitch=" + AttitudePitch +
                ", AttitudeYaw=" + AttitudeYaw +
                ", InsInitOk=" + InsInitOk +
                ", BaroInitOk=" + BaroInitOk +
                ", MagInitOk=" + MagInitOk +
                ", GpsInitOk=" + GpsInitOk +
                ", FlowInitOk=" + FlowInitOk +
                ", InsCalib=" + InsCalib +
                ", MagXYCalib=" + MagXYCalib +
                ", MagZCalib=" + MagZCalib +
                ", CalibProgress=" + CalibProgress +
                ", BatVal=" + BatVal +
                ", LowBat=" + LowBat +
                ", TempOver=" + TempOver +
                ", CurrOver=" + CurrOver +
                ", Armed=" + Armed +
                ", FlyMode=" + FlyMode +
                ", GoHomeStatu=" + GoHomeStatu +
                ", Photo=" + Photo +
                ", Camera=" + Camera +
                ", VideoOn=" + VideoOn +
                ", Takeoff=" + Takeoff +
                ", AutoLand=" + AutoLand +
                ", LandFinish=" + LandFinish +
                ", GpsNum=" + GpsNum +
                ", GpsFine=" + GpsFine +
                ", GpsQuality=" + GpsQuality +
                ", modeGps=" + modeGps +
                ", RcFastMode=" + RcFastMode +
                ", PTZadj=" + PTZadj +
                ", Brightness=" +  Brightness+

                '}';
    }

    /**
     * Although it is declared after toString, it is initialised like every other field, to 0 by
     * default.
     */
    public int PTZadj;//摇杆模式 PTZ调整中... 1  no=0
}
