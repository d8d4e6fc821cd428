// Stand-in drone (a device, not rebuilt) on 127.0.0.1: its camera board (UDP commands, TCP link, JPEG video), its flight controller, its FTP card; it records every command it receives.
package com.valdelix.drone;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The camera board takes commands on UDP 8080 and answers them to the app's UDP 8081; it takes the command link on TCP
 * 8888 and answers there. It identifies itself as a 2.4 GHz board with chip 3/1 (an "872": its flight-controller
 * frames go over UDP) streaming 320x240 JPEG over UDP: once the app's video heartbeat (00..09 28 28 + its IPv4) comes,
 * it sends 10 frames a second to that address, port 8888, in the framing the VNDK stand-in reads (FF 56 46 A1,
 * sequence and length little-endian, then the JPEG). The flight controller starts its telemetry (5 a second, to UDP
 * 8081) at the app's first probe.
 */
public class Drone implements Closeable {
    public static final int COMMAND_PORT = 8080, LINK_PORT = 8888, APP_PORT = 8081, VIDEO_PORT = 8888;
    /** AA FF, chip maker 3, chip type 1, band 1, 320x240, -, UDP, 25 fps, device id 1. */
    public static final byte[] DEVICE = {(byte) 0xAA, (byte) 0xFF, 3, 1, 1, 0x01, 0, 0x01, 25, 0, 1};

    /** One command as received: "udp" or "tcp" and its bytes. */
    public static final class Command {
        public final String via;
        public final byte[] bytes;

        Command(String via, byte[] bytes) {
            this.via = via;
            this.bytes = bytes;
        }

        public boolean startsWith(int... head) {
            if (bytes.length < head.length) return false;
            for (int i = 0; i < head.length; i++) if ((bytes[i] & 0xFF) != head[i]) return false;
            return true;
        }

        /** The text of a text command, else the first bytes in hex and the length. */
        @Override
        public String toString() {
            String s = new String(bytes, StandardCharsets.US_ASCII);
            if (bytes.length > 0 && s.matches("[\\x20-\\x7e]+")) return via + " " + s;
            StringBuilder b = new StringBuilder(via);
            for (int i = 0; i < Math.min(bytes.length, 4); i++) b.append(String.format(" %02x", bytes[i]));
            return b.append(" (").append(bytes.length).append(" B)").toString();
        }
    }

    public final FlightController fc;
    public final DroneFtp ftp;
    private final List<Command> received = new CopyOnWriteArrayList<>();
    private final DatagramSocket udp;
    private final ServerSocket link;
    private final List<Socket> links = new CopyOnWriteArrayList<>();
    /** The threads that serve the command ports: a socket's port is free again only once its thread has left it. */
    private final List<Thread> servers = new ArrayList<>();
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2);
    private final byte[] jpeg;
    private volatile boolean closed, talking, streaming;
    private volatile int frames;
    private String countryCode = "us";

    /** family: see FlightController; card: the folder the FTP server serves. */
    public Drone(String family, File card) throws Exception {
        fc = new FlightController(family);
        InetAddress home = InetAddress.getLoopbackAddress();
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(home, COMMAND_PORT));
        link = new ServerSocket();
        link.setReuseAddress(true);
        link.bind(new InetSocketAddress(home, LINK_PORT));
        ftp = new DroneFtp(card, 0);
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.BLUE, 320, 240, Color.ORANGE));
        g.fillRect(0, 0, 320, 240);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        jpeg = out.toByteArray();
        servers.add(run("drone-udp", this::serveUdp));
        servers.add(run("drone-link", this::serveLink));
    }

    /** Every command received so far, in order. */
    public List<Command> received() {
        return new ArrayList<>(received);
    }

    /** The video frames sent so far. */
    public int frames() {
        return frames;
    }

    /** The commands received, alike ones counted once each. */
    public String summary() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Command c : received) counts.merge(c.toString().replaceAll("^(udp|tcp) time=.*", "$1 time=…"), 1, Integer::sum);
        StringBuilder s = new StringBuilder();
        counts.forEach((k, n) -> s.append(k).append(n > 1 ? " x" + n : "").append('\n'));
        return s.toString();
    }

    private void serveUdp() throws Exception {
        byte[] buf = new byte[65536];
        while (!closed) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            udp.receive(p);
            byte[] c = Arrays.copyOf(buf, p.getLength());
            received.add(new Command("udp", c));
            for (byte[] reply : answer(c, p.getAddress())) send(reply, p.getAddress(), APP_PORT);
        }
    }

    private void serveLink() throws Exception {
        while (!closed) {
            Socket s = link.accept();
            links.add(s);
            run("drone-link-in", () -> {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] buf = new byte[65536];
                for (int n; (n = in.read(buf)) > 0; ) {
                    // a read may join the 12-byte heartbeats (00..09 25 25), Vison's frames (FF FD, then the count of the bytes after the third) and commands
                    for (int i = 0; i < n; ) {
                        int end = buf[i] == 0 && n - i >= 12 && buf[i + 9] == 9 ? i + 12
                                : (buf[i] & 0xFF) == 0xFF && n - i > 2 && (buf[i + 1] & 0xFF) == 0xFD ? Math.min(n, i + 3 + (buf[i + 2] & 0xFF)) : n;
                        byte[] c = Arrays.copyOfRange(buf, i, end);
                        received.add(new Command("tcp", c));
                        for (byte[] reply : answer(c, s.getInetAddress())) out.write(reply);
                        i = end;
                    }
                }
            });
        }
    }

    private List<byte[]> answer(byte[] c, InetAddress app) throws Exception {
        String text = new String(c, StandardCharsets.US_ASCII);
        List<byte[]> r = new ArrayList<>();
        if (text.equals("devtype?")) {
            r.add(DEVICE);
        } else if (text.equals("version?")) {
            r.add(ascii("V2.2.0"));
        } else if (text.startsWith("time=")) {
            r.add(ascii("timeok"));
        } else if (text.equals("dist_code?")) {
            r.add(ascii("cur dist_code=" + countryCode + "\n"));
        } else if (text.startsWith("dist_code=")) {
            countryCode = text.substring(10);
            r.add(ascii("set CTR ok"));
        } else if (text.equals("mirror?")) {
            r.add(ascii("mirror=0"));
        } else if (c.length >= 5 && (c[0] & 0xFF) == 0xFF && c[1] == 0x53 && c[2] == 0x54) {
            byte[] st = Arrays.copyOf(c, 5);
            if (c[3] == 0x57) { // Wi-Fi name: length + 1, name
                r.add(ByteBuffer.allocate(14).put(st, 0, 4).put((byte) 10).put(ascii("DRONE-127")).array());
            } else if (c[3] == 0 && c[4] == 1) { // card: present, 12000 of 30000 MB free
                r.add(ByteBuffer.allocate(12).put(st).put((byte) 3).put(new byte[]{0, 0x2E, (byte) 0xE0, 0, 0x75, 0x30}).array());
            } else if (c[3] == 0 && c[4] == 2) { // format: begun, done
                r.add(Arrays.copyOf(st, 6));
                r.add(ByteBuffer.allocate(6).put(st).put((byte) 2).array());
            } else if (c[3] == 0x33 && c[4] == 0x16) { // lens: main
                r.add(Arrays.copyOf(st, 6));
            } else if (c[3] == 0x16) { // Wi-Fi channel 6
                r.add(new byte[]{st[0], st[1], st[2], st[3], 6});
            }
        } else if (c.length == 16 && c[0] == 0 && c[9] == 9 && c[10] == 0x28 && c[11] == 0x28) {
            stream(InetAddress.getByAddress(Arrays.copyOfRange(c, 12, 16)));
        } else {
            if (FlightController.isProbe(c) && fc.talks() && !talking) {
                talking = true;
                timer.scheduleAtFixedRate(() -> {
                    for (byte[] f : fc.telemetry()) send(f, app, APP_PORT);
                }, 0, 200, TimeUnit.MILLISECONDS);
            }
            r.addAll(fc.answer(c));
        }
        return r;
    }

    /** A key of the camera board pressed: its text (photo, record, recort, stop) to the app's UDP port. */
    public void press(String key) {
        send(ascii(key), InetAddress.getLoopbackAddress(), APP_PORT);
    }

    private synchronized void stream(InetAddress to) {
        if (streaming) return;
        streaming = true;
        timer.scheduleAtFixedRate(() -> {
            byte[] f = ByteBuffer.allocate(12 + jpeg.length).order(ByteOrder.LITTLE_ENDIAN).put(new byte[]{(byte) 0xFF, 0x56, 0x46, (byte) 0xA1})
                    .putInt(frames).putInt(jpeg.length).put(jpeg).array();
            send(f, to, VIDEO_PORT);
            frames++;
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    private void send(byte[] data, InetAddress to, int port) {
        try {
            udp.send(new DatagramPacket(data, data.length, to, port));
        } catch (Exception e) {
            if (!closed) e.printStackTrace();
        }
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private interface Body {
        void run() throws Exception;
    }

    /** A thread whose failure is printed, never thrown: the app's crash handler would end the process. */
    private Thread run(String name, Body body) {
        Thread thread = new Thread(() -> {
            try {
                body.run();
            } catch (Throwable e) {
                if (!closed) e.printStackTrace();
            }
        }, name);
        thread.start();
        return thread;
    }

    @Override
    public void close() {
        closed = true;
        timer.shutdownNow();
        udp.close();
        try {
            link.close();
            for (Socket s : links) s.close();
            for (Thread t : servers) t.join(1000);
        } catch (Exception ignored) {
        }
        ftp.stop();
    }
}
