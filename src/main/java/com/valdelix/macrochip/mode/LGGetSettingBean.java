package com.valdelix.macrochip.mode;

/**
 * Settings read back from the aircraft; toString labels them as the 8A function word.
 */
public class LGGetSettingBean {
    public  int plane1;//临空模式1
    public  int plane2;//动力开启加解锁车电 0关闭  1 开启 （只有大疆可调 默认关闭）
    public  int plane3;//自动重新设置返航点  默认打开 0x01
    public  int plane4;//断桨设定 （默认关闭）
    public  int plane5;//机载OSD字符开启 0：关闭  1：开启
    /**
     * The sense is inverted: 0 means use, any other value means do not.
     */
    public  int plane6;//是否使用相机灵敏度 0：使用 other：不使用
    /**
     * 1 means normal mode and any other value means advanced, so test for equality with 1.
     */
    public  int plane7;//是否高级模式 1：普通模式 other：高级模式
    public  int plane8;
    /**
     * Metres; short, so values above 32767 cannot be held.
     */
    public  short Maxhigh;//限制高度,  限高:米为单位
    public  short Maxdistance;//禁锢范围
    public  int Maxpoint;//飞线最大航点

    @Override
    public String toString() {
        return "8A功能字 = {" +
                "plane1=" + plane1 +
                ", plane2=" + plane2 +
                ", plane3=" + plane3 +
                ", plane4=" + plane4 +
                ", plane5=" + plane5 +
                ", plane6=" + plane6 +
                ", plane7=" + plane7 +
                ", plane8=" + plane8 +
                ", Maxhigh=" + Maxhigh +
                ", Maxdistance=" + Maxdistance +
                ", Maxpoint=" + Maxpoint +
                '}';
    }
}
