package com.valdelix.macrochip.mode;

/**
 * Settings sent to the aircraft; ranges are not checked.
 */
public class LGSettingBean {
    public  int MagDec;//磁偏角
    /**
     * Metres, the distance when the stick is pushed fully.
     */
    public  short TransDist;//图传最大使用距离,当摇杆推满时的距离，单位：米
    public  short Limhigh;//限制高度
    public  short Limdistance;//限制距离
    public  int Camera1;//相机饱和度     其他
    public  int Camera2;//相机亮度
    public  int Camera3;//相机对比度
    public  int Camera4;//相机锐度
    public  int Camera5;//相机灵敏度
    public  int Camera6;//相机音量
    public  int Camera7;//相机预留8位1      其他
    public  int Camera8;//相机预留8位2      其他
    public  int Weight;
    public  int Resolution;//相机分辨率低
}
