/*
 * Runs one video-stream TCP connection on its own thread. connect opens a socket through
 * NetworkTransportControl with a 3-second timeout, starts a daemon Timer that writes the current
 * static heartbeat, reports success, then copies every read chunk to the listener until the stream
 * ends. The volatile closed flag is checked after the socket exists, in every heartbeat tick and
 * in the failure path. So close() may be called from any thread at any stage, and after it no
 * callback fires.
 */
package com.valdelix.baselibrary.connect;

import com.valdelix.baselibrary.listeners.OnConnectStateListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The video stream over TCP. After connecting it sends the video heartbeat every second
 * (00..09 28 28 for camera 0, 00..09 30 30 for camera 1) and hands every chunk read to the
 * listener. A failed connect or a dropped link (not closed here) is reported once as onConnectFail.
 */
public class StreamTCPClient {
    private static final byte[] HEART_28 = {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x28, 0x28};
    private static final byte[] HEART_30 = {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x30, 0x30};
    /**
     * Milliseconds, passed to Socket.connect.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    /**
     * Static and read on each timer tick, so a changeHeart call reaches every running client
     * within about a second without reconnecting.
     */
    private static volatile byte[] heartbeatData = HEART_28;

    private final String host;
    private final int port;
    /**
     * Nulled by close, so later reads and failures reach no one.
     */
    private volatile OnConnectStateListener listener;
    private volatile Socket socket;
    private volatile Timer timer;
    private volatile boolean closed;

    public StreamTCPClient(String host, int port, OnConnectStateListener listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
    }

    /**
     * Picks the heartbeat of the lens in PlayInfo.cameraIndex for every stream client.
     */
    public static void changeHeart() {
        heartbeatData = PlayInfo.cameraIndex == 0 ? HEART_28 : HEART_30;
    }

    public void connect() {
        new Thread("StreamTCPClient") {
            @Override
            public void run() {
                try {
                    Socket s = NetworkTransportControl.getInstance().createWifiSocket(host, port, CONNECT_TIMEOUT);
                    // Published before the closed check. A close() racing the connect then either
                    // finds this socket and closes it, or this thread sees closed and closes it
                    // itself.
                    socket = s;
                    if (closed) {
                        s.close();
                        return;
                    }
                    final OutputStream out = s.getOutputStream();
                    // A daemon timer does not keep the JVM alive. Delay 0 and period 1000 send the
                    // first heartbeat at once and then one every second.
                    final Timer t = new Timer("StreamHeartbeat", true);
                    timer = t;
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (closed) {
                                // Cancelling from inside the task stops the timer even when
                                // close() ran before the timer field was set.
                                t.cancel();
                                return;
                            }
                            try {
                                out.write(heartbeatData);
                                out.flush();
                            } catch (IOException e) {
                                // The read loop notices a dead link.
                            }
                        }
                    }, 0, 1000);
                    // The listener is read into a local once, so a concurrent close() nulling the
                    // field cannot strike between the null check and the call.
                    OnConnectStateListener l = listener;
                    if (l != null) {
                        l.onConnectSuccess();
                    }
                    InputStream in = s.getInputStream();
                    // 256 KB buffer. A read may return any amount from 1 byte up, so chunks need
                    // not line up with anything the peer sends.
                    byte[] buffer = new byte[256 * 1024];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        // A fresh copy per chunk because the buffer is overwritten by the next
                        // read while the listener may still hold the data.
                        byte[] data = new byte[count];
                        System.arraycopy(buffer, 0, data, 0, count);
                        l = listener;
                        if (l != null) {
                            l.onReceive(data, count);
                        }
                    }
                    // End of stream (read returns -1) is turned into an exception so a peer close
                    // and an I/O error share one failure path.
                    throw new IOException("closed by peer");
                } catch (IOException e) {
                    LogUtils.e("Stream TCP", host, port, e.getMessage());
                    OnConnectStateListener l = listener;
                    // When close() closes the socket, the blocked read throws too, but closed is
                    // already true, so nothing is reported. close() runs before onConnectFail,
                    // which stops the timer and socket first. The listener was captured beforehand
                    // because close() nulls the field.
                    if (!closed && l != null) {
                        LogManager.getInstance().addLog("Stream TCP lost " + e.getMessage());
                        close();
                        l.onConnectFail();
                    }
                }
            }
        }.start();
    }

    /**
     * Stops the heartbeat and the link; no callback follows.
     */
    public void close() {
        // Set first so the link thread and the timer see it before the socket close makes the read
        // throw.
        closed = true;
        listener = null;
        Timer t = timer;
        if (t != null) {
            t.cancel();
        }
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
