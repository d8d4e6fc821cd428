/*
 * Holds four public string constants that other classes read; nothing here uses them.
 */
package com.valdelix.gpspro.helper;

public class HeaderHelper {

    public static final String VISONNormal = "66";
    public static final String VISON = "fffe";
    public static final String LI_HUANG = "5a60";
    public static final String LAN_GUANG = "58";
}
