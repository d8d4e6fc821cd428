/*
 * Tracking worker that takes camera frames from a bounded queue and runs the native tracker on
 * each one. Producers call setYuvInfo or setJpgData, which drop the oldest frames so that at most
 * 11 wait. run takes one frame at a time and passes it, with the follow flag and follow data, to
 * JNIManage. It then posts TRACK_LOSE when the native call returns true, followed by TRACK_RESULT
 * with resultRect and TRACK_TIME with the elapsed milliseconds. setYuvInfoBySync stops the loop
 * and does the same work on the caller's thread.
 */
package com.valdelix.gpspro.thread;

import android.os.Handler;
import android.os.Message;

import com.valdelix.macrochip.sdk.JNIManage;

import java.util.LinkedList;
import java.util.Queue;

public class TrackThread extends Thread {
    private int yuvWidth;
    private int yuvHeight;
    private int[] resultRect = new int[4];
    private int[] followData = new int[4];
    private boolean follow;
    /**
     * These are the what codes of the messages sent to callBackHandler.
     */
    public static final int TRACK_LOSE = 180600;
    public static final int TRACK_RESULT = 180601;
    public static final int TRACK_TIME = 180602;

    private boolean run = true;
    private Handler callBackHandler;
    private final Queue<byte[]> dataQueue = new LinkedList<byte[]>();
    private boolean isJpg = false;

    public TrackThread(Handler handler) {
        callBackHandler = handler;
    }

    @Override
    public void run() {
        super.run();
        while (run) {
            // The queue is read here under the lock its producers take.
            byte[] frame;
            synchronized (dataQueue) {
                frame = dataQueue.poll();
            }
            // An empty queue yields null, and the loop polls again at once without waiting.
            if (frame != null) {
                long start = System.currentTimeMillis();
                boolean successful = false;
                if (isJpg) {
                    successful = JNIManage.setJpegData(frame, resultRect, follow, followData);
                } else {
                    successful = JNIManage.setYUVData(frame, yuvWidth, yuvHeight, resultRect, follow, followData);
                }
                //如果丢帧了发动跟踪丢失消息
                if (successful) {
                    follow = false;
                    callBackHandler.sendEmptyMessage(TRACK_LOSE);
                }

                Message msg = new Message();
                // The same resultRect array is sent with every result message, so the receiver
                // reads whatever it holds at that moment.
                msg.obj = resultRect;
                msg.what = TRACK_RESULT;
                callBackHandler.sendMessage(msg);

                long time = System.currentTimeMillis() - start;

                Message message = new Message();
                // The elapsed time is boxed as a Long and covers the native call and the sends
                // made before it.
                message.obj = time;
                message.what = TRACK_TIME;
                callBackHandler.sendMessage(message);

            }
        }
    }

    /**
     * The size fields are set outside the lock and apply to frames the loop takes afterwards.
     * Trimming down to 10 before the offer caps the queue at 11.
     */
    public void setYuvInfo(byte[] yuvData, int width, int height) {
        yuvWidth = width;
        yuvHeight = height;
        synchronized (dataQueue) {
            while (dataQueue.size() > 10) {
                dataQueue.poll();
            }
            dataQueue.offer(yuvData);
        }
    }

    public void setJpgData(byte[] jpgData) {
        // Nothing in this class resets isJpg, so from the first JPEG frame onward the loop sends
        // every frame through the JPEG path.
        isJpg = true;
        synchronized (dataQueue) {
            while (dataQueue.size() > 10) {
                dataQueue.poll();
            }
            dataQueue.offer(jpgData);
        }
    }

    public void setYuvInfoBySync(byte[] yuvData, int width, int height) {
        // Clearing run makes the background loop exit after its current pass, and this call then
        // does the tracking on the caller's thread.
        run = false;
        long start = System.currentTimeMillis();
        if (JNIManage.setYUVData(yuvData, width, height, resultRect, follow, followData)) {
            follow = false;
            callBackHandler.sendEmptyMessage(TRACK_LOSE);
        }


        Message msg = new Message();
        msg.obj = resultRect;
        msg.what = TRACK_RESULT;
        callBackHandler.sendMessage(msg);
        long time = System.currentTimeMillis() - start;

        Message message = new Message();
        message.obj = time;
        message.what = TRACK_TIME;
        callBackHandler.sendMessage(message);
    }

    public void setFollowData(int[] followData) {
        // The array is stored by reference and follow turns on, so the next native call receives
        // it with follow true.
        this.followData = followData;
        follow = true;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void cancel() {
        run = false;
    }
}
