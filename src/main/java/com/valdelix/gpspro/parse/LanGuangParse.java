/*
 * Dispatches one LanGuang frame. parse strips the header and the trailing XOR byte, and frame maps
 * the function word to a TYPE_ constant and hands the payload to the listener. Unknown function
 * words are dropped. The 0xAB reply also sets MyApplication.lgDroneType, which LauncherActivity
 * waits on before it opens the LanGuang screen.
 */
package com.valdelix.gpspro.parse;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.sdk.LGDataUtils;

import java.util.Arrays;

public class LanGuangParse extends Parse {

    public static final int TYPE_PLANE_INFO = 3000;//8B 飞机状态
    public static final int TYPE_CYCLE = 3001;//83 环绕回复
    public static final int TYPE_GPS = 3002;//8C GPS
    public static final int TYPE_FLY_LINE = 3003;//84 航点回复
    public static final int TYPE_SETTING = 3004;//8A, AB 设置回显
    public static final int TYPE_INFO_3 = 3005;//8E
    public static final int TYPE_INFO_3B = 3006;//8F
    public static final int TYPE_TEST = 3007;//8D 测试数据

    /**
     * Frames are 0x58, function word, payload length, payload, XOR: a frame is length + 4 bytes.
     * Takes the one whole frame that MyApplication cuts; its payload goes to the listener under its
     * function word.
     */
    public static void parse(AnalysisListener listener, byte[] data) {
        // For example, a 7-byte frame with a 3-byte payload gives copyOfRange(data, 3, 6), which
        // is bytes 3 to 5; the XOR byte is left out.
        frame(listener, data[1] & 0xFF, Arrays.copyOfRange(data, 3, data.length - 1));
    }

    private static void frame(AnalysisListener listener, int function, byte[] payload) {
        int type;
        switch (function) {
            case 0x8B:
                type = TYPE_PLANE_INFO;
                break;
            case 0x83:
                type = TYPE_CYCLE;
                break;
            case 0x8C:
                type = TYPE_GPS;
                break;
            case 0x84:
                type = TYPE_FLY_LINE;
                break;
            case 0xAB: // 飞机型号, stored even with no listener; AB is the settings echo carrying it: falls through
                // trim removes padding around the name, so an all-blank name leaves an empty
                // string and the launcher keeps waiting until its timeout.
                MyApplication.lgDroneType = LGDataUtils.convertHyABGetSetInfo(payload).getUavNameStr().trim();
            case 0x8A:
                type = TYPE_SETTING;
                break;
            case 0x8E:
                type = TYPE_INFO_3;
                break;
            case 0x8F:
                type = TYPE_INFO_3B;
                break;
            case 0x8D:
                type = TYPE_TEST;
                break;
            default:
                return;
        }
        // A null listener is allowed; the model name above is still stored.
        if (listener != null) {
            listener.data(type, payload);
        }
    }
}
