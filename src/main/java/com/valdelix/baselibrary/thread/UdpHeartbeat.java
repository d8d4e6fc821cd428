/*
 * A lazily created singleton owns one scheduled thread that repeats the heartbeat from the first
 * start call onward. The address is read from the volatile field on every tick, so setIpAddress
 * may come before or after start and the next frame picks it up. Until the address is set, the
 * frame ends in four zero bytes.
 */
package com.valdelix.baselibrary.thread;

import com.valdelix.baselibrary.base.BaseApplication;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keep-alive for boards that push the video over UDP: once started, every second it sends the
 * video heartbeat 00..09 28 28 followed by the phone's IPv4 address (a b c d), telling the board
 * where to stream, as a UDP command.
 */
public class UdpHeartbeat {
    private static UdpHeartbeat INSTANCE;
    private ScheduledExecutorService executor;
    private volatile int ipAddress;

    /**
     * Synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized UdpHeartbeat getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UdpHeartbeat();
        }
        return INSTANCE;
    }

    /**
     * The phone's IPv4 as WifiInfo gives it (first octet in the low byte).
     */
    public void setIpAddress(int ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Starts the beat; further calls while it runs change nothing.
     */
    public synchronized void start() {
        // Under the lock, a second start returns here, so only one executor and one beat ever
        // exist.
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        // Initial delay 0 sends the first frame at once. If writeUDPCmd throws, the executor
        // suppresses all later runs, so the beat ends silently.
        executor.scheduleAtFixedRate(() -> BaseApplication.getInstance().writeUDPCmd(frame(ipAddress)), 0, 1, TimeUnit.SECONDS);
    }

    /**
     * The 16 bytes carry the IPv4 low byte first, matching the int's layout: 0x04030201 ends the
     * frame with 01 02 03 04.
     */
    static byte[] frame(int ip) {
        return new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x28, 0x28,
                (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
    }
}
