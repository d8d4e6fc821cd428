/*
 * Handles two frame shapes. A frame starting with 102 and 0xFF stores byte 2 as the application's
 * drone type. An exactly 10-byte frame goes whole to the listener, and anything else is dropped.
 */
package com.valdelix.gpspro.parse;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.gpspro.app.MyApplication;

public class VisonNormalParse extends Parse {

    public static final int TYPE_PLANE_V = 10000;
    public static final int TYPE_PLANE_DRONE = 10001;

    public static void parse(AnalysisListener listener, byte[] data) {
        if (data.length >= 3 && data[0] == 102 && data[1] == -1) {
            MyApplication.lhDroneNormalType = data[2];
        } else if (data.length == 10) {
            if (listener != null) {
                listener.data(TYPE_PLANE_V, data);
            }
        }
    }

}
