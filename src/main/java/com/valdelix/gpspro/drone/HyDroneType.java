/*
 * Model-code strings, plus a check of MyApplication.lgDroneType against them.
 */
package com.valdelix.gpspro.drone;

import com.valdelix.gpspro.app.MyApplication;

public class HyDroneType {
    public static final String FX = "FX";
    public static final String HC727XFX = "HC727XFX";
    public static final String PP0001FX = "PP0001FX";
    public static final String PP0002FX = "PP0002FX";
    public static final String SM1902FX = "SM1902FX";
    public static final String HC7277FX = "HC7277FX";
    public static final String HC7577FX = "HC7577FX";
    public static final String HC7590FX = "HC7590FX";
    public static final String TQP1RQFX = "TQP1RQFX";
    public static final String TQM1RQFX = "TQM1RQFX";
    public static final String TQM1RUFX = "TQM1RUFX";
    public static final String TQM101FX = "TQM101FX";
    public static final String ZCZ210FX = "ZCZ210FX";
    public static final String HC7581HM = "HC7581HM";
    public static final String ZC001R0P = "ZC001R0P";
    public static final String TQM102FX = "TQM102FX";


    /**
     * Returns true if lgDroneType equals ZC001R0P or HC7581HM (codes without FX), or if it
     * contains the text FX anywhere. For example, HC7277FX matches by substring and HC7581HM by
     * equality. The match is case-sensitive, and a null lgDroneType throws NullPointerException.
     */
    public static boolean isFx(){
        if(MyApplication.lgDroneType.equals(ZC001R0P)||MyApplication.lgDroneType.equals(HC7581HM)){
            return true;
        }else if(MyApplication.lgDroneType.contains(FX)){
            return true;
        }else{
            return false;
        }
    }
}
