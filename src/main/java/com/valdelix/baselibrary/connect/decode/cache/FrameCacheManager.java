/*
 * Buffers decoded frames in a queue of up to 50 and hands them to the frame listener at a fixed
 * rate, so playback is smoothed. Callers turn the cache on by setting the static CACHE_FRAME_SIZE
 * and FRAME_INTERVAL_TIME, and isCacheFrameEnable() reports whether both are set. A decoder calls
 * schedule(), which starts a single polling thread only once, and then calls offer() for each
 * frame. When the queue grows past CACHE_FRAME_SIZE, offer() sends the surplus frames straight to
 * the listener. release() stops the poller, empties the queue, resets both static settings and
 * clears the singleton.
 */
package com.valdelix.baselibrary.connect.decode.cache;

import com.valdelix.baselibrary.connect.GetStreamManager;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.utils.LogUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 处理视频帧缓存
 */
public class FrameCacheManager {

    private static volatile FrameCacheManager mInstance;
    // 获取一个阻塞队列实例
    private final ArrayBlockingQueue<byte[]> mCacheQueue = new ArrayBlockingQueue<>(50);
    private ScheduledExecutorService mExecutorService;
    public static int CACHE_FRAME_SIZE = 0;
    public static long FRAME_INTERVAL_TIME = 0;
    private boolean mCacheSESStart = false;
    private GetStreamManager.OnUpdateFrameListener onUpdateFrameListener;
    private int frameWidth;
    private int frameHeight;

    private FrameCacheManager() {
    }


    public static FrameCacheManager getInstance() {

        if (mInstance == null) {

            synchronized (FrameCacheManager.class) {

                if (mInstance == null) {
                    mInstance = new FrameCacheManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * 任务调度
     */
    public void schedule() {

        // Decoders call schedule() for every frame, and this flag makes sure only the first call
        // creates an executor; release() clears the flag so a later call can start one again.
        if (!mCacheSESStart) {
            mCacheSESStart = true;

            LogUtils.d("启动缓存定时线程", CACHE_FRAME_SIZE, FRAME_INTERVAL_TIME);

            // 使用ScheduledExecutorService来定时
            mExecutorService = Executors.newSingleThreadScheduledExecutor();
            // The first poll is delayed by CACHE_FRAME_SIZE intervals so the queue can fill first,
            // and the unit is microseconds. For example, a size of 5 and an interval of 40000
            // gives a 200000 µs (0.2 s) start delay, then one frame every 40 ms.
            mExecutorService.scheduleAtFixedRate(new PollFrameRunnable(), CACHE_FRAME_SIZE * FRAME_INTERVAL_TIME, FRAME_INTERVAL_TIME, TimeUnit.MICROSECONDS);
        }
    }

    public void setWidthAndHeight(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }


    /**
     * 定时取出帧数据
     */
    private class PollFrameRunnable implements Runnable {

        @Override
        public void run() {
            if (mCacheQueue.size() > 0) {
                // The null check guards against clear() or offer() emptying the queue between the
                // size test and the poll.
                byte[] poll = mCacheQueue.poll();

                if (onUpdateFrameListener != null && poll != null) {
                    onUpdateFrameListener.onUpdateFrame(frameWidth, frameHeight, poll);
                }
            }
        }
    }

    /**
     * 将帧数据放入队列中，缓存超出时先把多余的帧直接派发出去
     *
     * @param poll poll
     */
    public void offer(byte[] poll) {

        if (mCacheQueue.size() > CACHE_FRAME_SIZE) {

            // Drains the queue down to exactly CACHE_FRAME_SIZE, sending each removed frame to the
            // listener instead of dropping it. With a size of 5 and 7 queued, two frames go out at
            // once; the new frame then makes 6.
            while (mCacheQueue.size() > CACHE_FRAME_SIZE) {
                LogManager.getInstance().addLog("缓存帧 快速播放");
                byte[] poll1 = mCacheQueue.poll();
                if (onUpdateFrameListener != null && poll1 != null) {
                    onUpdateFrameListener.onUpdateFrame(frameWidth, frameHeight, poll1);
                }
            }
        }

        // If the queue already holds its 50-frame capacity, offer returns false and this frame is
        // discarded.
        mCacheQueue.offer(poll);
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (mCacheQueue.size() > 0) {
            mCacheQueue.clear();
        }
    }

    /**
     * 是否缓存帧
     *
     * @return boolean
     */
    public boolean isCacheFrameEnable() {
        // Caching is on only when both settings are non-zero; either one at 0 turns it off.
        return CACHE_FRAME_SIZE != 0 && FRAME_INTERVAL_TIME != 0;
    }

    public void setOnUpdateFrameListener(GetStreamManager.OnUpdateFrameListener onUpdateFrameListener) {
        this.onUpdateFrameListener = onUpdateFrameListener;
    }

    /**
     * 释放
     */
    public void release() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService = null;
        }

        mCacheQueue.clear();
        // Resetting the static settings turns caching off until a caller sets them again.
        CACHE_FRAME_SIZE = 0;
        FRAME_INTERVAL_TIME = 0;
        mCacheSESStart = false;
        mInstance = null;

    }
}
