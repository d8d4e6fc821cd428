/*
 * Decodes framed packets by the type byte at index 3 and forwards their content to an
 * AnalysisListener under TYPE_ codes. Type 00 is cut into fixed two-byte, eight-byte and one-byte
 * fields read straight from the frame. The other types forward the payload between the header and
 * the last byte. Type 06 also records the drone type in the application, and unlike every other
 * type it does so even when no listener is given.
 */
package com.valdelix.gpspro.parse;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.gpspro.app.MyApplication;

public class VisonParse extends Parse {

    public static final int TYPE_PLANE_V = 4000;
    public static final int TYPE_CONTROL_V = 4001;
    public static final int TYPE_LOCATION = 4002;
    public static final int TYPE_GPS_NUMBER = 4003;
    public static final int TYPE_HEAD_ANGLE = 4004;
    public static final int TYPE_LEVEL_DISTANCE = 4005;
    public static final int TYPE_VERTICAL_DISTANCE = 4006;
    public static final int TYPE_LEVEL_SPEED = 4008;
    public static final int TYPE_VERTICAL_SPEED = 4007;
    public static final int TYPE_PHOTO_VIDEO = 4010;
    public static final int TYPE_SETTING_DATA = 4011;
    public static final int TYPE_DRONE_STATUS = 4012;
    public static final int TYPE_SETTING_STATUS = 4013;
    public static final int TYPE_MOTOR_INFO = 4014;

    public static void parse(AnalysisListener listener, byte[] data) {
        if (data == null || data.length < 5) {
            return;
        }
        byte type = data[3];
        // The payload excludes the four header bytes and the last byte, so its length is frame
        // length minus 5.
        byte[] buf = new byte[data.length - 5];
        System.arraycopy(data, 4, buf, 0, buf.length);
        String head = ObjectUtils.bytesToHexString(new byte[]{type}).toUpperCase();
        switch (head) {
            case "00": //电量，经纬度，卫星数，航向角，距离，速度
                // Fields are read from frame indexes 4 to 26, so the frame must hold 27 bytes;
                // shorter type 00 frames produce nothing.
                if (listener != null && data.length >= 27) {
                    listener.data(TYPE_PLANE_V, new byte[]{data[4], data[5]});
                    listener.data(TYPE_CONTROL_V, new byte[]{data[6], data[7]});
                    // Eight bytes at indexes 8 to 15 carry the position; index 16 alone is the
                    // satellite count.
                    listener.data(TYPE_LOCATION, new byte[]{data[8], data[9], data[10], data[11], data[12], data[13], data[14], data[15]});
                    listener.data(TYPE_GPS_NUMBER, new byte[]{data[16]});
                    listener.data(TYPE_HEAD_ANGLE, new byte[]{data[17], data[18]});
                    listener.data(TYPE_LEVEL_DISTANCE, new byte[]{data[19], data[20]});
                    listener.data(TYPE_VERTICAL_DISTANCE, new byte[]{data[21], data[22]});
                    listener.data(TYPE_LEVEL_SPEED, new byte[]{data[23], data[24]});
                    listener.data(TYPE_VERTICAL_SPEED, new byte[]{data[25], data[26]});
                }
                break;
            case "01": //拍照录像
                if (listener != null) {
                    listener.data(TYPE_PHOTO_VIDEO, buf);
                }
                break;
            case "02":
                if (listener != null) {
                    listener.data(TYPE_DRONE_STATUS, buf);
                }
                break;
            case "03":
                if (listener != null) {
                    listener.data(TYPE_SETTING_DATA, buf);
                }
                break;
            case "04":
                if (listener != null) {
                    listener.data(TYPE_MOTOR_INFO, buf);
                }
                break;
            case "05":
                if (listener != null) {
                    listener.data(TYPE_SETTING_STATUS, buf);
                }
                break;
            case "06": //  飞机类型
                // The length check at the top guarantees that index 4, the first payload byte,
                // exists; it is stored before the listener check so the type is kept even without
                // a listener.
                MyApplication.vsDroneType = data[4];
                if (listener != null) {
                    listener.data(TYPE_FACTORY_CODE, buf);
                }
                break;
        }
    }
}
