/*
 * Connects the TCP audio client to the native VNDK audio stream. start() connects to the host on
 * port 8888 with itself as the listener, and each received TCP chunk is fed into
 * VNDK.addAudioStream. On connect, a reader thread pulls frames with VNDK.getAudioOneFrame and
 * passes non-null frames to the registered frame listener. setHost must be called before start(),
 * because the host is read when the client is created. stop() clears the listener, stops and joins
 * the reader thread, closes the client, and then releases the native stream.
 */
package com.valdelix.baselibrary.connect.audio;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.sdk.VNDK;

public class GetAudioStreamManager implements AudioStreamStateListener {

    private AudioStreamTCPClient audioStreamTCPClient;
    private String host;
    private int localIpAddress;
    private AudioGetOneFrameThread audioGetOneFrameThread;
    private OnAudioUpdateFrameListener onAudioUpdateFrameListener;
    private static final int PORT = 8888;

    public static GetAudioStreamManager getInstance() {
        if (instance == null) {
            instance = new GetAudioStreamManager();
        }
        return instance;
    }

    private static GetAudioStreamManager instance;

    private GetAudioStreamManager() {
    }

    public void start() {
        LogUtils.i("-------audio start------");
        audioStreamTCPClient = new AudioStreamTCPClient(host, PORT, GetAudioStreamManager.this);
        audioStreamTCPClient.connect();
    }

    public void stop() {
        LogUtils.i("-------audio stop------");
        onAudioUpdateFrameListener = null;
        if (audioGetOneFrameThread != null) {
            audioGetOneFrameThread.interrupt();
            // Joining is skipped when stop() runs on the reader thread itself, since a thread
            // waiting on itself would never return.
            if (audioGetOneFrameThread != Thread.currentThread()) {
                try {
                    audioGetOneFrameThread.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt status that catching the exception cleared.
                    Thread.currentThread().interrupt();
                }
            }
            audioGetOneFrameThread = null;
        }
        if (audioStreamTCPClient != null) {
            audioStreamTCPClient.close();
            audioStreamTCPClient = null;
        }
        // Native stream is released after the reader thread has stopped and left
        // getAudioOneFrame.
        VNDK.releaseAudioStream();
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLocalIpAddress(int localIpAddress) {
        this.localIpAddress = localIpAddress;
    }

    public void setOnAudioUpdateFrameListener(OnAudioUpdateFrameListener l) {
        onAudioUpdateFrameListener = l;
    }

    @Override
    public void onConnectSuccess() {
        LogUtils.i("audio 初始化/连接 成功");
        // Called on the TCP connection thread; the native stream is created before the reader
        // thread starts, and a reader thread that is already running is kept.
        VNDK.createAudioStream();
        if (audioGetOneFrameThread == null) {
            audioGetOneFrameThread = new AudioGetOneFrameThread();
            audioGetOneFrameThread.start();
        }
    }

    @Override
    public void onConnectFail() {
        LogUtils.i("初始化/连接 失败");
    }

    @Override
    public void onAudioReceive(byte[] data, int dataLen) {
        // Called on the TCP thread for each chunk; dataLen equals data.length.
        VNDK.addAudioStream(data, dataLen);
    }

    private class AudioGetOneFrameThread extends Thread {

        /**
         * Volatile so that a false value written by stop() on another thread is seen by the loop.
         */
        private volatile boolean isPlay = true;

        public AudioGetOneFrameThread() {
        }

        @Override
        public void run() {
            super.run();
            while (isPlay) {
                byte[] audioByte = VNDK.getAudioOneFrame();
                // Null frames are skipped, and the listener is read on each pass because stop()
                // may clear it.
                if (audioByte != null && onAudioUpdateFrameListener != null) {
                    onAudioUpdateFrameListener.onAudioUpdateFrame(audioByte);
                }
            }
        }

        @Override
        public void interrupt() {
            isPlay = false;
            super.interrupt();
        }

    }

    public interface OnAudioUpdateFrameListener {
        void onAudioUpdateFrame(byte[] frameData);
    }

}
