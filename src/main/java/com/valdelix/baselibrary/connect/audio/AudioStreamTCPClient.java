/*
 * Connects to a TCP host and port on a new thread. Once connected, it sends a fixed 11-byte
 * heartbeat every second and passes each chunk read from the socket to the listener as a copied
 * array with its length. Success is reported before the read loop starts. Any exception while
 * connecting or reading reports failure and then calls close(). close() drops the listener,
 * cancels the heartbeat timer and closes the socket and streams, which also ends a blocked read
 * with an exception.
 */
package com.valdelix.baselibrary.connect.audio;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class AudioStreamTCPClient {
    private Socket mSocket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private String host;
    private int port;
    private AudioStreamStateListener onStateListener;
    private boolean connect = false;
    private Timer timer;

    public AudioStreamTCPClient(String host, int port, AudioStreamStateListener onStateListener) {
        this.host = host;
        this.port = port;
        this.onStateListener = onStateListener;
    }

    public void connect() {
        if (timer != null) {
            timer.cancel();
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    mSocket = new Socket(host, port);
                    outputStream = mSocket.getOutputStream();
                    inputStream = mSocket.getInputStream();
                    // Runs on this connection thread before connect is set; in
                    // GetAudioStreamManager this creates the native stream and starts its reader
                    // thread.
                    onStateListener.onConnectSuccess();
                    connect = true;
                    //启动线程 定时发送指令
                    timer = new Timer();
                    // Runs on the Timer's own thread with no delay and a 1000 ms period; write
                    // failures are swallowed, so a failed heartbeat does not cancel the timer.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            byte[] heartByte = new byte[]{(byte) 0x01, (byte) 0x02, (byte) 0x03,
                                    (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07,
                                    (byte) 0x08, (byte) 0x09, (byte) 0x29, (byte) 0x29};
                            if (outputStream != null) {
                                try {
                                    outputStream.write(heartByte);
                                    outputStream.flush();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, 0, 1000);
                    // 获得输入流数据
                    byte[] dataByte = new byte[1024 * 1024];
                    int count = 0;
                    while (connect) {
                        // 获得输入流数据, count 是数据的长度
                        count = inputStream.read(dataByte);
                        byte[] audioByte = new byte[count];
                        System.arraycopy(dataByte, 0, audioByte, 0, count);
                        // Checked on each chunk because close() may clear the listener while the
                        // loop runs.
                        if (onStateListener != null) {
                            onStateListener.onAudioReceive(audioByte, count);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (onStateListener != null) {
                        onStateListener.onConnectFail();
                    }
                    connect = false;
                    close();
                }
            }
        }.start();
    }

    public void close() {
        try {
            // The listener is cleared first, so the read failure caused by closing the socket is
            // not reported as onConnectFail.
            onStateListener = null;
            if (timer != null){
                timer.cancel();
            }
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }

        } catch (Exception e) {

        }
    }
}
