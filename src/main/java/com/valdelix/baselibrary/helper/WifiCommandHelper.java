/*
 * Stateless static senders that turn each board command into bytes and hand them to the
 * application's UDP or TCP writer. Replies arrive elsewhere, so every method returns at once with
 * no result. String commands go through ASCII encoding, while the binary queries are sent as their
 * fixed arrays. Most commands use UDP; the time and record commands also have TCP variants.
 * isTargetData is the one reader, classifying incoming frames.
 */
package com.valdelix.baselibrary.helper;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Commands to the Wi-Fi board, sent through BaseApplication (UDP to port 8080, or TCP 8888).
 * Text queries are "key?" and settings "key=value", named after the replies the application
 * parses ("V2.x", "cur dist_code=xx", "set CTR ok", "mirror=0|1", "timeok"). Binary queries use
 * the FF 53 54 ("ST") frame whose reply echoes bytes 3 and 4.
 */
public class WifiCommandHelper {
    public static final String DEV_TYPE = "devtype?";
    public static final String VERSION = "version?";
    public static final String COUNTRY_CODE = "dist_code?";
    public static final String SET_COUNTRY_CODE = "dist_code=";
    public static final String VIDEO_ORIENTATION = "mirror?";
    public static final String SET_TIME = "time=";
    public static final String I_FRAME = "iframe";
    public static final String START_RECORD = "record";
    public static final String STOP_RECORD = "stop";
    /** Board state query; answered by FF 53 54 00 01 state (TF card). */
    public static final byte[] WIFI_CODE = {(byte) 0xFF, 0x53, 0x54, 0x00, 0x01};
    /** Lens query; answered by FF 53 54 33 16 00|01. */
    public static final byte[] CAMERA_INDEX = {(byte) 0xFF, 0x53, 0x54, 0x33, 0x16};
    /** Wi-Fi name query; answered by FF 53 54 57 len name. */
    public static final byte[] WIFI_NAME = {(byte) 0xFF, 0x53, 0x54, 0x57};

    /**
     * The public constant arrays are handed over directly, so changing their contents would change
     * every later query.
     */
    private static void udp(byte[] cmd) {
        BaseApplication.getInstance().writeUDPCmd(cmd);
    }

    private static void udp(String cmd) {
        // ASCII gives one byte per character with no terminator, so "mirror?" becomes 7 bytes; a
        // non-ASCII character is replaced by '?'.
        udp(ObjectUtils.parseAscii(cmd));
    }

    private static void tcp(String cmd) {
        BaseApplication.getInstance().writeTCPCmd(ObjectUtils.parseAscii(cmd));
    }

    public static void getDevType() {
        udp(DEV_TYPE);
    }

    public static void getVersion() {
        udp(VERSION);
    }

    public static void getCountryCode() {
        udp(COUNTRY_CODE);
    }

    /**
     * id is the lowercase ISO country code, e.g. "us".
     */
    public static void setCountryCode(String id) {
        // id is not checked, so a null id sends "dist_code=null".
        udp(SET_COUNTRY_CODE + id);
    }

    public static void getVideoOrientation() {
        udp(VIDEO_ORIENTATION);
    }

    public static void getWifiCode() {
        udp(WIFI_CODE);
    }

    public static void getCameraIndex() {
        udp(CAMERA_INDEX);
    }

    public static void getWifiName() {
        udp(WIFI_NAME);
    }

    /**
     * The phone's local time as "time=yyyyMMddHHmmss".
     */
    static String timeCommand() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the fourteen digits Latin: year first, then a 24-hour clock.
        return SET_TIME + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static void udpSendTime() {
        udp(timeCommand());
    }

    /**
     * The same time command on the TCP command link, which RTSP-class boards listen to.
     */
    public static void rtspSendTime() {
        tcp(timeCommand());
    }

    public static void requestIFrame() {
        udp(I_FRAME);
    }

    public static void udpStartRecord() {
        udp(START_RECORD);
    }

    public static void udpStopRecord() {
        udp(STOP_RECORD);
    }

    public static void tcpStartRecord() {
        tcp(START_RECORD);
    }

    public static void tcpStopRecord() {
        tcp(STOP_RECORD);
    }

    /**
     * Target-detection frames carry their action in byte 4: A0, A1 or A2.
     */
    public static boolean isTargetData(byte[] data) {
        // A null frame or one shorter than 5 bytes is never target data, so byte 4 is read only
        // when it exists.
        if (data == null || data.length < 5) {
            return false;
        }
        // The mask makes the value 0..255, so 0xA0 compares as 160 rather than the signed byte
        // -96.
        int action = data[4] & 0xFF;
        return action == 0xA0 || action == 0xA1 || action == 0xA2;
    }
}
