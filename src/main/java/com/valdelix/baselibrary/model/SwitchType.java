/*
 * Integer notification codes gathered as constants in two ranges. The 2008 to 2030 range covers
 * remote photo and recording, USB, device and wifi connection, storage card state and formatting,
 * TCP reconnect, camera switching, target detection and tracking, and depth info. The 3004 to 3017
 * range covers hiding views, flying, landing, stopping, unlocking, calibration, reversing and
 * going home. The class has no methods.
 */
package com.valdelix.baselibrary.model;

public class SwitchType {

    /**
     * Codes here run upward from 2008 with 2017 left out.
     */
    public static final int NOTIFY_REMOTE_PHOTO = 2008;
    public static final int NOTIFY_REMOTE_RECORD = 2009;
    public static final int NOTIFY_REMOTE_RECORD_START = 2010;
    public static final int NOTIFY_REMOTE_RECORD_STOP = 2011;
    public static final int NOTIFY_USB_DISCONNECTED = 2012;
    public static final int NOTIFY_DEVICE_DISCONNECTED = 2013;
    public static final int NOTIFY_DEVICE_CONNECTED = 2014;
    public static final int NOTIFY_WIFI_CONNECTED = 2015;
    public static final int NOTIFY_WIFI_DISCONNECTED = 2016;
    public static final int NOTIFY_TF_EXIST_CARD = 2018;
    public static final int NOTIFY_TF_NO_CARD = 2019;
    public static final int NOTIFY_TF_FORMAT_BEGIN = 2020;
    public static final int NOTIFY_TF_FORMAT_FINISHED = 2021;
    public static final int NOTIFY_TF_FORMAT_FAIL = 2022;
    public static final int NOTIFY_TF_NEED_PLUG = 2023;
    public static final int NOTIFY_TF_FORMAT = 2024;
    public static final int NOTIFY_TCP_RECONNECT = 2025;
    public static final int NOTIFY_SWITCH_CAMERA_MAIN = 2026;//切换主相机
    public static final int NOTIFY_SWITCH_CAMERA_SUB = 2027;//切换副相机
    public static final int NOTIFY_TARGET_DETECTION = 2028;//目标检测
    public static final int NOTIFY_TARGET_TRACK = 2029;//目标追踪
    public static final int NOTIFY_DEPTH_INFO = 2030;//深度信息

    /**
     * Declaration order does not follow value order here: 3013 is declared after a 3014, and 3012
     * comes last. Look a code up by value, not by position.
     */
    public static final int NOTIFY_HIDE_BG = 3004;
    public static final int NOTIFY_TO_FLY = 3005;
    public static final int NOTIFY_TO_LAND = 3006;
    public static final int NOTIFY_TO_STOP = 3007;
    public static final int NOTIFY_UNLOCK = 3014;
    public static final int NOTIFY_CALIBRATION = 3013;
    public static final int NOTIFY_TO_WUTOU = 3014;
    public static final int NOTIFY_TO_REVESER = 3015;

    public static final int NOTIFY_GO_HOME = 3017;

    public static final int NOTIFY_HIDE_CONTENT_VIEW = 3012;

}
