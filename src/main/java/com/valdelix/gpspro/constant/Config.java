/*
 * Firmware version strings: one taken from PlayInfo.firVersion, a fixed V2.9.2 value, and a name
 * that starts empty.
 */
package com.valdelix.gpspro.constant;

import com.valdelix.baselibrary.model.PlayInfo;

public class Config {
    //当前一代的版本号
    public static final String FIRMWARE_CURRENT_VERSION = PlayInfo.firVersion;
    // v2.9的版本
    public static final String FIRMWARE_NEW_VERSION = "V2.9.2";
    /**
     * This is the only field here that is not final, so any code may reassign it at runtime.
     */
    public static String FIRMWARE_CURRENT_VERSION_NAME = "";
}
