/*
 * Turns flight events, sensor states, angles, identifiers and positions into readable log lines
 * and hands each one to LogRecordUtils.addLog. Every method is static and the class keeps no
 * state. The int constants form one shared code space: 0 to 9 are events for writeState, 10 to 12
 * are angle kinds for writeAngleInfo, and 13 to 17 are sensor kinds for writeFaultInfo. Each
 * switch ignores codes outside its own range, so a code passed to the wrong method writes nothing
 * instead of failing.
 */
package com.valdelix.gpspro.logs;

import com.valdelix.baselibrary.utils.LogRecordUtils;

/**
 * 数据日志类
 */
public class LoggingData {

    /**
     * Values 0 to 9 are the event codes that writeState turns into banner lines framed by runs of
     * dashes.
     */
    public static final int TAKE_OFF = 0;
    public static final int LANDING = 1;
    public static final int MODE_GPS = 2;
    public static final int MODE_INDOOR = 3;
    public static final int MODE_FOLLOW = 4;
    public static final int MODE_POINT = 5;
    public static final int MODE_ARROUND = 6;
    public static final int MODE_RETURN = 7;
    public static final int GEOMAGNETIC = 8;
    public static final int LOW_BAT = 9;
    /**
     * Values 10 to 12 select the axis in writeAngleInfo; any other value passed there produces no
     * log line.
     */
    public static final int ATTITUDEROLL = 10;
    public static final int ATTITUDEPITCH = 11;
    public static final int ATTITUDEYAW = 12;
    /**
     * Values 13 to 17 select the sensor in writeFaultInfo.
     */
    public static final int INSINITOK = 13;
    public static final int BAROINITOK = 14;
    public static final int MAGINITOK = 15;
    public static final int GPSINITOK = 16;
    public static final int FLOWINITOK = 17;

    /**
     * 写入状态记录
     *
     * @param eventType
     */
    public static void writeState(int eventType) {
        // Only the codes TAKE_OFF through LOW_BAT produce a line; the angle codes, the sensor
        // codes and unknown values fall into default and log nothing.
        switch (eventType) {
            case TAKE_OFF://飞行器起飞
                LogRecordUtils.addLog("---------------------飞行器起飞---------------------");
                break;
            case LANDING://飞行器降落
                LogRecordUtils.addLog("---------------------飞行器降落---------------------");
                break;
            case MODE_GPS:
                LogRecordUtils.addLog("---------------------GPS模式---------------------");
                break;
            case MODE_INDOOR:
                LogRecordUtils.addLog("---------------------室内模式---------------------");
                break;
            case MODE_FOLLOW:
                LogRecordUtils.addLog("---------------------跟随模式---------------------");
                break;
            case MODE_POINT:
                LogRecordUtils.addLog("---------------------航点模式---------------------");
                break;
            case MODE_ARROUND:
                LogRecordUtils.addLog("---------------------环绕模式---------------------");
                break;
            case MODE_RETURN:
                LogRecordUtils.addLog("---------------------飞机返航---------------------");
                break;
            case GEOMAGNETIC:
                LogRecordUtils.addLog("---------------------地磁干扰---------------------");
                break;
            case LOW_BAT:
                LogRecordUtils.addLog("---------------------飞机低电---------------------");
                break;
            default:
                break;
        }
    }

    /**
     * 写入当前飞机类型
     */
    public static void writePlaneProtocol(int protocol) {
        // %s formats the int through its string form, so protocol 2 is logged inside brackets as
        // [2].
        LogRecordUtils.addLog(String.format("飞机协议 ===> [%s]", protocol));
    }

    /**
     * 写入当前蓝光/黑飞飞机客户码
     */
    public static void writeLGPlaneCode(String mLgDroneType) {
        LogRecordUtils.addLog(String.format("蓝光/黑飞飞机客户码 ===> [%s]", mLgDroneType));
    }

    /**
     * 写入当前伟盛飞机客户码
     */
    public static void writeVSPlaneCode(int mVsDroneType) {
        LogRecordUtils.addLog(String.format("伟盛飞机客户码 ===> [%s]", mVsDroneType));
    }

    /**
     * 写入标定信息
     *
     * @param level            ：水平标定
     * @param magnectismXvalue :地磁X标定
     * @param magnectismYvalue ：地磁Y标定
     */
    public static void writeCalibrationInfo(int level, int magnectismXvalue, int magnectismYvalue) {
        // All three calibration values go on one line in the order level, X, Y, each inside
        // brackets.
        LogRecordUtils.addLog(String.format("水平校准 ===> [%s]  地磁X校准 ===> [%s]  地磁Y校准 ===> [%s] ", level, magnectismXvalue, magnectismYvalue));
    }

    /**
     * 写入标定信息
     *
     * @param type
     */
    public static void writeCalibrationInfo(int type) {
        // Overload for a single calibration command code, logged as a bracketed number.
        LogRecordUtils.addLog(String.format("校准命令===> [%s] ", type));
    }

    /**
     * 写入故障信息
     *
     * @param faultType ：故障类型
     * @param info      ：故障信息
     */
    public static void writeFaultInfo(int faultType, int info) {
        // info acts as a presence flag: 0 logs the sensor as absent, and any other value,
        // including a negative one, logs it as normal. Codes outside 13 to 17 log nothing.
        switch (faultType) {
            case INSINITOK:
                LogRecordUtils.addLog("陀螺仪 ===> " + ((info == 0) ? "无陀螺仪" : "正常"));
                break;
            case BAROINITOK:
                LogRecordUtils.addLog("气压计 ===> " + ((info == 0) ? "无气压计" : "正常"));
                break;
            case MAGINITOK:
                LogRecordUtils.addLog("罗盘 ===> " + ((info == 0) ? "无罗盘" : "正常"));
                break;
            case GPSINITOK:
                LogRecordUtils.addLog("GPS ===> " + ((info == 0) ? "无GPS" : "正常"));
                break;
            case FLOWINITOK:
                LogRecordUtils.addLog("光流 ===> " + ((info == 0) ? "无光流" : "正常"));
                break;
            default:
                break;
        }
    }

    /**
     * 写入常用角度信息
     *
     * @param descType ：描述类型
     * @param value    ：角度值
     */
    public static void writeAngleInfo(int descType, float value) {
        // Roll and pitch arrive offset by 180, so the logged angle is value minus 180: 200 is
        // logged as 20.0 and 90 as -90.0. Yaw is logged as received. There is no default branch,
        // so any other descType writes nothing.
        switch (descType) {
            case ATTITUDEROLL:
                LogRecordUtils.addLog("横滚角 ===> " + (value - 180));
                break;
            case ATTITUDEPITCH:
                LogRecordUtils.addLog("俯仰角 ===> " + (value - 180));
                break;
            case ATTITUDEYAW:
                LogRecordUtils.addLog("偏航角 ===> " + value);
                break;
        }
    }

    /**
     * 写入APP信息
     */
    public static void writeAppInfo(String packageInfo) {
        LogRecordUtils.addLog(packageInfo);
    }

    /**
     * 写入GPS信息
     *
     * @param count
     * @param distance
     */
    public static void writeGPSinfo(int count, float distance) {
        // Writes two separate log lines, one per argument, in argument order.
        LogRecordUtils.addLog("GPS卫星信号数量 ===> " + count);
        LogRecordUtils.addLog("飞机电池电量 ===> " + distance);
    }

    /**
     * 写入异常信息
     *
     * @param exceptionInformation
     */
    public static void writeException(String exceptionInformation) {
        // The string is passed through without any prefix or framing.
        LogRecordUtils.addLog(exceptionInformation);
    }

    /**
     * 写入飞机位置
     *
     * @param lat
     * @param lon
     */
    public static void writeLocation(float lat, float lon, int degree) {
        // %s prints each float in its Float string form without rounding or padding, and the
        // heading follows on the same line.
        LogRecordUtils.addLog(String.format("飞机坐标[%s , %s]  角度:%s ", lat, lon, degree));
    }

    /**
     * 写入飞机距离和速度
     *
     * @param distanceX
     * @param distanceY
     * @param speedX
     * @param speedY
     */
    public static void writeDistance(float distanceX, float distanceY, float speedX, float speedY) {
        LogRecordUtils.addLog(String.format("飞机距离[水平距离 = %s , 垂直距离 = %s , 水平速度 = %s , 垂直速度 = %s] ", distanceX, distanceY, speedX, speedY));
    }

    /**
     * 写入联调信息
     */
    public static void writeLHText(String info) {
        // Frames info between the same dash runs that writeState uses for its banners; a null info
        // is printed as the text null.
        LogRecordUtils.addLog(String.format("---------------------%s---------------------", info));
    }

    /**
     * 写入拓展信息
     * @param info
     */
    public static void writeExten(String info){
        // Produces exactly the same framed line as writeLHText; the two methods differ only in
        // name.
        LogRecordUtils.addLog(String.format("---------------------%s---------------------", info));
    }
}
