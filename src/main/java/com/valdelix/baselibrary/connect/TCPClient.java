/*
 * Keeps one reconnectable command TCP link and reports it through an Android Handler. Set the
 * host, port and handler first; connect reads the host and port at call time. Each connect starts
 * a thread that connects and then, under the object lock, checks its generation number. If the
 * number is still current it installs the socket, output stream and heartbeat, and reads until
 * failure. All writes, heartbeats included, pass through one single-thread executor so they never
 * interleave on the stream.
 */
package com.valdelix.baselibrary.connect;

import android.os.Handler;
import android.os.Message;

import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The command TCP link. Each received chunk is posted as Message{what = 2702, obj = byte[]}; an
 * established link that drops (not closed here) is reported as what = 2703, one second later so
 * that a reconnecting owner does not spin. A failed connect is only logged. A heartbeat
 * 00..09 25 25 goes out every second while connected.
 */
public class TCPClient {
    public static final int TCP_RECEIVE_DATA = 2702;
    public static final int TCP_DISCONNECTED = 2703;
    private static final byte[] HEARTBEAT = {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x25, 0x25};
    /**
     * Milliseconds, passed to the socket connect.
     */
    private static final int CONNECT_TIMEOUT = 3000;

    private final ScheduledExecutorService heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * One thread keeps queued writes in order and stops two writes from mixing on the stream.
     */
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    /**
     * Only touched while holding the object lock.
     */
    private ScheduledFuture<?> heartbeat;
    /**
     * Volatile because the send executor reads these without the lock.
     */
    private volatile Socket socket;
    private volatile OutputStream outputStream;
    private volatile Handler callBackHandler;
    /**
     * Read once per connect, so changes apply at the next connect.
     */
    private String host;
    private int port;
    /**
     * Bumped by connect() and close(); a link thread only reports while its number is current.
     */
    private int generation;

    public void setCallBackHandler(Handler handler) {
        this.callBackHandler = handler;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Drops any current link and connects again on a new thread.
     */
    public synchronized void connect() {
        // The old link is closed before the generation is bumped. Its thread's read then throws
        // and finds a stale number. Example: the link of generation 1 is running; connect() makes
        // it 2; the old thread sees 1 != 2 and returns without posting.
        closeLink();
        final int gen = ++generation;
        // Local copies, so this attempt's connect and log lines keep the values it started with.
        final String h = host;
        final int p = port;
        new Thread("TCPClient") {
            @Override
            public void run() {
                Socket s = null;
                try {
                    s = NetworkTransportControl.getInstance().createWifiSocket(h, p, CONNECT_TIMEOUT);
                    // The lock makes the generation check and the install one step against close()
                    // and connect(). Otherwise a close() between the two could leave a closed
                    // client holding a live socket.
                    synchronized (TCPClient.this) {
                        if (gen != generation) {
                            // A close() or a newer connect() happened during the connect timeout,
                            // so this socket is thrown away.
                            s.close();
                            return;
                        }
                        socket = s;
                        outputStream = s.getOutputStream();
                        // Each tick only queues the heartbeat on the send executor; it runs at
                        // once and then every second.
                        heartbeat = heartbeatExecutor.scheduleAtFixedRate(() -> sendData(HEARTBEAT), 0, 1, TimeUnit.SECONDS);
                    }
                    LogUtils.d("TCP connected", h, p);
                    InputStream in = s.getInputStream();
                    byte[] buffer = new byte[64 * 1024];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        byte[] data = new byte[count];
                        System.arraycopy(buffer, 0, data, 0, count);
                        // Obtained with no target; post sets it. Delay 0 delivers the data as soon
                        // as the handler's looper reaches it.
                        post(Message.obtain(null, TCP_RECEIVE_DATA, data), 0);
                    }
                    // A peer close is turned into an exception so it takes the same path as an I/O
                    // error.
                    throw new IOException("closed by peer");
                } catch (IOException e) {
                    LogUtils.e("TCP link", h, p, e.getMessage());
                    synchronized (TCPClient.this) {
                        // After close() or a newer connect(), this link is no longer ours.
                        if (gen != generation || s == null) {
                            return;
                        }
                        // Done under the lock, so it cannot tear down a link installed by a newer
                        // connect.
                        closeLink();
                    }
                    LogManager.getInstance().addLog("TCP link lost " + e.getMessage());
                    // Posted outside the lock.
                    post(Message.obtain(null, TCP_DISCONNECTED), 1000);
                }
            }
        }.start();
    }

    private void post(Message msg, long delay) {
        // Read once; with no handler set the message is simply dropped.
        Handler handler = callBackHandler;
        if (handler != null) {
            msg.setTarget(handler);
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Queued and written off the caller's thread; dropped while not connected.
     */
    public void sendData(final byte[] data) {
        // outputStream is read when the task runs, not when it is queued, so data queued before
        // the link drops is discarded once closeLink nulls it.
        sendExecutor.execute(() -> {
            OutputStream out = outputStream;
            if (out == null) {
                return;
            }
            try {
                out.write(data);
                out.flush();
            } catch (IOException e) {
                // Only logged; the link thread's read is what reports the dead link.
                LogUtils.e("TCP send failed", e.getMessage());
            }
        });
    }

    public synchronized void close() {
        // Bumped first, so the running link thread's read failure looks stale and no
        // TCP_DISCONNECTED follows an explicit close.
        generation++;
        closeLink();
    }

    /**
     * Caller holds the lock: connect, close and the link thread all call it inside synchronized
     * code. cancel(false) does not interrupt a tick already running.
     */
    private void closeLink() {
        if (heartbeat != null) {
            heartbeat.cancel(false);
            heartbeat = null;
        }
        // Nulled before the socket closes, so queued writes find no stream instead of writing to a
        // closed one.
        outputStream = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }
}
