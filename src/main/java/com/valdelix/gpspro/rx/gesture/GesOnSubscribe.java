/*
 * Runs native hand detection on the latest frame in a loop and emits a gesture code once the same
 * result appears on two checked frames in a row. Frames arrive through the synchronized setters.
 * setGestures(true) must be called before subscribing, since the loop exits at once while it is
 * false. After an emission, detection stays paused until reset, and recording or the -1 and -2
 * results slow the loop with sleeps.
 */
package com.valdelix.gpspro.rx.gesture;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.sdk.JNIManage;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class GesOnSubscribe implements ObservableOnSubscribe<Integer> {

    //当前识别结果
    private int curHand = -1;
    //上一次识别结果
    private int lastHand = -1;
    //是否启动检测手势操作
    private volatile boolean isAction = true;

    private volatile boolean isGestures;
    private volatile boolean isRecording;
    private volatile byte[] data;
    private volatile int width;
    private volatile int height;
    private volatile boolean isJpg = false;

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) {
        while (isGestures) {
            // Local copy so the whole pass works on one frame even if a setter replaces data
            // meanwhile.
            byte[] frame = data;
            if (frame != null && isAction) {
                if (isJpg) {
                    curHand = JNIManage.detectorHandByJpeg(frame, false);
                } else {
                    curHand = JNIManage.detectorHand(width, height, frame, false);
                }

                // While recording, any nonzero result, including -1 and -2, sleeps 400 ms and
                // skips the rest. data is left in place, so the same frame is examined again
                // unless a newer one arrives.
                if (isRecording && curHand != 0) {
                    LogUtils.d("录像中，跳过");
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                if (-2 == curHand) {
                    LogUtils.d("curHand，-2");
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (-1 == curHand) {
                    LogUtils.d("curHand，-1");
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (curHand == lastHand) {
                    isAction = false;
                    emitter.onNext(curHand);
                }
                lastHand = curHand;
                synchronized (this) {
                    // Clears only if no setter stored a newer frame during detection, so that
                    // frame is not lost; the setters lock the same monitor.
                    if (data == frame) {
                        data = null;
                    }
                }
            }
        }
    }

    public synchronized void setYuvData(byte[] data, int width, int height) {
        isJpg = false;
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public synchronized void setJpgData(byte[] data) {
        isJpg = true;
        this.data = data;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public void setGestures(boolean gestures) {
        isGestures = gestures;
    }

    /**
     * Resumes detection and forgets earlier results, so two fresh matching results are needed
     * before the next emission.
     */
    public void reset() {
        isAction = true;
        curHand = -1;
        lastHand = -1;
    }
}
