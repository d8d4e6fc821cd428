/*
 * Holds three int status values, magnetic interference, battery voltage and GPS quality, and
 * prints them for logging.
 */
package com.valdelix.macrochip.mode;

public class LGInfo3HyBean {
    public  int MagInterference;//磁力干扰
    public  int BatVal;//电压值
    public  int GpsQuality;//GPS质量

    @Override
    public String toString() {
        return "8E功能字 = {" +
                "MagInterference=" + MagInterference +
                ", BatVal=" + BatVal +
                ", GpsQuality=" + GpsQuality +
                '}';
    }
}
