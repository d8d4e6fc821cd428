/*
 * Mutable holder for one remote-control command state: four stick channels, trims, mode and
 * one-shot action flags, gimbal angles and display choices, plus optical-flow, vision-follow,
 * ranging and object-box fields. The leading twenty-six fields repeat LGControlBean's names and
 * int types, while the later Distance and box fields are short instead. No constructor or setter
 * validates anything, so callers must keep each value within the range its comment gives. toString
 * prints every field in declaration order for logging.
 */
package com.valdelix.macrochip.mode;

public class LGControlHyBean {
    public  int rocker1;//摇杆1
    public  int rocker2;//摇杆2
    public  int rocker3;//摇杆3
    public  int rocker4;//摇杆4
    public  int leftRightTrim;//左右微调
    public  int upDownTrim;//的前后微调
    public  int speed;//速度值
    public  int noHead;//无头模式
    public  int roll;//横滚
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
    public int OpticalFlowOn;//光流打开请求 默认0 请求打开1
  //此处为视觉
    public int VisionFollow;//视觉追踪打开请求 默认0 请求打开1

    //测距功能
    public int Dis_valid;//0:无数据 1:有数据
      /**
       * As a signed short the centimetre reading tops out at 32767, about 327 m, and it carries
       * data only when Dis_valid is 1.
       */
      public short Distance;//测距:单位为厘米，就近范围内检测，有效范围待定
    //物体识别功能
     public short Box_x;//框中心点以中心点为原点 （x,y）坐标  范围 0~31
     /**
      * Shares Box_x's origin and its 0 to 31 range, which a short holds easily; nothing here
      * clamps it.
      */
     public short Box_y;

    @Override
    public String toString() {
        return "LGControlHyBean{" +
                "rocker1=" + rocker1 +
                ", rocker2=" + rocker2 +
                ", rocker3=" + rocker3 +
                ", rocker4=" + rocker4 +
                ", leftRightTrim=" + leftRightTrim +
                ", upDownTrim=" + upDownTrim +
                ", speed=" + speed +
                ", noHead=" + noHead +
                ", roll=" + roll +
                ", gpsMode=" + gpsMode +
                ", levelCor=" + levelCor +
                ", magCor=" + magCor +
                ", lockUnlock=" + lockUnlock +
                ", autoTakeoff=" + autoTakeoff +
                ", autoLand=" + autoLand +
                ", goHome=" + goHome +
                ", stop=" + stop +
                ", followMe=" + followMe +
                ", circleFly=" + circleFly +
                ", popublicFly=" + popublicFly +
                ", photo=" + photo +
                ", video=" + video +
                ", PTZ_H=" + PTZ_H +
                ", PTZ_V=" + PTZ_V +
                ", ctrlPanel=" + ctrlPanel +
                ", display=" + display +
                ", OpticalFlowOn=" + OpticalFlowOn +
                ", VisionFollow=" + VisionFollow +
                ", Dis_valid=" + Dis_valid +
                ", Distance=" + Distance +
                ", Box_x=" + Box_x +
                ", Box_y=" + Box_y +
                '}';
    }
}
