/*
 * Receives the video stream over UDP on a background thread. start creates a socket, binds it to
 * the phone's own address at the given port, and routes it through NetworkTransportControl. It
 * then reports success and copies each datagram to the listener until closed. close() may run from
 * any thread; it sets closed before closing the socket, so the receive failure it causes is not
 * reported.
 */
package com.valdelix.baselibrary.connect;

import com.valdelix.baselibrary.listeners.OnConnectStateListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The video stream over UDP: listens on the phone's Wi-Fi address at the given port and hands
 * every datagram to the listener. onConnectSuccess follows the bind; a bind or receive failure
 * (not caused by close) is reported once as onConnectFail.
 */
public class StreamUDPClient {
    /**
     * Turned into dotted text by ObjectUtils.intToIp before binding.
     */
    private final int localIpAddress;
    private final int port;
    private volatile OnConnectStateListener listener;
    private volatile DatagramSocket socket;
    private volatile boolean closed;

    /**
     * localIpAddress is the phone's IPv4 as WifiInfo gives it (first octet in the low byte).
     */
    public StreamUDPClient(int localIpAddress, int port, OnConnectStateListener listener) {
        this.localIpAddress = localIpAddress;
        this.port = port;
        this.listener = listener;
    }

    public void start() {
        new Thread("StreamUDPClient") {
            @Override
            public void run() {
                try {
                    DatagramSocket s = new DatagramSocket(null);
                    // Published before binding, so a close() issued during the bind still closes
                    // this socket.
                    socket = s;
                    // Must come before bind to take effect; lets the port be bound again while an
                    // earlier socket on it lingers.
                    s.setReuseAddress(true);
                    // Bound to the specific local address, so only datagrams sent to that address
                    // arrive. getByName on a numeric literal does no name lookup.
                    s.bind(new InetSocketAddress(InetAddress.getByName(ObjectUtils.intToIp(localIpAddress)), port));
                    // Leaves the socket on default routing when the Wi-Fi network is unknown or
                    // the API is below 22.
                    NetworkTransportControl.getInstance().bindSocket(s);
                    OnConnectStateListener l = listener;
                    // A close() between start and this point ends the thread silently, without
                    // onConnectSuccess.
                    if (closed || l == null) {
                        s.close();
                        return;
                    }
                    l.onConnectSuccess();
                    // 64 KB exceeds the largest UDP payload of 65,507 bytes, so no datagram is cut
                    // short.
                    byte[] buffer = new byte[64 * 1024];
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    while (!closed) {
                        // receive shrinks the packet length to the last datagram's size, so it is
                        // reset to the full buffer before each call.
                        packet.setLength(buffer.length);
                        s.receive(packet);
                        // Copied because the buffer is reused for the next datagram.
                        byte[] data = new byte[packet.getLength()];
                        System.arraycopy(buffer, 0, data, 0, data.length);
                        l = listener;
                        if (l != null) {
                            l.onReceive(data, data.length);
                        }
                    }
                } catch (IOException e) {
                    LogUtils.e("Stream UDP", port, e.getMessage());
                    OnConnectStateListener l = listener;
                    // closed separates a failure caused by close() from a real one. close() runs
                    // before onConnectFail, and the listener is captured first because close()
                    // nulls it.
                    if (!closed && l != null) {
                        LogManager.getInstance().addLog("Stream UDP lost " + e.getMessage());
                        close();
                        l.onConnectFail();
                    }
                }
            }
        }.start();
    }

    /**
     * Closes the socket; no callback follows.
     */
    public void close() {
        closed = true;
        listener = null;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }
}
