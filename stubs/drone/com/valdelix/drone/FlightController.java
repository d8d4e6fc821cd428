// Stand-in drone (a device, not rebuilt): the flight controller of one family, its telemetry frames and its answers to the app's flight commands.
package com.valdelix.drone;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Families: LAN_GUANG (0x58 frames, payloads as the LGDataUtils stand-in lays them out; model HC7277FX unless set), VISON (FF FE
 * frames; model 0x0B), VISON_Normal (toy, 0x66 frames), LI_HUANG (5A 60 frames), NONE (a camera drone: no flight
 * controller, the app's probe stays unanswered). The drone sits at 45.0 N 10.0 E on the ground, battery nearly full.
 */
public class FlightController {
    public final String family;
    /** The LanGuang model its AB echo names (one of the FX type unless a test sets another). */
    public volatile String lgModel = "HC7277FX";
    private static final int LAT = 450000000, LON = 100000000;
    /** The limits last sent: Vison height, distance / 8, return height, beginner (1); LanGuang height, distance. */
    private final int[] vsLimits = {120, 62, 30, 1};
    private short lgHeight = 120, lgDistance = 500;

    public FlightController(String family) {
        if (!Arrays.asList("LAN_GUANG", "VISON", "VISON_Normal", "LI_HUANG", "NONE").contains(family)) {
            throw new IllegalArgumentException("family: LAN_GUANG, VISON, VISON_Normal, LI_HUANG or NONE, not " + family);
        }
        this.family = family;
    }

    /** True when the app's probe (FF FD 10 00 ...) makes it talk. */
    public boolean talks() {
        return !family.equals("NONE");
    }

    /** The frames sent on every telemetry tick. */
    public List<byte[]> telemetry() {
        switch (family) {
            case "LAN_GUANG":
                // 8B: all sensors ready and calibrated, GPS fine, battery 90 %, 12 satellites; 8C: position, on the ground
                return Arrays.asList(lg(0x8B, new byte[]{(byte) 0xFF, 0, 0, 0x40, 0, 90, 0, 0, 0, 0, 0, 0, 80, 12, 0}),
                        lg(0x8C, le(16).putInt(LON).putInt(LAT).putShort((short) 1000).array()));
            case "VISON":
                // 00: 11.80 V, remote 4.10 V, position, 12 satellites; 02: GPS mode, nothing to calibrate
                return Arrays.asList(vs(0x00, be(23).putShort((short) 1180).putShort((short) 410).putInt(LAT).putInt(LON).put((byte) 12).array()),
                        vs(0x02, 0x04, 0, 0, 0));
            case "VISON_Normal":
                // 3.8 V, no key pressed
                return Collections.singletonList(normal(38, 0));
            case "LI_HUANG":
                // 00: 8.2 V, remote 7.4 V, status 0; 01: position, GPS level 3
                return Arrays.asList(lh(0x00, 82, 74, 0),
                        lh(0x01, le(13).putInt(LON).putInt(LAT).put((byte) 3).array()));
            default:
                return Collections.emptyList();
        }
    }

    /** The replies to one flight command (none for most). */
    public synchronized List<byte[]> answer(byte[] c) {
        List<byte[]> r = new ArrayList<>();
        if (family.equals("LAN_GUANG") && c.length > 3 && c[0] == 0x68) {
            if (c[1] == 0x0A && c.length > 9) { // settings (height and distance at payload 3 and 5): AB, type name, version and limits
                lgHeight = ByteBuffer.wrap(c).order(ByteOrder.LITTLE_ENDIAN).getShort(6);
                lgDistance = ByteBuffer.wrap(c).order(ByteOrder.LITTLE_ENDIAN).getShort(8);
                r.add(lg(0xAB, le(24).put(lgModel.getBytes(StandardCharsets.US_ASCII)).put("V1.0.0\0\0".getBytes(StandardCharsets.US_ASCII))
                        .putShort(lgHeight).putShort(lgDistance).putShort((short) 30).putShort((short) 30).array()));
            } else if (c[1] == 0x04 && c.length > 14) { // waypoint: its number
                r.add(lg(0x84, new byte[]{c[14]}));
            } else if (c[1] == 0x03) { // orbit: accepted
                r.add(lg(0x83, new byte[]{1}));
            }
        } else if (family.equals("VISON") && c.length > 3 && (c[0] & 0xFF) == 0xFF && (c[1] & 0xFF) == 0xFD) {
            if (c[3] == 0x04) { // model, then the settings (at first 120 m, 496 m, return at 30 m, beginner)
                r.add(vs(0x06, 0x0B));
                r.add(vs(0x03, vsLimits));
            } else if (c[3] == 0x03 && c.length > 7) { // settings saved: height, distance / 8, return height, beginner FF
                for (int i = 0; i < 3; i++) vsLimits[i] = c[4 + i] & 0xFF;
                vsLimits[3] = c[7] != 0 ? 1 : 0;
                r.add(vs(0x05, 1));
            }
        } else if (family.equals("VISON_Normal") && isProbe(c)) { // model
            r.add(new byte[]{0x66, (byte) 0xFF, 0x01});
        } else if (family.equals("LI_HUANG") && c.length > 3 && c[0] == 0x5A && c[1] == 0x56 && c[3] == 0x06) { // settings saved
            r.add(lh(0x0B, 0));
        }
        return r;
    }

    public static boolean isProbe(byte[] c) {
        return c.length == 19 && (c[0] & 0xFF) == 0xFF && (c[1] & 0xFF) == 0xFD && c[2] == 0x10 && c[3] == 0;
    }

    /** 58 fn len payload XOR(1..len+2). */
    static byte[] lg(int fn, byte[] payload) {
        byte[] f = new byte[payload.length + 4];
        f[0] = 0x58;
        f[1] = (byte) fn;
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        return xor(f, 1);
    }

    /** FF FE len(total - 3) type body XOR(2..n-2). */
    static byte[] vs(int type, int... body) {
        return vs(type, bytes(body));
    }

    static byte[] vs(int type, byte[] body) {
        return frame(0xFF, 0xFE, body.length + 2, type, body);
    }

    /** 5A 60 len(total - 4) type body XOR(2..n-2). */
    static byte[] lh(int type, int... body) {
        return lh(type, bytes(body));
    }

    static byte[] lh(int type, byte[] body) {
        return frame(0x5A, 0x60, body.length + 1, type, body);
    }

    /** 66 volts*10 keys (bit 0 photo, bit 1 record) 00.. XOR(1..7) 99: 10 bytes. */
    static byte[] normal(int volts10, int keys) {
        byte[] f = {0x66, (byte) volts10, (byte) keys, 0, 0, 0, 0, 0, 0, (byte) 0x99};
        for (int i = 1; i < 8; i++) f[8] ^= f[i];
        return f;
    }

    private static byte[] frame(int h0, int h1, int len, int type, byte[] body) {
        byte[] f = new byte[body.length + 5];
        f[0] = (byte) h0;
        f[1] = (byte) h1;
        f[2] = (byte) len;
        f[3] = (byte) type;
        System.arraycopy(body, 0, f, 4, body.length);
        return xor(f, 2);
    }

    private static byte[] xor(byte[] f, int from) {
        for (int i = from; i < f.length - 1; i++) f[f.length - 1] ^= f[i];
        return f;
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static ByteBuffer be(int size) {
        return ByteBuffer.allocate(size);
    }
}
