// Stand-in for the native library detector-lib behind com.valdelix.macrochip.sdk.JNIManage: detects nothing.
package com.valdelix.shadows;

import com.valdelix.macrochip.sdk.JNIManage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/** No hand, no tracked target, no obstacle. The void calls (initHandFilePath, obstacleInit, obstacleRelease) stay no-ops. */
@Implements(JNIManage.class)
public class ShadowJNIManage {

    /**
     * Robolectric runs this in place of the class's static initializer, so nothing in the real
     * static block runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** -1: no hand found. */
    @Implementation
    protected static int detectorHand(int w, int h, byte[] yuv, boolean flip) {
        return -1;
    }

    @Implementation
    protected static int detectorHandByJpeg(byte[] data, boolean front) {
        return -1;
    }

    /** true: the target is lost; no box in p_succ. */
    @Implementation
    protected static boolean setYUVData(byte[] data, int width, int height, int[] p_succ, boolean front, int[] dectect) {
        Arrays.fill(p_succ, 0);
        return true;
    }

    @Implementation
    protected static boolean setJpegData(byte[] data, int[] p_succ, boolean front, int[] detect) {
        Arrays.fill(p_succ, 0);
        return true;
    }

    /** 0: no obstacle. */
    @Implementation
    protected static int obstacle(int w, int h, byte[] yuv) {
        return 0;
    }

    @Implementation
    protected static int obstacleByJpeg(byte[] jpeg) {
        return 0;
    }

    @Implementation
    protected static float getCurrentScaleFactor() {
        return 1f;
    }
}
