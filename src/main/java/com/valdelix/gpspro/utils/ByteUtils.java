/*
 * Static helpers that turn frame bytes into numbers and text. The little-endian and tenths forms
 * are computed here; the rest delegate to ObjectUtils.
 */
package com.valdelix.gpspro.utils;

import com.valdelix.baselibrary.utils.ObjectUtils;

import java.util.Locale;

/**
 * Byte and number helpers for the drone frames.
 */
public class ByteUtils {

    /**
     * Unsigned value 0..255.
     */
    public static int byteToInt(byte b) {
        return ObjectUtils.toInt(b);
    }

    /**
     * Unsigned byte in tenths, e.g. 0x52 gives 8.2.
     */
    public static float toFloat(byte b) {
        // Masking first keeps bytes above 0x7F positive: 0xFF gives 25.5, not -0.1.
        return (b & 0xFF) / 10f;
    }

    /**
     * Signed 16 bits, big-endian.
     */
    public static short byte2Short(byte[] b) {
        return ObjectUtils.byte2ToShort(b);
    }

    /**
     * Signed 16 bits, big-endian (same as byte2Short).
     */
    public static short byteToShort(byte[] b) {
        return byte2Short(b);
    }

    /**
     * Signed 16 bits, little-endian (the LiHuang replies).
     */
    public static short byte2ToShort2(byte[] b) {
        // Reads only b[0] and b[1]: {0x34, 0x12} gives 0x1234 = 4660, and {0xFF, 0xFF} gives -1.
        return (short) ((b[1] & 0xFF) << 8 | (b[0] & 0xFF));
    }

    /**
     * Big-endian 2 bytes.
     */
    public static byte[] shortToByte(short s) {
        return ObjectUtils.intTo2Bytes(s);
    }

    /**
     * One decimal, dot separator: 12.345 gives "12.3".
     */
    public static String getFloatToString(float f) {
        // Locale.ENGLISH keeps the dot whatever the device language is.
        return String.format(Locale.ENGLISH, "%.1f", f);
    }
}
