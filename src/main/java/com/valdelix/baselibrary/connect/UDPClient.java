/*
 * Owns one process-wide UDP socket for commands, opened on a free port through
 * NetworkTransportControl. The constructor starts a receive thread that wraps each datagram in a
 * Message for the current handler. Sends run on a single-thread executor. reset closes the
 * instance so the next getInstance builds a new socket and thread.
 */
package com.valdelix.baselibrary.connect;

import android.os.Handler;
import android.os.Message;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The command UDP socket: sends to the address and port given, off the caller's thread, and posts
 * every datagram received on the same socket as Message{what = 10001, obj = byte[]}.
 */
public class UDPClient {
    public static final int UDP_RECEIVE_DATA = 10001;

    private static UDPClient INSTANCE;

    /**
     * Stays null if creating it threw. Then no receive thread runs and sendData returns early.
     */
    private DatagramSocket socket;
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    private volatile Handler callBackHandler;
    /**
     * Only close() clears it, and nothing sets it again, so a closed instance stays closed.
     */
    private volatile boolean running = true;

    private UDPClient() {
        try {
            // Port 0 means any free local port.
            socket = NetworkTransportControl.getInstance().createWifiUdpSocket(0);
            // Started after the socket field is set, so receive always finds it assigned.
            new Thread(this::receive, "UDPClient").start();
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }

    /**
     * getInstance and reset both lock the class, so neither can hand out or swap the instance
     * while the other is in progress.
     */
    public static synchronized UDPClient getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UDPClient();
        }
        return INSTANCE;
    }

    /**
     * Closes the current socket; the next getInstance() opens a new one on the current network.
     */
    public static synchronized void reset() {
        if (INSTANCE != null) {
            INSTANCE.close();
            INSTANCE = null;
        }
    }

    public void setCallBackHandler(Handler handler) {
        this.callBackHandler = handler;
    }

    public void sendData(final byte[] data, final InetAddress address, final int port) {
        // Checked on the caller's thread before queuing.
        if (!running || socket == null) {
            return;
        }
        sendExecutor.execute(() -> {
            try {
                // Applied before every send, so a socket made before the Wi-Fi network was known
                // is routed over it once it is.
                NetworkTransportControl.getInstance().bindSocket(socket);
                socket.send(new DatagramPacket(data, data.length, address, port));
            } catch (Exception e) {
                LogUtils.e("UDP send failed", e.getMessage());
            }
        });
    }

    public void close() {
        running = false;
        callBackHandler = null;
        // shutdown lets already queued sends run but rejects new ones. sendData checks running
        // first, so new sends stop being queued.
        sendExecutor.shutdown();
        if (socket != null) {
            // Closing the socket makes the blocked receive throw, which ends the receive thread.
            socket.close();
        }
    }

    private void receive() {
        byte[] buffer = new byte[64 * 1024];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            while (running) {
                socket.receive(packet);
                byte[] data = new byte[packet.getLength()];
                // Copied because the buffer is reused for the next datagram.
                System.arraycopy(buffer, 0, data, 0, data.length);
                Handler handler = callBackHandler;
                if (handler != null) {
                    // Message.obtain with the handler sets the target; with no handler the
                    // datagram is dropped.
                    handler.sendMessage(Message.obtain(handler, UDP_RECEIVE_DATA, data));
                }
                // receive shrinks the length to the datagram just read, so it is reset to the full
                // buffer before the next one.
                packet.setLength(buffer.length);
            }
        } catch (IOException e) {
            // close() ends the loop this way.
            LogUtils.d("UDPClient receive end", e.getMessage());
        }
    }
}
