/*
 * Checks ObjectUtils' conversions between bytes, hex text, numbers and IPv4 strings.
 */
package com.valdelix.baselibrary.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ObjectUtilsTest {

    @Test
    public void bytesHexAndNumbers() {
        // Each byte becomes two lowercase hex digits without sign, so -1 gives ff.
        assertEquals("00ff7fab", ObjectUtils.bytesToHexString(new byte[]{0, -1, 127, (byte) 0xAB}));
        // Hex letters are accepted in either case.
        assertArrayEquals(new byte[]{0x12, (byte) 0xAB}, ObjectUtils.hexStringToByte("12Ab"));
        assertEquals("V2.1", ObjectUtils.hexStringToString("56322e31"));
        assertEquals("", ObjectUtils.hexToString(""));
        assertEquals(255, ObjectUtils.toInt((byte) 0xFF));
        // high byte first
        assertEquals(0xFF000102, ObjectUtils.bytesToInt2(new byte[]{-1, 0, 1, 2}));
        assertEquals(0x00A0B0C0, ObjectUtils.byteArrayToInt(new byte[]{0, (byte) 0xA0, (byte) 0xB0, (byte) 0xC0}));
        // The bytes FF FE form 0xFFFE, which is -2 as a signed short.
        assertEquals(-2, ObjectUtils.byte2ToShort(new byte[]{-1, -2}));
        // Only the low 16 bits are kept, so 0x51234 gives 12 34.
        assertArrayEquals(new byte[]{0x12, 0x34}, ObjectUtils.intTo2Bytes(0x51234));
        // DhcpInfo.gateway keeps the first octet in the low byte
        assertEquals("127.0.0.1", ObjectUtils.intToIp(0x0100007F));
        // The low byte 0x0A gives 10 and the high byte 0xC8 gives 200.
        assertEquals("10.0.0.200", ObjectUtils.intToIp(0xC800000A));
    }
}
