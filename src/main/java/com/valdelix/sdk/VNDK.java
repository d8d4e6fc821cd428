/*
 * Declares native entry points in the vison_main library, loaded by the static block on first use.
 * They are grouped as video, audio and USB stream calls, each declared as create, add, get-frame
 * and release, followed by decoding, JPEG and YUV conversion, and conversion of detection and
 * track data. All results come from native code.
 */
package com.valdelix.sdk;

import java.nio.ByteBuffer;

public class VNDK {
    static {
        // A load failure here makes every method of the class unusable.
        System.loadLibrary("vison_main");
    }

    public static native String getVersion();

    /**
     * 视频相关接口
     */
    public static native void createVideoStream(int structureType);

    public static native void addVideoStream(byte[] bytes, int length);

    /**
     * One of two ways to fetch a video frame: as an FHFrameInfo object here, or as a raw byte
     * array with an int[] argument in the next method.
     */
    public static native FHFrameInfo getVideoOneFrame(boolean isVideoInfinite);

    public static native byte[] getVideoOneFrameByByteArray(boolean isVideoInfinite, int[] data);

    public static native void releaseVideoStream();

    /**
     * 音频相关接口
     */
    public static native void createAudioStream();

    public static native void addAudioStream(byte[] bytes, int length);

    public static native byte[] getAudioOneFrame();

    public static native void releaseAudioStream();

    /**
     * USB相关接口
     */
    public static native void createUsbStream();

    public static native void addUsbStream(byte[] bytes, int length);

    public static native byte[] getUsbOneFrame(int[] length);

    public static native void releaseUsbStream();

    public static native void add872Stream(byte[] bytes, int length);
    /**
     * 解码
     */
    public static native boolean initDecode(int width);

    public static native Define.FrameInfo decodeFrame(byte[] frame);

    public static native boolean decodeFrameByByteArray(byte[] frame, int length, int[] wh, ByteBuffer data);

    public static native void releaseDecode();

    /**
     * 转码接口
     */
    public static native int getJPEGPixels(byte[] data, int length, int[] wh);

    public static native int convertJPEGToI420(byte[] jpeg, int jpegLength, byte[] i420Buf, int width, int height);

    public static native void convertNV12ToI420(byte[] nv12, byte[] i420, int width, int height);


    /**
     * 目标检测与跟踪数据处理
     */
    public static native TargetDetectionBean convertTargetDetectionData(byte[] data);

    public static native TargetDetectionBean.TrackResult convertReceiveTrackData(byte[] data);

    /**
     * The reverse of convertReceiveTrackData: it turns a TrackResult into bytes, where that method
     * turns bytes into a TrackResult.
     */
    public static native byte[] convertSendTrackData(TargetDetectionBean.TrackResult trackResult);


    public static native void testData(int[] data);

    public static native void setShowLog(boolean show);
}
