/*
 * Splits a framed byte packet into typed payloads for an AnalysisListener, keyed by the type byte
 * at index 3. parse copies the payload, which starts at index 4 and excludes the final byte. It
 * then either slices fixed fields out of that payload or forwards it whole under one of the TYPE_
 * codes. check tests the final byte against an XOR of the bytes from index 2 up to it, so callers
 * can run it before parse.
 */
package com.valdelix.gpspro.parse;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.utils.ObjectUtils;

public class LiHuangParse extends Parse {
    public static final int TYPE_PLANE_V = 8000;
    public static final int TYPE_CONTROL_V = 8001;
    public static final int TYPE_LOCATION = 8002;
    public static final int TYPE_GPS_NUMBER = 8003;
    public static final int TYPE_HEAD_ANGLE = 8004;
    public static final int TYPE_HEAD_HORIZONTAL_ANGLE = 8015;
    public static final int TYPE_DRONE_STATUS = 8012;
    public static final int TYPE_SETTING_STATUS = 8013;
    public static final int TYPE_ELEVATION_INFO = 8016;//海拔等信息
    public static final int TYPE_SEARCH_PHOTO = 8017;//照片查询
    public static final int TYPE_SEARCH_VIDEO = 8018;//视频查询
    public static final int TYPE_INFO_FOLLOW = 8019;//追随信息
    public static final int TYPE_POINT_FLY = 8020; //定点飞行信息
    public static final int TYPE_FLY_ALERT = 8021; //飞控告警信息
    public static final int TYPE_CORRECT_ALERT = 8022; //校正告警信息

    public static void parse(AnalysisListener listener, byte[] data) {
        if (listener == null) {
            return;
        }
        if (data == null || data.length < 5) {
            return;
        }

        byte type = data[3];
        // Payload length is frame length minus 5: the four header bytes and the trailing check
        // byte are dropped, e.g. a 12-byte frame yields indexes 4 to 10, 7 bytes.
        byte[] buf = new byte[data.length - 5];
        System.arraycopy(data, 4, buf, 0, buf.length);
        String head = ObjectUtils.bytesToHexString(new byte[]{type});
        switch (head) {
            case "00": //飞机电量，遥控器电量，飞机状态
                // Needs three payload bytes, so only frames of 8 bytes or more are split; shorter
                // ones are ignored without a callback.
                if (buf.length < 3) {
                    break;
                }
                listener.data(TYPE_PLANE_V, new byte[]{buf[0]});
                listener.data(TYPE_CONTROL_V, new byte[]{buf[1]});
                listener.data(TYPE_DRONE_STATUS, new byte[]{buf[2]});
                break;
            case "01": //经纬度，卫星数，航向角，云台角度
                // Needs 13 payload bytes, so a frame of at least 18: 8 for location, 1 for the
                // satellite count, then 2 and 2 for the two angles.
                if (buf.length < 13) {
                    break;
                }
                listener.data(TYPE_LOCATION, new byte[]{buf[0], buf[1], buf[2], buf[3], buf[4], buf[5], buf[6], buf[7]});
                listener.data(TYPE_GPS_NUMBER, new byte[]{buf[8]});
                listener.data(TYPE_HEAD_ANGLE, new byte[]{buf[9], buf[10]});
                listener.data(TYPE_HEAD_HORIZONTAL_ANGLE, new byte[]{buf[11], buf[12]});
                break;
            case "07":
                listener.data(TYPE_INFO_FOLLOW, buf);
                break;
            case "02":
                listener.data(TYPE_ELEVATION_INFO, buf);
                break;
            case "03":
                listener.data(TYPE_SEARCH_PHOTO, buf);
                break;
            case "04":
                listener.data(TYPE_SEARCH_VIDEO, buf);
                break;
            case "08":
                listener.data(TYPE_POINT_FLY, buf);
                break;
            case "05":
                listener.data(TYPE_FLY_ALERT, buf);
                break;
            case "06":
                // Type 06 reports under the same code as 05 but with a null payload, so listeners
                // of TYPE_FLY_ALERT must accept null.
                listener.data(TYPE_FLY_ALERT, null);
                break;
            case "0c":
                listener.data(TYPE_CORRECT_ALERT, buf);
                break;
            case "0b":
                listener.data(TYPE_SETTING_STATUS, buf);
                break;
        }
    }

    /**
     * 校验数据
     */
    public static boolean check(byte[] data) {
        int code = 0;
        // XOR starts at index 2 and stops before the last byte; with bytes 0x03 and 0x01 there the
        // result is 0x02, which the last byte must equal. Negative bytes are sign-extended on both
        // sides, so the int comparison matches the byte-level XOR.
        for (int i = 2; i < data.length - 1; i++) {
            code ^= data[i];
        }
        boolean re = code == data[data.length - 1];
        return re;
    }
}
