/*
 * Background loop that turns tracking measurements into three control values every 50 ms. Callers
 * feed the target's horizontal and vertical centers and the target and current scale factors
 * through setters. On each pass, droneFuLai derives the forward/back value (48 to 210, neutral
 * 128) and the vertical value (0 to 255, neutral 127), and run then derives the rotation trim (0
 * to 32, neutral 16). Getters read the latest outputs, cancelCalculation restores neutral values,
 * and cancel ends the loop.
 */
package com.valdelix.gpspro.thread;

import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;

public class TrackCalculationThread extends Thread {
    private int targetRectHeight;
    private int nowRectHeight;
    private float targetScaleFactor;
    private float nowScaleFactor;
    private float ROTATE_TRIM_PID_KI = 0.1f;
    private float rotateTrimPidI = 0f;
    private float nowRectWidthCenter = 640f;
    private int rotateTrimResult = 16;
    private float DISTANCE_PID_KI = 0.0075f;
    private float DISTANCE_PID_KD = 0.0075f;
    private float distancePidLastErr = 0f;
    private float distancePidI = 0f;
    private int distanceResult = 127;
    private int VERTICAL_TARGET = 360;
    private float nowRectHeightCenter = VERTICAL_TARGET;
    private int verticalResult = 127;
    private static final int CENTER_WIDTH = 640;     //图传宽度一半
    private boolean run = true;
    private float DISTANCE_PID_KP = 130;
    private float ROTATE_TRIM_PID_KP = 0.08f;
    private float VERTICAL_PID_KP = 0.14f;


    @Override
    public void run() {
        super.run();
        while (run) {
            droneFuLai();
            float offset = CENTER_WIDTH - nowRectWidthCenter;
            float now = 0f;
            // 中心附近的死区内不转向
            if (nowRectWidthCenter <= CENTER_WIDTH + 140 && nowRectWidthCenter >= CENTER_WIDTH - 140) {
                now = 0;
                rotateTrimPidI = 0f;
            } else {
                now = offset > 0 ? offset - 70 : offset + 70;
            }
            float pidOut = ROTATE_TRIM_PID_KP * now;
            rotateTrimResult = 16 - (int) pidOut;
            if (rotateTrimResult > 32) {
                rotateTrimResult = 32;
            } else if (rotateTrimResult < 0) {
                rotateTrimResult = 0;
            }

            //目标飞转角较大 直接抵消油门值
            if (MyApplication.droneEnum != DroneEnum.drone11 && Math.abs(pidOut) >= 3) {
                distanceResult = 127;
            }
            try {
                sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void droneFuLai() {
        // Scale differences under 0.08 count as zero. Otherwise, e.g. target minus current = 0.5
        // gives 128 - 65 = 63, and -1 gives 258, clamped to 210.
        float nowScale = targetScaleFactor - nowScaleFactor;
        int normalValue = 128;
        float pidOut = Math.abs(nowScale) < 0.08f ? 0f : nowScale;
        pidOut = DISTANCE_PID_KP * pidOut;
        distanceResult = normalValue - (int) pidOut;
        if (distanceResult < 48) {
            distanceResult = 48;
        } else if (distanceResult > 210) {
            distanceResult = 210;
        }


        // mPIDY轴俯仰控制
        normalValue = 127;
        // A center below VERTICAL_TARGET lowers the output: center 200 gives 0.14 times 160 =
        // 22.4, cast to 22, result 105; center 500 gives -19.6, cast to -19, result 146.
        pidOut = VERTICAL_PID_KP * (VERTICAL_TARGET - nowRectHeightCenter);
        verticalResult = normalValue - (int) pidOut;
        if (verticalResult < 0) {
            verticalResult = 0;
        } else if (verticalResult > 255) {
            verticalResult = 255;
        }
    }

    public void setNowRectWidthCenter(float nowRectWidthCenter) {
        this.nowRectWidthCenter = nowRectWidthCenter;
    }

    public void setTargetRectHeight(int targetRectHeight) {
        this.targetRectHeight = targetRectHeight;
    }

    public void setNowRectHeight(int nowRectHeight) {
        this.nowRectHeight = nowRectHeight;
    }

    public void setNowRectHeightCenter(float nowRectHeightCenter) {
        this.nowRectHeightCenter = nowRectHeightCenter;
    }

    public int getRotateTrim() {
        return rotateTrimResult;
    }

    /**
     * Logs the value on every call.
     */
    public int getDistance() {
        LogUtils.i("control前后", distanceResult);
        return distanceResult;
    }

    public int getVertical() {
        return verticalResult;
    }

    //获取目标矩形高度
    public int getTargetRectHeight() {
        return targetRectHeight;
    }

    //计算当前矩形高度
    public int getNowRectHeight() {
        return nowRectHeight;
    }

    public void setTargetScaleFactor(float targetScaleFactor) {
        this.targetScaleFactor = targetScaleFactor;
    }

    public void setNowScaleFactor(float nowScaleFactor) {
        this.nowScaleFactor = nowScaleFactor;
    }

    public float getTargetScaleFactor() {
        return targetScaleFactor;
    }

    public float getNowScaleFactor() {
        return nowScaleFactor;
    }

    /**
     * Putting the centers back at 640 and 360 makes the next pass yield trim 16 and vertical 127;
     * the scale factors are kept, so the distance is recomputed from them.
     */
    public void cancelCalculation() {
        nowRectWidthCenter = 640;
        nowRectHeightCenter = 360;
        targetRectHeight = 0;
        nowRectHeight = 0;
        distancePidI = 0f;
        distancePidLastErr = 0;
        rotateTrimResult = 16;
        verticalResult = 127;
        distanceResult = 127;
    }

    /**
     * The flag is checked only at the top of the loop, so the thread exits after its current pass
     * and sleep.
     */
    public void cancel() {
        run = false;
    }
}
