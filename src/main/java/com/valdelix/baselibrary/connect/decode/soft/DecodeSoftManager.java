/*
 * Decodes compressed video frames in software through the VNDK native library and hands each raw
 * result either to FrameCacheManager's play queue or to a registered frame listener. initDecode
 * must run first and picks the codec mode from PlayInfo.streamType, and release frees the native
 * decoder and drops the single shared instance. Each successful decode ticks the frame rate in
 * StreamInfoManager and pushes new dimensions there only when the frame size changes.
 */
package com.valdelix.baselibrary.connect.decode.soft;

import com.valdelix.baselibrary.connect.GetStreamManager;
import com.valdelix.baselibrary.connect.decode.StreamInfoManager;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.sdk.Define;
import com.valdelix.sdk.VNDK;

import java.nio.ByteBuffer;

public class DecodeSoftManager {

    /**
     * Volatile for the double-checked locking in getInstance; release sets it back to null.
     */
    private static volatile DecodeSoftManager mInstance;

    /**
     * 0 until the first success, so the first decoded frame always counts as a size change.
     */
    private int lastFrameWidth = 0;
    private int lastFrameHeight = 0;

    /**
     * Filled by the native decoder with output width, height and byte length of the decoded frame,
     * in that order.
     */
    private final int[] deInfo = new int[3];
    /**
     * Direct 2 MiB buffer the native decoder writes the decoded frame into; it is cleared before
     * each decode and read back from position 0.
     */
    private final ByteBuffer deBuffer = ByteBuffer.allocateDirect(1024 * 1024 * 2);
    /**
     * Reallocated only on a size change and handed out as is, so at an unchanged size the next
     * successful decode overwrites the array already given to the cache or listener.
     */
    private byte[] deBytes = null;
    private GetStreamManager.OnUpdateFrameListener onUpdateFrameListener;

    private DecodeSoftManager() {
    }

    public static DecodeSoftManager getInstance() {
        if (mInstance == null) {
            synchronized (DecodeSoftManager.class) {
                if (mInstance == null) {
                    mInstance = new DecodeSoftManager();
                }
            }
        }
        return mInstance;
    }

    private volatile boolean isDecoding = false;


    /**
     * 初始化软解码器
     */
    public void initDecode() {
        // H264, H264_VGA and YUV streams all open mode 0, H265 opens mode 1, and any other stream
        // type opens no decoder; a failed open throws RuntimeException.
        if (PlayInfo.streamType == PlayInfo.StreamType.H264 || PlayInfo.streamType == PlayInfo.StreamType.H264_VGA
                || PlayInfo.streamType == PlayInfo.StreamType.YUV) {
            if (!VNDK.initDecode(0)) {
                throw new RuntimeException("初始化软解码器失败");
            }
        }
        if (PlayInfo.streamType == PlayInfo.StreamType.H265) {
            if (!VNDK.initDecode(1)) {
                throw new RuntimeException("初始化h265软解码器失败");
            }
        }
    }

    /**
     * 软解码
     *
     * @param bytes 原始帧数据
     * @return 是否解码成功
     */
    public boolean decodeFrameByByteArray(byte[] bytes) {

        long startDecodeTime = System.currentTimeMillis();

        isDecoding = true;
        deBuffer.clear();
        if (VNDK.decodeFrameByByteArray(bytes, bytes.length, deInfo, deBuffer)) {

            StreamInfoManager.getInstance().setFps();

            int outPutWidth = deInfo[0];
            int outPutHeight = deInfo[1];
            int yuvLen = deInfo[2];

            // Only a size change updates StreamInfoManager and allocates deBytes with yuvLen
            // bytes, e.g. going from 640x480 to 1280x720 replaces the array, while later 1280x720
            // frames reuse it.
            if ((lastFrameWidth != outPutWidth || lastFrameHeight != outPutHeight)) {
                StreamInfoManager.getInstance().setFrameWidth(outPutWidth);
                StreamInfoManager.getInstance().setFrameHeight(outPutHeight);
                deBytes = new byte[yuvLen];
            }

            lastFrameWidth = outPutWidth;
            lastFrameHeight = outPutHeight;

            deBuffer.position(0);
            deBuffer.get(deBytes, 0, yuvLen);

            // With caching on, the frame is queued together with its size; otherwise it goes to
            // the listener, or is dropped if none is set.
            if (FrameCacheManager.getInstance().isCacheFrameEnable()) {
                //开启播放队列
                FrameCacheManager.getInstance().schedule();
                FrameCacheManager.getInstance().setWidthAndHeight(outPutWidth, outPutHeight);
                FrameCacheManager.getInstance().offer(deBytes);
            } else {
                if (onUpdateFrameListener != null) {
                    onUpdateFrameListener.onUpdateFrame(outPutWidth, outPutHeight, deBytes);
                }
            }
            isDecoding = false;
            return true;

        } else {

            isDecoding = false;
            LogUtils.e("解码失败");
            LogManager.getInstance().addLog("解码失败");
            return isDecoding;

        }
    }

    /**
     * 软解码
     *
     * @param bytes 原始帧数据
     * @return 是否解码成功
     */
    public boolean decodeFrame(byte[] bytes) {

        long startDecodeTime = System.currentTimeMillis();

        isDecoding = true;
        // Unlike decodeFrameByByteArray, the decoder returns its own FrameInfo whose frame array
        // is passed on directly, with no scratch buffer or copy; a null frame marks failure.
        Define.FrameInfo info = VNDK.decodeFrame(bytes);
        if (info.getFrame() != null) {

            StreamInfoManager.getInstance().setFps();

            int outPutWidth = info.getWidth();
            int outPutHeight = info.getHeight();

            if ((lastFrameWidth != outPutWidth || lastFrameHeight != outPutHeight)) {
                StreamInfoManager.getInstance().setFrameWidth(outPutWidth);
                StreamInfoManager.getInstance().setFrameHeight(outPutHeight);
            }

            lastFrameWidth = outPutWidth;
            lastFrameHeight = outPutHeight;

            if (FrameCacheManager.getInstance().isCacheFrameEnable()) {
                //开启播放队列
                FrameCacheManager.getInstance().schedule();
                FrameCacheManager.getInstance().setWidthAndHeight(outPutWidth, outPutHeight);
                FrameCacheManager.getInstance().offer(info.getFrame());
            } else {
                if (onUpdateFrameListener != null) {
                    onUpdateFrameListener.onUpdateFrame(outPutWidth, outPutHeight, info.getFrame());
                }
            }
            isDecoding = false;
            return true;
        } else {

            isDecoding = false;
            LogUtils.e("解码失败");
            LogManager.getInstance().addLog("解码失败");
        }
        return isDecoding;
    }

    /**
     * Frees the native decoder and clears the singleton, so the next getInstance builds a new
     * manager that needs initDecode again.
     */
    public void release() {
        VNDK.releaseDecode();
        mInstance = null;
        lastFrameWidth = 0;
        lastFrameHeight = 0;
        deBuffer.clear();
    }

    public void setOnUpdateFrameListener(GetStreamManager.OnUpdateFrameListener onUpdateFrameListener) {
        this.onUpdateFrameListener = onUpdateFrameListener;
    }

}
