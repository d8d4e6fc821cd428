/*
 * Gathers live stream statistics and reports them to a listener once a second. Decoders push the
 * frame size, add byte counts and bump frame counters through the setters, and the timer created
 * by start() reads all of them. The timer first fires one second after start() and then every
 * second after that. Each tick formats a text summary, wraps it in a RealTimeStreamInfo and passes
 * it to the listener, then zeroes the per-second counters. release() cancels the timer and clears
 * the singleton, so the next getInstance() starts from zeroed fields.
 */
package com.valdelix.baselibrary.connect.decode;

import com.valdelix.baselibrary.model.RealTimeStreamInfo;

import java.util.Timer;
import java.util.TimerTask;

public class StreamInfoManager {

    private static StreamInfoManager mInstance;

    private int frameWidth;
    private int frameHeight;
    private int mFrameSize;
    private int mFps;
    private int mFHFps;
    private int mIFrameSize;

    // 帧率更新定时器
    private Timer streamInfoTimer;

    public static StreamInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new StreamInfoManager();
        }
        return mInstance;
    }

    private StreamInfoManager() {
    }

    /**
     * 开始计算
     *
     * @param onStreamInfoListener
     */
    public void start(OnStreamInfoListener onStreamInfoListener) {
        // 实时帧率计算
        streamInfoTimer = new Timer();
        streamInfoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Converts the bytes added during the last second to kilobytes, rounded to two
                // decimals: 1536 bytes gives Math.round(1.5 * 100) = 150, then 150 / 100 = 1.5.
                float frameSize= Math.round((mFrameSize / 1024f) * 100) / (float) 100;

                String streamInfo = String.format("%s x %s\n%s fps\n%s fh fps\n%s kb/s\nIFrame Size: %s", frameWidth, frameHeight, mFps, mFHFps, frameSize, mIFrameSize);

                RealTimeStreamInfo realTimeStreamInfo = new RealTimeStreamInfo(frameWidth, frameHeight, mFps, frameSize, streamInfo);

                onStreamInfoListener.onUpdate(realTimeStreamInfo);
                // Clearing these after each report makes them per-second figures; width, height
                // and I-frame size are kept until they are set again.
                mFrameSize = 0;
                mFps = 0;
                mFHFps = 0;
            }
        }, 1 * 1000, 1 * 1000);
    }

    public void release() {
        if (streamInfoTimer != null) {
            streamInfoTimer.cancel();
            streamInfoTimer = null;
        }
        mInstance = null;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setFrameSize(int frameSize) {
        // Adds to a running byte total rather than replacing it; the timer clears the total every
        // second.
        mFrameSize += frameSize;
    }

    public void setFps() {
        // Called once per decoded frame, so the count at each tick is the frames per second.
        mFps += 1;
    }

    public void setFHFps() {
        mFHFps += 1;
    }

    public void setIFrameSize(int IFrameSize) {
        this.mIFrameSize = IFrameSize;
    }

    public interface OnStreamInfoListener {
        void onUpdate(RealTimeStreamInfo realTimeStreamInfo);
    }
}
