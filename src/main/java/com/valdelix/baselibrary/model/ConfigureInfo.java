/*
 * Global build and feature settings, kept as public static fields with default values. They cover
 * build identification, log handling, exception catching, feature switches, the default image save
 * mode and the EXIF make and model strings. There are no methods, and any reassignment takes
 * effect process-wide for every reader.
 */
package com.valdelix.baselibrary.model;

import com.valdelix.baselibrary.connect.image.RemoteImageHelper;
import com.valdelix.baselibrary.log.LogSaveType;

public class ConfigureInfo {


    public static String VERSION_NAME = "1.9.7.3";//版本名称
    public static long BUILD_DATE = 2404221426L;//编译日期

    public static boolean checkTcp = true;//check tcp connection
    public static int exitAppDelayed=1000 * 30;//退出后台时间
    public static LogSaveType LOG_SAVE_TYPE = LogSaveType.DAY;//天保存
    public static boolean LOG_SHOW_DELETE_ALL = true;//删除按钮
    public static boolean LOG_SHOW_PASSWORD = false;//密码
    public static boolean CAUGHT_EXCEPTION = true;//捕捉异常


    public static boolean ORIGINAL_FILTER = true;//原片滤镜
    public static boolean SUB_CAMERA_SCALE = true;//副像留白逻辑
    public static boolean NETWORK_TRANSPORT_CONTROL = true; //网络智能流畅度调节
    public static boolean USB_TRANSPORT = false;//设置USB传输方式
    public static boolean WIFI_SCAN = false;//wifi 切换 扫描频率
    public static boolean RECORD_CMD_START = true;//是否使用指令 开始录像
    public static boolean RECORD_CMD_STOP = true;//是否使用指令 停止录像


    public static RemoteImageHelper.SaveType IMAGE_SAVE_TYPE = RemoteImageHelper.SaveType.LOCAL_REMOTE_ORIGINAL;//默认图片保存方式
    public static boolean isGetVideoStream = true;

    /**
     * Both EXIF strings start as null until something assigns them.
     */
    public static String EXIF_MAKE;
    public static String EXIF_MODEL;

}
