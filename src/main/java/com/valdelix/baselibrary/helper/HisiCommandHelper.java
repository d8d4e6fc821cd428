/*
 * Encodes camera-control requests as UDP command frames, hands each one to
 * BaseApplication.writeUDPCmd, and recognizes frames that carry the same header. Every outgoing
 * frame starts with FF 35 19 0A, then an opcode byte, then parameters. The parameter layout
 * depends on which private encoder is used: single truncated bytes, big-endian 16- or 32-bit
 * integers, little-endian 32-bit time fields, or raw string bytes. Public methods only choose an
 * opcode and an encoder. The class keeps no state, requires no call order, and nothing here waits
 * for or parses a reply.
 */
package com.valdelix.baselibrary.helper;

import android.text.TextUtils;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.utils.LogUtils;

import java.util.Date;
import java.util.Locale;

public class HisiCommandHelper {

    /**
     * Checks only the first three header bytes; a shorter array (HintInfoActivity sends empty
     * ones) is not Hisi data.
     */
    public static boolean isHisiData(byte[] data) {
        // The (byte) casts matter because Java bytes are signed: a 0xFF in data[0] reads as -1, so
        // comparing it with the int 255 would always fail. The fourth header byte, 0x0A, which
        // every outgoing frame carries, is not checked.
        return data.length >= 3 && data[0] == (byte) 0xFF
                && data[1] == (byte) 0x35
                && data[2] == (byte) 0x19;

    }

    /**
     * 获取文件数量
     *
     * @param type
     */
    public static void getFileNumbers(int type) {
        // Sends FF 35 19 0A 26 followed by type as one byte. The same single-byte rule applies to
        // every one-argument setter below, so a value over 255 keeps only its low 8 bits (300
        // becomes 0x2C).
        sendMode(0x26, type);
    }

    /**
     * 获取文件列表
     *
     * @param type
     * @param startnum
     * @param endnum
     */
    public static void getFileList(int type, int startnum, int endnum) {
        // The frame is the header, 0x27, type as one byte, then startnum and endnum as 4-byte
        // big-endian integers, 14 bytes in all.
        sendGetFileList(0x27, type, startnum, endnum);
    }

    public static void deleteFile(String filename) {
        // Shares the filename encoder with getFileInfo and differs only in opcode 0x29, so an
        // empty or null name also sends nothing.
        sendGetFileInfo(0x29, filename);
    }

    /**
     * 获取文件名称
     *
     * @param filename
     */
    public static void getFileInfo(String filename) {
        sendGetFileInfo(0x25, filename);
    }

    public static void setWorkMode(int mode) {
        sendMode(0x04, mode);
    }

    public static void getWorkMode() {
        sendMode(0x05);
    }

    public static void setWb(int mode, int mWb) {
        // mode goes out as one byte and mWb as a 4-byte big-endian value; setWb(1, 5000) sends FF
        // 35 19 0A 07 01 00 00 13 88.
        sendMode4byte(0x07, mode, mWb);
    }

    public static void getWb() {
        sendMode(0x08);
    }

    public static void setContrast(int mode) {
        sendMode(0x09, mode);
    }

    public static void getContrast() {
        sendMode(0x0a);
    }


    public static void setSaturation(int mode) {
        sendMode(0x0b, mode);
    }

    public static void getSaturation() {
        sendMode(0x0c);
    }

    public static void setSharpen(int type, int level) {
        sendMode4byte(0x0d, type, level);
    }

    public static void getSharpen() {
        sendMode(0x0e);
    }

    public static void setLuma(int mode) {
        sendMode(0x0f, mode);
    }

    public static void getLuma() {
        sendMode(0x10);
    }

    /**
     * 数字缩放
     *
     * @param mode
     * @param level
     */
    public static void setZoom(int mode, int level) {
        // mode and level each go out as one truncated byte after opcode 0x20.
        sendMode(0x20, mode, level);
    }

    public static void getZoom() {
        sendMode(0x21);
    }

    public static void setPhotoMode(int mode, int num) {
        sendMode(0x17, mode, num);
    }

    public static void getPhotoMode() {
        sendMode(0x18);
    }

    public static void setRecordMode(int mode, int time, int num) {
        // mode and time are single bytes and num is 4-byte big-endian, giving an 11-byte frame.
        sendRecordMode(0x1c, mode, time, num);
    }

    public static void getRecordMode() {
        sendMode(0x1d);
    }

    /**
     * 单拍
     *
     * @param mode
     */
    public static void photoSingle(int mode) {
        sendMode(0x3d, mode);
    }

    /**
     * 连拍
     *
     * @param mode
     */
    public static void photoMulti(int mode) {
        sendMode(0x3e, mode);
    }

    /**
     * 拍照
     */
    public static void recordPhoto() {
        sendMode(0x24);
    }

    /**
     * 开始/停止 录像.
     *
     * @param isOpen 是否开启录像.
     */
    public static void record(boolean isOpen) {

        // Start and stop are separate opcodes, 0x22 and 0x23, and neither carries a parameter
        // byte.
        if (isOpen) {
            sendMode(0x22);
        } else {
            sendMode(0x23);
        }

    }

    /**
     * 录像分辨率
     */
    public static void recordResolution(int resolution) {
        sendMode(0x1E, resolution);
    }

    /**
     * 获取录像分辨率
     */
    public static void getRecordResolution() {
        sendMode(0x1f);
    }

    public static void setAntiShake(int mode) {
        sendMode(0x2C, mode);
    }

    public static void getAntiShake() {
        sendMode(0x2D);
    }

    public static void formatSD() {
        sendMode(0x11);
    }

    public static void getSDInfo() {
        sendMode(0x2E);
    }

    public static void getTemperature() {
        // Unlike the other getters, this one appends a zero parameter byte, making a 6-byte frame.
        sendMode(0x36, 0);
    }

    public static void setSwitchMode(int input) {
        sendMode(0x4C, input);
    }

    public static void setTimeLag(int time) {
        // time is sent as 2-byte big-endian, so only its low 16 bits survive; 500 becomes 01 F4.
        sendMode2byte(0x3A, time);
    }

    public static void setCaptureDisData() {
        sendMode(0x4D);
    }


    public static void setPower(int power){
        sendMode(0x4e,power);
    }

    /**
     * This is the shortest frame: the four header bytes plus the opcode, 5 bytes in all.
     */
    private static void sendMode(int mode) {
        byte[] sendData = {(byte) 0xFF, 0x35, 0x19, 0x0A, (byte) mode};
        BaseApplication.getInstance().writeUDPCmd(sendData);
    }

    private static void sendMode(int mode, int type) {
        byte[] sendData = {(byte) 0xFF, 0x35, 0x19, 0x0A, (byte) mode, (byte) type};
        BaseApplication.getInstance().writeUDPCmd(sendData);
    }

    private static void sendMode(int mode, int type, int time) {
        byte[] sendData = {(byte) 0xFF, 0x35, 0x19, 0x0A, (byte) mode, (byte) type, (byte) time};
        BaseApplication.getInstance().writeUDPCmd(sendData);
    }

    /**
     * Encodes bitrate most significant byte first. Masking with 0xFF000000 gives a negative int
     * when the top bit is set, and >> then sign-extends. The (byte) cast keeps only the low 8
     * bits, so each b[i] still holds the intended byte.
     */
    private static void sendBitrate(int mode, int bitrate) {
        byte[] b = new byte[4];
        b[0] = (byte) ((bitrate & 0xFF000000) >> 24);
        b[1] = (byte) ((bitrate & 0x00FF0000) >> 16);
        b[2] = (byte) ((bitrate & 0x0000FF00) >> 8);
        b[3] = (byte) ((bitrate & 0x000000FF) >> 0);

        byte[] sendData = {(byte) 0xFF, 0x35, 0x19, 0x0A, (byte) mode, b[0], b[1], b[2], b[3]};
        BaseApplication.getInstance().writeUDPCmd(sendData);
    }

    /**
     * width is emitted as a single byte and height as four big-endian bytes, giving a 10-byte
     * frame. setWb and setSharpen pass their value in the height position.
     */
    private static void sendMode4byte(int mode, int width, int height) {
        byte[] w = new byte[4];
        w[0] = (byte) ((height & 0xFF000000) >> 24);
        w[1] = (byte) ((height & 0x00FF0000) >> 16);
        w[2] = (byte) ((height & 0x0000FF00) >> 8);
        w[3] = (byte) ((height & 0x000000FF) >> 0);

        byte[] sendData = {(byte) 0xFF, 0x35, 0x19, 0x0A, (byte) mode, (byte) width, w[0], w[1], w[2], w[3]};

        BaseApplication.getInstance().writeUDPCmd(sendData);
    }

    /**
     * Only the low 16 bits of res are kept, high byte first.
     */
    private static void sendMode2byte(int mode, int res) {
        byte[] b = new byte[2];
        b[0] = (byte) ((res & 0x0000FF00) >> 8);
        b[1] = (byte) ((res & 0x000000FF) >> 0);

        byte[] sendData = {(byte) 0xFF, 0x35, 0x19, 0x0A, (byte) mode, b[0], b[1]};
        BaseApplication.getInstance().writeUDPCmd(sendData);
    }

    /**
     * The layout is the header, then mode, mode2 and time as single bytes, then bitrate as 4
     * big-endian bytes. setRecordMode passes its num in the bitrate position.
     */
    private static void sendRecordMode(int mode, int mode2, int time, int bitrate) {
        byte[] b = new byte[4];
        b[0] = (byte) ((bitrate & 0xFF000000) >> 24);
        b[1] = (byte) ((bitrate & 0x00FF0000) >> 16);
        b[2] = (byte) ((bitrate & 0x0000FF00) >> 8);
        b[3] = (byte) ((bitrate & 0x000000FF) >> 0);

        byte[] sendData = {(byte) 0xFF, 0x35, 0x19, 0x0A, (byte) mode, (byte) mode2, (byte) time, b[0], b[1], b[2], b[3]};
        BaseApplication.getInstance().writeUDPCmd(sendData);
    }

    public static void sendSystemTime() {
        Date date = new Date();
        // The java.util.Date getters are offset: getYear counts from 1900 and getMonth from 0,
        // hence the corrections. getDay gives the weekday with Sunday as 0, and all values are
        // read in the default time zone.
        int year = date.getYear() + 1900;
        int mon = date.getMonth() + 1;
        int day = date.getDate();
        int week = date.getDay();
        int hour = date.getHours();
        int min = date.getMinutes();
        int sec = date.getSeconds();

        String time = String.format(Locale.CANADA, "%d %d %d - %d %d %d", year, mon, week, hour, min, sec);
        LogUtils.d("发送系统时间 : " + time);
        LogManager.getInstance().addLog("发送系统时间 : " + time);

        // Seven fields in the order year, month, day, weekday, hour, minute, second, each as a
        // 4-byte little-endian int (low byte first, unlike the big-endian encoders above). That
        // makes 28 bytes; hour 13 gives 0D 00 00 00.
        byte[] data = new byte[]{
                (byte) (year & 0x000000FF),
                (byte) ((year & 0x0000FF00) >> 8),
                (byte) ((year & 0x00FF0000) >> 16),
                (byte) ((year & 0xFF000000) >> 24),

                (byte) (mon & 0x000000FF),
                (byte) ((mon & 0x0000FF00) >> 8),
                (byte) ((mon & 0x00FF0000) >> 16),
                (byte) ((mon & 0xFF000000) >> 24),

                (byte) (day & 0x000000FF),
                (byte) ((day & 0x0000FF00) >> 8),
                (byte) ((day & 0x00FF0000) >> 16),
                (byte) ((day & 0xFF000000) >> 24),

                (byte) (week & 0x000000FF),
                (byte) ((week & 0x0000FF00) >> 8),
                (byte) ((week & 0x00FF0000) >> 16),
                (byte) ((week & 0xFF000000) >> 24),

                (byte) (hour & 0x000000FF),
                (byte) ((hour & 0x0000FF00) >> 8),
                (byte) ((hour & 0x00FF0000) >> 16),
                (byte) ((hour & 0xFF000000) >> 24),

                (byte) (min & 0x000000FF),
                (byte) ((min & 0x0000FF00) >> 8),
                (byte) ((min & 0x00FF0000) >> 16),
                (byte) ((min & 0xFF000000) >> 24),

                (byte) (sec & 0x000000FF),
                (byte) ((sec & 0x0000FF00) >> 8),
                (byte) ((sec & 0x00FF0000) >> 16),
                (byte) ((sec & 0xFF000000) >> 24),

        };

        // 33 bytes: the 5-byte header with opcode 0x03, then the 28 data bytes copied in from
        // index 5.
        byte[] sendData = new byte[33];
        sendData[0] = (byte) 0xFF;
        sendData[1] = 0x35;
        sendData[2] = 0x19;
        sendData[3] = 0x0A;
        sendData[4] = 0x03;

        for (int i = 0; i < data.length; i++) {
            sendData[i + 5] = data[i];
        }
        BaseApplication.getInstance().writeUDPCmd(sendData);
    }

    private static void sendGetFileList(int mode, int number, int num2, int num3) {
        byte[] b1 = new byte[4];
        b1[0] = (byte) ((num2 & 0xFF000000) >> 24);
        b1[1] = (byte) ((num2 & 0x00FF0000) >> 16);
        b1[2] = (byte) ((num2 & 0x0000FF00) >> 8);
        b1[3] = (byte) ((num2 & 0x000000FF) >> 0);

        byte[] b2 = new byte[4];
        b2[0] = (byte) ((num3 & 0xFF000000) >> 24);
        b2[1] = (byte) ((num3 & 0x00FF0000) >> 16);
        b2[2] = (byte) ((num3 & 0x0000FF00) >> 8);
        b2[3] = (byte) ((num3 & 0x000000FF) >> 0);

        byte[] sendData = {(byte) 0xFF, 0x35, 0x19, 0x0A, (byte) mode, (byte) number, b1[0], b1[1], b1[2], b1[3], b2[0], b2[1], b2[2], b2[3]};
        BaseApplication.getInstance().writeUDPCmd(sendData);
    }

    private static void sendGetFileInfo(int mode, String filename) {
        // A null or empty name returns without sending anything, and the caller gets no indication
        // that nothing was sent.
        if (TextUtils.isEmpty(filename)) {
            return;
        }

        // getBytes with no charset uses the platform default encoding. The name follows the opcode
        // directly with no length prefix or terminator, so its length is implied only by the frame
        // size, 5 + data.length.
        byte[] data = filename.getBytes();

        byte[] sendData = new byte[5 + data.length];

        sendData[0] = (byte) 0xFF;
        sendData[1] = 0x35;
        sendData[2] = 0x19;
        sendData[3] = 0x0A;
        sendData[4] = (byte) mode;

        for (int i = 0; i < data.length; i++) {
            sendData[i + 5] = data[i];
        }
        BaseApplication.getInstance().writeUDPCmd(sendData);
    }
}
