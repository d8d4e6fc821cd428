/*
 * Status codes 0 to 5 for setting save and fetch results and TF exit. FACTORY_IDENTIFICATION is a
 * non-final static int that starts at 0 and can be reassigned by any code.
 */
package com.valdelix.gpspro.constant;

public class StatusConstants {
    public static final int SETTING_STATUS_FAIL = 0;
    // 图传相关
    public static final int SETTING_SAVE_DATA_SUCCESS = 1;
    public static final int SETTING_GET_DATA_SUCCESS = 2;

    public static final int SETTING_LH_SAVE_DATA_SUCCESS = 3;

    public static final int SETTING_LG_SAVE_DATA_SUCCESS = 4;

    public static final int SETTING_TF_EXIT = 5;

    public static int FACTORY_IDENTIFICATION;
}
