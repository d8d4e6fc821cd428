/*
 * Int codes used as message "what" values: follow, around and point codes, then TF card state and
 * calibration notifications, then gesture actions.
 */
package com.valdelix.gpspro.constant;

public class MessageWhat {
    public final static int MESSAGE_WHAT_FOLLOW = 60000;
    public final static int MESSAGE_WHAT_AROUND = 60001;
    public final static int MESSAGE_WHAT_POINT = 60002;


    /**
     * These run consecutively from 0xEA63 (60003) to 0xEA6C (60012), directly after 60000–60002
     * above, so the two groups do not overlap.
     */
    public static final int MESSAGE_TF_REQUEST_STATE=0x0000EA63;
    public static final int NOTIFY_TF_STATE_FORMAT = 0x0000EA64;
    public static final int NOTIFY_TF_STATE_NO = 0x0000EA65;
    public static final int NOTIFY_TF_STATE_NORMAL = 0x0000EA66;
    public static final int NOTIFY_TF_STATE_DISMISS = 0x0000EA67;
    public static final int NOTIFY_TF_LOADING_DISMISS = 0x0000EA68;
    public static final int NOTIFY_TF_FORMAT_SUCCESS = 0x0000EA69;
    public static final int NOTIFY_TF_FORMAT_FAIL = 0x0000EA6A;
    public static final int NOTIFY_LEVEL_CALIBRATION = 0x0000EA6B;//水平校准
    public static final int NOTIFY_GUIDE_CALIBRATION = 0x0000EA6C;//引导校准



    // 手势相关
    public static final int MESSAGE_GESTURE_RESET = 1;
    /**
     * The gesture and cancel codes sit in the small range 1 to 5, well apart from the 600xx codes
     * above, so a receiver can tell them apart by value.
     */
    public static final int MESSAGE_GESTURE_PICTURE = 2;
    public static final int MESSAGE_GESTURE_VIDEO = 3;
    public static final int MESSAGE_GESTURE_START = 4;
    public static final int MESSAGE_WHAT_CANCEL = 5;
}
