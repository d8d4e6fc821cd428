/*
 * Decodes H.264 with a synchronous MediaCodec on a dedicated thread that starts when the singleton
 * is created. decodeFrame() queues compressed data, and frameAvailableSoon() adds one permit under
 * mSync and wakes the thread. The thread's loop spends one permit per pass: if input is waiting it
 * decodes one frame, otherwise it waits. decode() feeds one input buffer and reads at most one
 * output buffer, putting the YUV bytes and the current size into outputQueue, which getHardFrame()
 * drains. initCodec() has to succeed before the first decode, since decode() uses mCodec directly.
 */
package com.valdelix.baselibrary.connect.decode.hard;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import com.valdelix.baselibrary.connect.GetStreamManager;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.sdk.Define;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 硬解码的实现类
 */
public class DecodeHardSyncManager implements Runnable {

    private static DecodeHardSyncManager mInstance;

    public static DecodeHardSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new DecodeHardSyncManager();
        }
        return mInstance;
    }

    /**
     * The thread starts here, before initCodec(), and stays blocked in wait() until
     * frameAvailableSoon() is first called.
     */
    private DecodeHardSyncManager() {
        // 启动解码线程
        new Thread(this, this.getClass().getSimpleName()).start();
    }

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private MediaCodec mCodec;
    /**
     * BufferInfo
     **/
    private MediaCodec.BufferInfo mBufferInfo;
    // 超时时间
    private static final long DEFAULT_TIMEOUT_US = 30 * 1000L;
    // 互斥量
    private final Object mSync = new Object();
    // 最大队列
    private static final int MAX_QUEUE_SIZE = 50;
    // 获取一个阻塞队列实例
    private final ArrayBlockingQueue<byte[]> inputQueue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);
    /**
     * Holds decoded frames until getHardFrame() takes them; offer drops the frame when 50 are
     * already held.
     */
    private final ArrayBlockingQueue<Define.FrameInfo> outputQueue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);
    /**
     * 请求绘制
     **/
    private int mRequestDrain;
    /**
     * Zero until the first output format change, so frames decoded before it are queued with a 0 x
     * 0 size.
     */
    private int formatWidth = 0;
    private int formatHeight = 0;
    private GetStreamManager.OnUpdateFrameListener onUpdateFrameListener;


    /**
     * 初始化解码器
     */
    public void initCodec() {
        try {
            mBufferInfo = new MediaCodec.BufferInfo();
            // 以1280 x 720为例
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, 1280, 720);
            // 设置颜色格式
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);

            // 创建解码器
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            String name = mediaCodecList.findDecoderForFormat(mediaFormat);
            Log.d("解码器", "name is " + name);
            mCodec = MediaCodec.createByCodecName(name);
            LogUtils.d("mCodec", mCodec.getName());

            mCodec.configure(mediaFormat, null, null, 0);
            mCodec.start();
            LogUtils.d("DecodeHardManager 硬解码创建成功 ");
        } catch (Throwable throwable) {
            LogUtils.e("DecodeHardManager 硬解码创建失败 :" + throwable.getCause());
            throwable.printStackTrace();
        }
    }

    public void release() {
        if (mCodec != null) {
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        }
    }
    /**
     * 通知解码线程有新的帧可以处理，可在任意线程调用
     *
     * @return 总是返回 true
     */
    public boolean frameAvailableSoon() {
        synchronized (mSync) {
            // Each call adds one permit, so three calls before the thread wakes produce three
            // decode passes.
            mRequestDrain++;
            LogUtils.d("帧可用", mRequestDrain);
            mSync.notifyAll();
        }
        return true;
    }

    public void decodeFrame(byte[] buffer) {
        // Only queues the data; offer drops it when 50 are waiting, and the thread wakes only
        // after frameAvailableSoon().
        inputQueue.offer(buffer);
        LogUtils.d("线程循环 输入h264", inputQueue.size(), mRequestDrain);
    }


    /**
     * 解码的实现
     */
    @Override
    public void run() {
        boolean check;
        // 线程一直运行，直到被中断
        for (; ; ) {

            // The permit is read and decremented under the lock so increments from other threads
            // are not lost.
            synchronized (mSync) {
                check = false;

                if (mRequestDrain > 0) {
                    mRequestDrain--;
                    check = true;
                }
            }

            LogUtils.d("localRequestDrain = " + check);

            // A permit taken while the queue is empty is used up, and the thread then waits for
            // the next notify.
            if (check && inputQueue.size() > 0) {
                // 如果有数据，则解码
                byte[] poll = inputQueue.poll();
                decode(poll);
            } else {
                synchronized (mSync) {
                    // 阻塞线程
                    try {
                        // wait() releases mSync so frameAvailableSoon() can take it and notify; an
                        // interrupt ends the thread.
                        mSync.wait();
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
            }
        }
    }

    public void decode(byte[] h264) {

        // Waits up to 30000 µs (30 ms) for a free input buffer; if none comes free, the method
        // goes straight to the output side.
        int inputIndex = mCodec.dequeueInputBuffer(DEFAULT_TIMEOUT_US);
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = mCodec.getInputBuffer(inputIndex);
            if (inputBuffer != null) {
                inputBuffer.clear();
                if (h264.length > inputBuffer.capacity()) {
                    LogUtils.e("frame larger than inputBuffer: " + h264.length);
                    mCodec.queueInputBuffer(inputIndex, 0, 0, System.nanoTime(), 0);
                    return;
                }
                inputBuffer.put(h264, 0, h264.length);
                inputBuffer.limit(h264.length);
                mCodec.queueInputBuffer(inputIndex, 0, h264.length, System.nanoTime(), 0);
            }
        }

        // Reads at most one output per call. In synchronous mode a format change comes back as
        // this special index instead of a buffer.
        int outputIndex = mCodec.dequeueOutputBuffer(mBufferInfo, DEFAULT_TIMEOUT_US);
        if (outputIndex >= 0) {
            ByteBuffer outputBuffer = mCodec.getOutputBuffer(outputIndex);
            if (outputBuffer != null) {
                outputBuffer.position(mBufferInfo.offset);
                outputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                // 原始YUV数据
                byte[] outFrame = new byte[outputBuffer.remaining()];
                outputBuffer.get(outFrame, 0, mBufferInfo.size);
                outputQueue.offer(new Define.FrameInfo(outFrame, formatWidth, formatHeight));

                mCodec.releaseOutputBuffer(outputIndex, false);
                outputBuffer.clear();
            }

        } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat format = mCodec.getOutputFormat();
            if (format == null) return;
            // The size is kept in this class and passed on with each queued frame.
            formatWidth = format.getInteger("width");
            formatHeight = format.getInteger("height");
        }
    }

    public Define.FrameInfo getHardFrame() {
        // When nothing is queued, callers get a FrameInfo with null data and a 0 x 0 size instead
        // of null.
        if (outputQueue.size() <= 0) {
            return new Define.FrameInfo(null, 0, 0);
        } else {

            return outputQueue.poll();
        }
    }

    public void setOnUpdateFrameListener(GetStreamManager.OnUpdateFrameListener onUpdateFrameListener) {
        this.onUpdateFrameListener = onUpdateFrameListener;
    }
}
