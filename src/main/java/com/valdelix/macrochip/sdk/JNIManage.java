/*
 * Declares static native entry points bound to the detector-lib library, which the static block
 * loads when the class is first initialized. Every method except handConvert is native, so its
 * result comes entirely from the library and none of its behavior is defined here. handConvert is
 * the only Java logic: it turns an int code into a display label.
 */
package com.valdelix.macrochip.sdk;

public class JNIManage {

    static {
        // Runs once during class initialization; if the library cannot be loaded,
        // UnsatisfiedLinkError is thrown and later uses of the class fail with
        // NoClassDefFoundError.
        System.loadLibrary("detector-lib");
    }

    public static native int stitchImage(String[] file, String out);

    public static native String stringFromJNI();

    public static native void unLoadDetectorHand();

    public static native void initHandFilePath(String filePath);

    public static native int detectorHandByPath(String imagePath);

    public static native int detectorHand(int w, int h, byte[] yuv, boolean flip);

    public static native int detectorHandByJpeg(byte[] data, boolean front);

    public static native void convertYuvToARGB(byte[] data, int width, int height, int[] out);

    // 设置图像
    public static native boolean setYUVData(byte[] data, int width, int height, int[] p_succ, boolean front,int[] dectect);

    // 设置图像
    public static native boolean setJpegData(byte[] data, int[] p_succ, boolean front,int[] detect);

    // 人脸识别
    public static native void checkPeople(byte[] data, int width, int height, int[] p_succ,int[] dectect);

    public static native void checkPeopleByImage(String path, int[] p_succ,int[] dectect);

    //初始化跟随相关变量
    public static native void obstacleInit(int follow_mode, double x, double y, int w, int h);

    //跟随失败计数
    public static native float getLoseValue();

    //跟随时处理图像
    public static native int obstacle(int w, int h, byte[] yuv);

    public static native int obstacleByJpeg(byte[] jpeg);

    //返回当前硬件对应缩放比例
    public static native float getCurrentScaleFactor();

    //释放跟随
    public static native void obstacleRelease();

    //取消跟随
    public static native void cancelFollow();

    //测试
    public static native void testImage(String filePath, int p1, int p2, int[] p_succ, boolean front,int[] detect);


    /**
     * Maps codes 0 to 5 and -1 to -3 to fixed labels, for example 3 gives "向下" and -1 gives
     * "找不到手". Any other id, such as 6 or -4, matches no case and keeps the initial "-未知-". Each
     * case ends in break, so exactly one label is assigned.
     */
    public static String handConvert(int id) {
        String automaticMode = "-未知-";
        switch (id) {
            case 0:
                automaticMode = "录像";
                break;
            case 1:
                automaticMode = "拍照";
                break;
            case 2:
                automaticMode = "向上";
                break;
            case 3:
                automaticMode = "向下";
                break;
            case 4:
                automaticMode = "向左";
                break;
            case 5:
                automaticMode = "向右";
                break;
            case -1:
                automaticMode = "找不到手";
                break;
            case -2:
                automaticMode = "找不到脸";
                break;
            case -3:
                automaticMode = "手势结果错误";
                break;
        }
        return automaticMode;
    }
}
