/*
 * Static conversions between bytes, hex text, ints and ASCII, plus a general emptiness check. None
 * holds state, and most assume well-formed input: short arrays or null strings throw rather than
 * being checked.
 */
package com.valdelix.baselibrary.utils;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Byte, hex and emptiness helpers. Hex is lowercase with no separators; multi-byte numbers are
 * big-endian (high byte first) unless a method says otherwise.
 */
public class ObjectUtils {

    public static String bytesToHexString(byte[] src) {
        // A null array gives "" rather than "null".
        if (src == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(src.length * 2);
        for (byte b : src) {
            // High nibble first, masked so negative bytes work: -1 (0xFF) gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return sb.toString();
    }

    /**
     * "12345678" gives {0x12, 0x34, 0x56, 0x78}; either case is accepted.
     */
    public static byte[] hexStringToByte(String hex) {
        // With an odd length the last character is ignored, so "abc" gives {0xab}.
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4) | Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return result;
    }

    /**
     * Hex of UTF-8 text back to the text: "5632" gives "V2".
     */
    public static String hexStringToString(String hex) {
        return new String(hexStringToByte(hex), StandardCharsets.UTF_8);
    }

    public static String hexToString(String hex) {
        return hexStringToString(hex);
    }

    public static byte[] parseAscii(String str) {
        return str.getBytes(StandardCharsets.US_ASCII);
    }

    public static int toInt(byte b) {
        return b & 0xFF;
    }

    /**
     * 4 bytes, high byte first.
     */
    public static int bytesToInt2(byte[] src) {
        // Needs at least 4 bytes and ignores any beyond. Masking before shifting stops sign
        // extension; {0xFF, 0, 0, 0} gives -16777216 because bit 31 ends up set.
        return ((src[0] & 0xFF) << 24) | ((src[1] & 0xFF) << 16) | ((src[2] & 0xFF) << 8) | (src[3] & 0xFF);
    }

    /**
     * 4 bytes, high byte first: {0x00, 0x01, 0x02, 0x03} gives 0x010203.
     */
    public static int byteArrayToInt(byte[] src) {
        return bytesToInt2(src);
    }

    /**
     * 2 bytes, high byte first, as a signed short.
     */
    public static short byte2ToShort(byte[] src) {
        // {0xFF, 0xFE} gives -2 because the cast keeps the sign bit.
        return (short) (((src[0] & 0xFF) << 8) | (src[1] & 0xFF));
    }

    /**
     * The low 16 bits, high byte first: 0x1234 gives {0x12, 0x34}.
     */
    public static byte[] intTo2Bytes(int value) {
        // Higher bits are dropped: 0x12345 gives {0x23, 0x45}.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /**
     * An IPv4 int as Android's DhcpInfo and WifiInfo hold it (first octet in the low byte).
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }

    /**
     * True for null, an empty text, collection or map, and an array of length 0.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Anything else counts as non-empty, including blank text such as " " and the number 0.
        // Array.getLength also covers primitive arrays.
        return obj.getClass().isArray() && Array.getLength(obj) == 0;
    }
}
