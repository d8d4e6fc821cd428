/*
 * Plays a bundled asset through VNDK on two threads: a reader thread pushes asset bytes into the
 * VNDK stream while GetOneFrameThread pulls frames back, decodes them and hands width, height and
 * pixels to the Callback. Call init before parse; it throws RuntimeException when decoder setup
 * fails.
 */
package com.valdelix.baselibrary.utils;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.sdk.Define;
import com.valdelix.sdk.FHFrameInfo;
import com.valdelix.sdk.VNDK;

import java.io.IOException;
import java.io.InputStream;


public class FHFilePlayer {
    private Callback mCallback;
    private GetOneFrameThread mFrameThread;

    public interface Callback {
        void onFrame(int width, int height, byte[] frame);
    }

    public void init(Callback callback) {
        mCallback = callback;
        VNDK.createVideoStream(2);
        boolean isSuc = VNDK.initDecode(0);
        if (!isSuc) throw new RuntimeException("初始化解码器失败");
        // Re-init stops the earlier frame thread so only one loop consumes frames.
        if (mFrameThread != null) mFrameThread.interrupt();
        mFrameThread = new GetOneFrameThread();
        mFrameThread.start();
    }

    public void parse() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The asset is read on a fresh thread; an IOException or interrupt ends
                    // reading with a stack trace.
                    InputStream is = BaseApplication.getInstance().getApplicationContext().getAssets().open("xl_fly.logbin");
                    parse(is);
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private int parse(InputStream is) throws IOException, InterruptedException {
        byte[] buffer = new byte[500];
        int len = -1;
        // Reads 500-byte chunks, pausing 1 ms each, until end of stream.
        while ((len = is.read(buffer)) != -1) {
            // Passes only the bytes returned by the last read.
            VNDK.addVideoStream(buffer, len);
            Thread.sleep(1);
        }
        return 0;
    }

    private class GetOneFrameThread extends Thread {
        private volatile boolean isPlay = true;

        @Override
        public void run() {
            super.run();
            while (isPlay) {
                FHFrameInfo fhFrameInfo = VNDK.getVideoOneFrame(true);
                if (fhFrameInfo == null) continue;
                LogUtils.print(fhFrameInfo.toString());
                // Frames flagged as forced I-frame requests are logged with their header and
                // skipped.
                if (fhFrameInfo.getForceIframe() == 1) {
                    LogUtils.print("发送请求I帧", ObjectUtils.bytesToHexString(fhFrameInfo.getHeader()));
                    continue;
                }
                Define.FrameInfo frameInfo = VNDK.decodeFrame(fhFrameInfo.getFrame());
                // Decoded frames are passed on only when both a frame and a callback exist;
                // onFrame runs on this thread.
                if (frameInfo.getFrame() != null && mCallback != null) {
                    mCallback.onFrame(frameInfo.getWidth(), frameInfo.getHeight(), frameInfo.getFrame());
                } else {
                    LogUtils.d("解不出来");
                }
            }
        }

        @Override
        public void interrupt() {
            // Clearing isPlay ends the loop at its next check; super.interrupt also sets the
            // thread's interrupt flag.
            isPlay = false;
            super.interrupt();
        }
    }
}
