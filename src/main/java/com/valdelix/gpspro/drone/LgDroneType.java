/*
 * Eight-character model-code strings plus one flag. ISKEYU is static and not final, so it starts
 * false and any code can change it, and its value is shared across the whole process.
 */
package com.valdelix.gpspro.drone;

public class LgDroneType {
    public static final String TXJLGPW0 = "TXJLGPW0";
    public static final String MDDHM01X = "MDDHM01X";
    public static final String HC6701HM = "HC6701HM";
    public static final String HC6771HM = "HC6771HM";
    public static final String HC7151HM = "HC7151HM";
    public static final String HC7261HM = "HC7261HM";
    public static final String HC7280HM = "HC7280HM";
    public static final String HC7321HM = "HC7321HM";
    public static final String HC7361HM = "HC7361HM";
    public static final String HC7371HM = "HC7371HM";
    public static final String LSLGCY01 = "LSLGCY01";
    public static final String ZCZ110HM = "ZCZ110HM";
    public static final String DFLGCI01 = "DFLGCI01";
    public static final String HC7311HM = "HC7311HM";
    public static final String HNWLGC20 = "HNWLGC20";

    public static boolean ISKEYU = false;

}
