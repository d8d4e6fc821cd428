/*
 * Feeds raw stream bytes into VNDK and, on a timer, pulls frames back and passes them to
 * DecodeSoftManager for software decoding. init prepares the stream and decoder, sets
 * PlayInfo.streamType to H265 and starts the timer; parse then pushes data from an InputStream on
 * the caller's thread, so the two threads meet only through VNDK.
 */
package com.valdelix.baselibrary.utils;

import com.valdelix.baselibrary.connect.decode.soft.DecodeSoftManager;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.sdk.VNDK;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class FHFileParser {
    private Callback mCallback;

    private FileStreamUtils fileStreamUtils;

    private boolean isStart = false;

    public void setStart(boolean start) {
        isStart = start;
    }

    public interface Callback {
        void onFrame(int width, int height, byte[] frame);
    }

    public void init(Callback callback) {
        mCallback = callback;
        VNDK.createVideoStream(4);
        boolean isSuc = VNDK.initDecode(1);
        if (!isSuc) LogUtils.e("初始化解码器失败");
        PlayInfo.streamType = PlayInfo.StreamType.H265;
        DecodeSoftManager.getInstance().initDecode();
        // First poll after 100 ms, then every 1000 / 30 = 33 ms, about 30 a second; the same
        // TimerTask cannot be scheduled twice, so init works once per instance.
        new Timer().schedule(timerTask, 100, 1000 / 30);
    }

    public void createFile() {
        fileStreamUtils = new FileStreamUtils();
        fileStreamUtils.createFile(0);
    }

    public void closeFile() {
        if (fileStreamUtils != null) {
            fileStreamUtils.close();
            fileStreamUtils = null;
        }
    }

    /**
     * Returns when a read returns -1 at end of stream; otherwise loops until an exception or
     * interrupt.
     */
    public void parse(InputStream is) throws IOException, InterruptedException {
        byte[] buffer = new byte[1024 * 5];
        // keeps polling the stream; empty reads are skipped
        while (true) {
            int len = is.read(buffer);
            if (len < 0) {
                return;
            }
            if (len <= 0) {
                continue;
            }
            // Copies exactly len bytes so VNDK gets an array with no stale tail from earlier
            // reads.
            byte[] bytes = new byte[len];
            System.arraycopy(buffer, 0, bytes, 0, len);
            VNDK.addVideoStream(bytes, len);
            // Paces feeding at up to 5120 bytes per 5 ms.
            Thread.sleep(5);
        }
    }

    private final int[] header = new int[3];
    private final int[] deInfo = new int[3];
    private final ByteBuffer deBuffer = ByteBuffer.allocateDirect(4 * 1024 * 1024);
    private byte[] deBytes = null;
    private int deWidth = -1;
    private int deHeight = -1;
    private int deSize;
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Null means no frame is ready; the next tick tries again.
            byte[] frameData = VNDK.getVideoOneFrameByByteArray(false, header);
            if (frameData == null)
                return;
            LogUtils.d("order = ", header[0], header[1], header[2], PlayInfo.streamType);
            // Five-byte results are only logged, not decoded.
            if (frameData.length == 5) {
                LogUtils.e("发送请求I帧");
            } else {
                DecodeSoftManager.getInstance().decodeFrameByByteArray(frameData);
            }
        }
    };
}
