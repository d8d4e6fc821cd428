/*
 * Decodes H.264 or H.265 with an asynchronous Android MediaCodec and delivers raw YUV frames.
 * isSupportHardDecode() picks the MIME type from PlayInfo.streamType, stores the first matching
 * decoder's MediaCodecInfo and applies a manufacturer check. That stored info is needed by
 * getColorFormat(), which initDecode() calls, so isSupportHardDecode() must run before
 * initDecode(). decodeFrame() only queues compressed frames; the codec pulls them in its input
 * callback. On output it copies the frame, converts NV12 to I420 when needed, counts it in
 * StreamInfoManager, and passes it either to FrameCacheManager or directly to the listener.
 */
package com.valdelix.baselibrary.connect.decode.hard;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.GetStreamManager;
import com.valdelix.baselibrary.connect.decode.StreamInfoManager;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.sdk.VNDK;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class DecodeHardManager {

    private static DecodeHardManager mInstance;

    private DecodeHardManager() {
    }

    public static DecodeHardManager getInstance() {
        if (mInstance == null) {
            synchronized (DecodeHardManager.class) {
                if (mInstance == null) {
                    mInstance = new DecodeHardManager();
                }
            }
        }
        return mInstance;
    }

    public static final String MIME_TYPE_H264 = "video/avc";
    public static final String MIME_TYPE_H265 = "video/hevc";
    private String mMimeType = MIME_TYPE_H264;
    /**
     * Stays 0 when the codec offers neither planar nor semi-planar YUV 4:2:0.
     */
    private int mColorFormat = 0;

    private MediaCodec mCodec;
    private MediaCodecInfo mCodecInfo;
    private long startTime;
    /**
     * Holds compressed frames between decodeFrame() and the codec's input callback; when 1024
     * frames are waiting, offer drops the new one.
     */
    private final LinkedBlockingQueue<byte[]> inputQueue = new LinkedBlockingQueue<>(1024);
    private int frameWidth = 0;
    private int frameHeight = 0;

    private GetStreamManager.OnUpdateFrameListener onUpdateFrameListener;

    /**
     * 初始化解码器参数
     */
    public void initDecode(String mimeType) {

        // Set before getColorFormat() because the capability lookup is done for this type.
        mMimeType = mimeType;

        try {

            // getColorFormat() dereferences mCodecInfo, which only isSupportHardDecode() assigns;
            // without that earlier call a NullPointerException is thrown, and the IOException
            // catch does not handle it.
            mColorFormat = getColorFormat();

            // 以1280 x 720为例
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(mMimeType, 1280, 720);
            // 设置颜色格式
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);

            // 创建解码器
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            // The 1280 x 720 size is only used to choose and configure a decoder; the real frame
            // size arrives in onOutputFormatChanged. A null name leaves mCodec null, and release()
            // then skips the codec.
            String name = mediaCodecList.findDecoderForFormat(mediaFormat);
            LogUtils.d("解码器", "当前使用的 name is " + name, mMimeType, mColorFormat);
            LogManager.getInstance().addLog("创建解码器 :" + name);
            if (name == null) {
                LogUtils.e("硬解码创建失败 MimeType:" + mMimeType + "ColorFormat :" + mColorFormat + " error: no decoder");
                return;
            }
            mCodec = MediaCodec.createByCodecName(name);

            // 设置测量时间
            startTime = System.nanoTime();
            // 设置解码回调
            mCodec.setCallback(mCallback);
            // 配置
            mCodec.configure(mediaFormat, null, null, 0);
            // The callback is set before configure, which puts the codec in asynchronous mode;
            // after start the codec begins calling mCallback for free input buffers.
            mCodec.start();
        } catch (IOException e) {
            LogManager.getInstance().addLog("硬解码创建失败 :" + e.getMessage());
            LogUtils.e("硬解码创建失败 MimeType:" + mMimeType + "ColorFormat :" + mColorFormat + " error:" + e.getMessage());
        }
    }

    public void release() {
        if (mCodec != null) {
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        }
        inputQueue.clear();

        // The next getInstance() builds a fresh object with no codec info, so
        // isSupportHardDecode() has to run again before initDecode().
        mInstance = null;
    }

    /**
     * 解码
     *
     * @param buffer buffer
     * @return boolean
     */
    public boolean decodeFrame(byte[] buffer) {
        // Always returns true, even when the queue is full and the frame is dropped.
        inputQueue.offer(buffer);
        return true;
    }

    /**
     * Runs on the codec's own thread: the input side consumes inputQueue and the output side
     * produces frames for the cache or the listener.
     */
    MediaCodec.Callback mCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {

            // Non-blocking; when no frame is waiting the buffer is still queued with size 0, so
            // its index goes back to the codec.
            byte[] poll = inputQueue.poll();

            // Timestamp in microseconds since initDecode(); for example, 2.5 s after start gives
            // 2500000.
            long pts = (System.nanoTime() - startTime) / 1000;
            if (poll != null) {
                ByteBuffer inputBuffer = codec.getInputBuffer(index);

                if (inputBuffer != null) {
                    inputBuffer.clear();
                    // An oversized frame is discarded, but the buffer is queued empty so the index
                    // is handed back.
                    if (poll.length > inputBuffer.capacity()) {
                        LogUtils.e("frame larger than inputBuffer: " + poll.length);
                        codec.queueInputBuffer(index, 0, 0, pts, 0);
                        return;
                    }
                    // 限定输入缓冲区的最大位置为poll的长度（除去偏移量）。
                    inputBuffer.limit(poll.length);
                    // 把poll放进inputBuffer中，这里没有设置偏移量。
                    inputBuffer.put(poll, 0, poll.length);
                    codec.queueInputBuffer(index, 0, poll.length, pts, 0);
                } else {
                    LogUtils.e("inputBuffer is null");
                }
            } else {
                LogUtils.e("data is null");
                // 没有数据时提交空缓冲区
                codec.queueInputBuffer(index, 0, 0, pts, 0);
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {

            ByteBuffer outputBuffer = codec.getOutputBuffer(index);
            if (outputBuffer == null) {
                LogUtils.e("outputBuffer is null");
                codec.releaseOutputBuffer(index, false);
                return;
            }
            // 设置 缓存区的位置和限制
            outputBuffer.position(info.offset);
            // Limits the buffer to the valid region so get() copies exactly info.size bytes
            // starting at info.offset.
            outputBuffer.limit(info.offset + info.size);
            // 获取数据
            byte[] outFrame = new byte[info.size];
            // The copy must happen before releaseOutputBuffer, because the codec reuses the buffer
            // once it is released.
            outputBuffer.get(outFrame);

            // 释放输出缓冲区
            codec.releaseOutputBuffer(index, false);
            // 清空 ByteBuffer 的状态
            outputBuffer.clear();

            // One count per decoded frame; StreamInfoManager clears the count each second, so the
            // count becomes frames per second.
            StreamInfoManager.getInstance().setFps();

            // NV12 需要先转换成 I420
            if (mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                byte[] dstFrame = new byte[outFrame.length];
                // Turns the interleaved UV plane into separate U and V planes of the same total
                // length, using the size from the last format change. A 1280 x 720 frame is 1280 *
                // 720 * 3 / 2 = 1382400 bytes either way.
                VNDK.convertNV12ToI420(outFrame, dstFrame, frameWidth, frameHeight);

                if (FrameCacheManager.getInstance().isCacheFrameEnable()) {
                    // schedule() starts the poller only on its first call, and the size is
                    // refreshed before each frame is queued.
                    FrameCacheManager.getInstance().schedule();
                    FrameCacheManager.getInstance().setWidthAndHeight(frameWidth, frameHeight);
                    FrameCacheManager.getInstance().offer(dstFrame);
                }else {
                    if (onUpdateFrameListener != null) {
                        onUpdateFrameListener.onUpdateFrame(frameWidth, frameHeight, dstFrame);
                    }
                }

            } else {
                // Planar output is already I420 and is passed on unchanged.
                if (FrameCacheManager.getInstance().isCacheFrameEnable()) {
                    FrameCacheManager.getInstance().schedule();
                    FrameCacheManager.getInstance().setWidthAndHeight(frameWidth, frameHeight);
                    FrameCacheManager.getInstance().offer(outFrame);
                }else {
                    if (onUpdateFrameListener != null) {
                        onUpdateFrameListener.onUpdateFrame(frameWidth, frameHeight, outFrame);
                    }
                }
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            LogUtils.e("异步解码错误: " + e.getMessage());
            LogManager.getInstance().addLog("异步解码错误 :" + e.getMessage());
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat media) {
            // The actual decoded size; until this first fires, width and height are 0.
            frameWidth = media.getInteger(MediaFormat.KEY_WIDTH);
            frameHeight = media.getInteger(MediaFormat.KEY_HEIGHT);
            StreamInfoManager.getInstance().setFrameWidth(frameWidth);
            StreamInfoManager.getInstance().setFrameHeight(frameHeight);
        }
    };

    /**
     * 检查时候是硬解码器
     *
     * @return boolean
     **/
    public boolean isSupportHardDecode() {
        // initDecode() later overwrites this type with its own argument.
        if (PlayInfo.streamType == PlayInfo.StreamType.H265) {
            mMimeType = MIME_TYPE_H265;
        } else {
            mMimeType = MIME_TYPE_H264;
        }

        // 获取支持的编解码器列表
        MediaCodecList mcList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        // 其中包含所有的编解码器
        MediaCodecInfo[] infos = mcList.getCodecInfos();

        // The first decoder in list order that declares the type is the one kept and checked, and
        // the search stops there; if no decoder declares it, the result is false.
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mMimeType)) {
                    String name = info.getName();
                    mCodecInfo = info;
                    LogUtils.d("解码器", "codec:" + name + ",MIME=" + type);
                    LogManager.getInstance().addLog("查找硬件的解码器 :" + name);
                    return skitChip(name.toUpperCase());
                }
            }
        }
        return false;
    }

    /**
     * 跳过部分的解码器
     * 返回false为软快
     *
     * @param codecName 解码器的名字
     * @return boolean
     */
    private boolean skitChip(String codecName) {
        // Returns false for any device whose manufacturer contains one of the four listed names,
        // whatever the codec; otherwise the choice goes to BaseApplication.setDecodeType(). The
        // codec name is only logged.
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        LogManager.getInstance().addLog("解码器：设备：" + manufacturer + " 解码器：" + codecName);
        LogUtils.d("解码器：设备：" + manufacturer + " 解码器：" + codecName);

        if (manufacturer.contains("ONEPLUS")) {
            return false;
        } else if (manufacturer.contains("VIVO")) {
            return false;
        } else if (manufacturer.contains("OPPO")) {
            return false;
        } else if (manufacturer.contains("XIAOMI")) {
            return false;
        }

        return BaseApplication.getInstance().setDecodeType();
    }

    public void setOnUpdateFrameListener(GetStreamManager.OnUpdateFrameListener onUpdateFrameListener) {
        this.onUpdateFrameListener = onUpdateFrameListener;
    }

    /**
     * 读取支持的列表
     */
    public void readList() {
        // 获取支持的编解码器列表
        MediaCodecList mcList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        // 其中包含了所有的编解码器
        MediaCodecInfo[] infos = mcList.getCodecInfos();

        LogUtils.e("解码器列表：");

        // Logs decoders and then encoders; within each group, names starting with "OMX.google" are
        // listed as software and all others as hardware.
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder()) {
                continue;
            }

            String name = info.getName();

            if (!name.startsWith("OMX.google")) {
                continue;
            }
            LogUtils.e("软解->" + name);
        }
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder()) {
                continue;
            }

            String name = info.getName();

            if (name.startsWith("OMX.google")) {
                continue;
            }
            LogUtils.e("硬解->" + name);
        }
        LogUtils.e("编码器列表：");
        for (MediaCodecInfo info : infos) {
            if (!info.isEncoder()) {
                continue;
            }

            String name = info.getName();

            if (!name.startsWith("OMX.google")) {
                continue;
            }
            LogUtils.e("软编->" + name);
        }
        for (MediaCodecInfo info : infos) {
            if (!info.isEncoder()) {
                continue;
            }

            String name = info.getName();

            if (name.startsWith("OMX.google")) {
                continue;
            }
            LogUtils.e("硬编->" + name);
        }
    }

    /**
     * Scans the stored codec's color formats in their declared order and returns the first that is
     * semi-planar or planar, or 0 if there is none. For example, a list of flexible, semi-planar,
     * planar gives semi-planar.
     */
    public int getColorFormat() {

        MediaCodecInfo.CodecCapabilities capabilities = mCodecInfo.getCapabilitiesForType(mMimeType);

        int colorFormat = 0;
        LogUtils.d("length-" + capabilities.colorFormats.length + "==" + Arrays.toString(capabilities.colorFormats));
        // The colorFormat == 0 condition ends the loop at the first match.
        for (int i = 0; i < capabilities.colorFormats.length && colorFormat == 0; i++) {
            int format = capabilities.colorFormats[i];
            switch (format) {
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                    colorFormat = format;
                    break;
                default:
                    LogUtils.d("Skipping unsupported color format " + format);
                    break;
            }
        }
        LogUtils.d("color format " + colorFormat);
        return colorFormat;
    }
}
