/*
 * Holds aircraft limits and two raw byte-array identity strings; the getters decode those bytes
 * with the platform default charset, and toString builds on them, so it throws
 * NullPointerException while either array is null.
 */
package com.valdelix.macrochip.mode;

public class HyABBean {
    public  byte[] UavName;//飞机型号
    public  byte[] UavVersion;//飞机版本号
    public  int Maxhigh;//限制高度
    public  int Maxdistance;//限制距离
    public  int Gohomehigh;//默认返航高度
    public int Gohomehigh2;//低电量高度


    public String getUavNameStr() {
        return new String(UavName);
    }

    public String getUavVersionStr() {
        return new String(UavVersion);
    }

    @Override
    public String toString() {

        return "AB功能字 = {" +
                "UavName=" + getUavNameStr() +
                ", UavVersion=" + getUavVersionStr() +
                ", Maxhigh=" + Maxhigh +
                ", Maxdistance=" + Maxdistance +
                ", Gohomehigh=" + Gohomehigh +
                ", Gohomehigh2=" + Gohomehigh2 +
                '}';
    }
}
