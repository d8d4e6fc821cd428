/*
 * Runs native obstacle detection on the latest camera frame in a loop and emits a Boolean for each
 * usable result. Producers hand frames in through setYuvData or setJpgData, subscribe consumes and
 * clears the pending frame, and stop ends the loop and releases the native detector. Detection and
 * release share the object's monitor, so release cannot run while a frame is being analysed.
 */
package com.valdelix.gpspro.obstacle;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.sdk.JNIManage;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class VisionObstacleSubscribe implements ObservableOnSubscribe<Boolean> {
    private volatile byte[] data;
    private volatile int width;
    private volatile int height;
    private volatile boolean isJpg = false;

    private volatile boolean run = true;

    private static final double back_threshold = 1.030;//后退
    private static final double threshold = 1.030;//前进
    private static final int backward_max = 4;
    private static final int forward_max = 4;
    private static final int fps = 3;

    public VisionObstacleSubscribe() {
        // Configures the native detector once per instance with 3 frames per second, both
        // thresholds at 1.030 and both maximums at 4.
        JNIManage.obstacleInit(fps, threshold, back_threshold, backward_max, forward_max);
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        while (run) {
            if (data != null) {
                long s = System.currentTimeMillis();
                int re;
                synchronized (this) {
                    // Rechecked under the lock because stop may have taken the lock to release the
                    // native side after the outer loop test, and no detection should start after
                    // that.
                    if (!run) {
                        break;
                    }
                    if (isJpg) {
                        re = JNIManage.obstacleByJpeg(data);
                    } else {
                        re = JNIManage.obstacle(width, height, data);
                    }
                }
                // -1 gives no verdict and emits nothing; 1 emits true and any other value emits
                // false.
                if (re != -1) {
                    emitter.onNext(re == 1);
                    LogUtils.print("耗时：" + (System.currentTimeMillis() - s));
                }
                // Clearing marks the frame as consumed so the loop waits for a new one instead of
                // analysing it again.
                data = null;
            }
        }
    }

    public void stop() {
        run = false;
        synchronized (this) {
            JNIManage.obstacleRelease();
        }
    }

    public void setYuvData(byte[] data, int width, int height) {
        isJpg = false;
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public void setJpgData(byte[] data) {
        isJpg = true;
        this.data = data;
    }
}
