package com.valdelix.macrochip.mode;

/**
 * Public mutable fields with no logic, so any value set here is kept as given and nothing checks
 * ranges.
 */
public class Hy1BBean {
    //幻影Pro的飞机设置信息------start
    public  short Gohomehigh;//返航高度
    public  short Limdistance;//限制距离
    public  short Limhigh;//限制高度
    public short Gohomehigh2;//低电量高度

    public int UseMagDec;//使用自动获取的磁偏角 使能标志 1:使用 other 不使用
    /**
     * Per its own comment, stored in hundredths of a degree, so 150 means 1.50 degrees.
     */
    public int MagDec;//磁偏角，精确到0.01度
}
