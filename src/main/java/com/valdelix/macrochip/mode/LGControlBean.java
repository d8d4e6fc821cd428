package com.valdelix.macrochip.mode;

/**
 * Same control fields as LGControlHyBean but without the vision, ranging and box fields, and with
 * no toString.
 */
public class LGControlBean {
    public  int rocker1;//摇杆1
    public  int rocker2;//摇杆2
    public  int rocker3;//摇杆3
    public  int rocker4;//摇杆4
    public  int leftRightTrim;//左右微调
    public  int upDownTrim;//的前后微调
    public  int speed;//速度值
    public  int noHead;//无头模式
    public  int roll;//横滚
    /**
     * Per its comment, 0 and 1 are sent at power-on and cannot be changed; nothing here enforces
     * that.
     */
    public  int gpsMode;//GPS模式  0 grs非定点   1 返航  2  GPS想对定点(开机自动传参数0和1并且不可经行参数修改)
    public  int levelCor;//水平校正
    public  int magCor;//磁力校正
    public  int  lockUnlock;//解锁
    public  int autoTakeoff;//自动起飞
    public  int autoLand;//一键降落
    public  int goHome;//一键返航
    public  int stop;//一键停桨
    public  int followMe;//跟随模式
    public  int circleFly;//环绕模式
    public  int popublicFly;//自由模式
    public  int photo;//拍照
    public  int video;//录像
    public  int PTZ_H;//PTZ角度，摇杆模式使用
    public  int PTZ_V;
    public  int ctrlPanel;//  1:使用中文控制面板     0:使用英文控制面板
    public  int display;//  1:使用数字指向指南针    0:使用北向指南针

}
