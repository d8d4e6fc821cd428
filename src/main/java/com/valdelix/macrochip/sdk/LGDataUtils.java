/*
 * Declares native converters from the LGDataUtils library, loaded by the static block on first use
 * of the class. They come in two directions. The convert methods that take a bean, such as
 * convertControl, convertCycle and convertFlyLine, return a byte array. The convertGet and
 * convertHy parsers take a byte array and return a bean of a fixed type. No Java code here checks
 * the input or builds the result, so the native side decides all encoding and parsing.
 */
package com.valdelix.macrochip.sdk;

import com.valdelix.macrochip.mode.Hy1BBean;
import com.valdelix.macrochip.mode.HyABBean;
import com.valdelix.macrochip.mode.HyExtendBean;
import com.valdelix.macrochip.mode.LGControlBean;
import com.valdelix.macrochip.mode.LGControlHyBean;
import com.valdelix.macrochip.mode.LGCycleBean;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.mode.LGGetCycleBean;
import com.valdelix.macrochip.mode.LGGetFlyLineBean;
import com.valdelix.macrochip.mode.LGGetSettingBean;
import com.valdelix.macrochip.mode.LGInfo3BHyBean;
import com.valdelix.macrochip.mode.LGInfo3BHyBean2;
import com.valdelix.macrochip.mode.LGInfo3HyBean;
import com.valdelix.macrochip.mode.LGInfo9CBean;
import com.valdelix.macrochip.mode.LGPlaneBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean2;
import com.valdelix.macrochip.mode.LGPlaneHyBean;
import com.valdelix.macrochip.mode.LGSettingBean;
import com.valdelix.macrochip.mode.LGTestBean;

public class LGDataUtils {
    static {
        // If loading fails, the class cannot initialize, so no converter in this class is
        // callable.
        System.loadLibrary("LGDataUtils");
    }

    public static native String getVersion();


    /**
     * 生成协议
     */
    public static native byte[] convertControl(LGControlBean lgControlBean);

    public static native byte[] convertSetInfo(LGSettingBean lgSettingBean);

    public static native byte[] convertExtend(HyExtendBean lgSettingBean);

    public static native byte[] convertHyControl(LGControlHyBean lgControlHyBean);

    public static native byte[] convertHy1BSetInfo(Hy1BBean lgSettingBean);

    /*航线飞行*/
    public static native byte[] convertCycle(LGCycleBean lgCycleBean);

    public static native byte[] convertFlyLine(LGFlyLineBean lgFlyLineBean);

    /**
     * 数据解析
     */
    public static native LGTestBean convertGetTestInfo(byte[] bean);  //字节数组转实体

    public static native LGPlaneGpsBean convertGetPlaneGpsInfo(byte[] bean);  //字节数组转实体

    /**
     * Takes the same byte[] input as convertGetPlaneGpsInfo but returns the separate
     * LGPlaneGpsBean2 type, so the caller picks the bean type by choosing the method.
     */
    public static native LGPlaneGpsBean2 convertGetPlaneGpsInfo2(byte[] bean);  //字节数组转实体

    public static native LGPlaneBean convertGetPlaneInfo(byte[] bean);  //字节数组转实体

    public static native LGPlaneHyBean convertGetPlaneHyInfo(byte[] bean);  //字节数组转实体

    public static native HyABBean convertHyABGetSetInfo(byte[] bean);

    public static native LGInfo9CBean convertLGGetInfo9C(byte[] bean);

    public static native LGGetSettingBean convertGetSetInfo(byte[] bean);

    public static native LGGetCycleBean convertGetCycle(byte[] bean);

    public static native LGGetFlyLineBean convertGetFlyLine(byte[] bean);

    public static native LGInfo3HyBean convertGetHyInfo3(byte[] bean);

    public static native LGInfo3BHyBean convertGetHyInfo3B(byte[] bean);
    /**
     * The same pairing as the GPS parsers: both convertGetHyInfo3B methods take byte[] and differ
     * only in the bean type they return.
     */
    public static native LGInfo3BHyBean2 convertGetHyInfo3B2(byte[] bean);



}
