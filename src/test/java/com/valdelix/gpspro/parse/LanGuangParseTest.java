/*
 * Feeds LanGuang frames through MyApplication.onTcpReceiveData and records each frame the analysis
 * listener receives as its code followed by its payload, so order and content can be compared as
 * strings. The protocol starts as NONE, and valid frames switch it to LAN_GUANG.
 */
package com.valdelix.gpspro.parse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.model.ProtocolEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** LanGuang frames as MyApplication.onTcpReceiveData hands the drone's reads on. */
@RunWith(RobolectricTestRunner.class)
public class LanGuangParseTest {
    private final List<String> got = new ArrayList<>();
    private final MyApplication app = MyApplication.instance;

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent("android.hardware.usb.action.USB_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        MyApplication.protocol = ProtocolEnum.NONE;
        MyApplication.lgDroneType = "";
        // Each callback adds a string such as "3001[1]": the code, then Arrays.toString of the
        // payload.
        app.setAnalysisListener((code, data) -> got.add(code + Arrays.toString(data)));
    }

    /**
     * Builds 0x58, the function, the payload length, the payload, and then the XOR of every byte
     * from the function to the end of the payload; frame(0x83, 1) is 58 83 01 01 83, since 0x83 ^
     * 1 ^ 1 = 0x83.
     */
    static byte[] frame(int function, int... payload) {
        byte[] f = new byte[payload.length + 4];
        f[0] = 0x58;
        f[1] = (byte) function;
        f[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) f[i + 3] = (byte) payload[i];
        for (int i = 1; i < f.length - 1; i++) f[f.length - 1] ^= f[i];
        return f;
    }

    /** A frame cut short (its datagram's end, or alone) is dropped, never joined with the next datagram. */
    @Test
    public void wholeAndJoinedFramesReachTheListenerInOrderAndACutFrameIsDropped() throws Exception {
        byte[] gps = frame(0x8C, 1, 2, 3, 4, 5, 6, 7, 8, 0xE8, 3, 10, 0, 20, 0, 0, 0);
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        joined.write(frame(0x83, 1));
        joined.write(frame(0x84, 2));
        // Only the first 7 of gps's 20 bytes are written, so this datagram ends in a cut frame.
        joined.write(gps, 0, 7);
        app.onTcpReceiveData(frame(0x8B, 9, 8));
        app.onTcpReceiveData(joined.toByteArray());
        assertEquals(ProtocolEnum.LAN_GUANG, MyApplication.protocol);
        assertEquals(Arrays.asList("3000[9, 8]", "3001[1]", "3003[2]"), got);
        // A 19-byte frame cut to 12 bytes and sent alone is dropped, so the next listener entry is
        // the whole gps frame.
        app.onTcpReceiveData(Arrays.copyOf(frame(0x8B, 0xFF, 0, 0, 0x40, 0, 90, 0, 0, 0, 0, 0, 0, 80, 12, 0), 12));
        app.onTcpReceiveData(gps);
        // The 16 payload bytes of the 0x8C frame sit at indices 3 to 18.
        assertEquals("3002" + Arrays.toString(Arrays.copyOfRange(gps, 3, 19)), got.get(3));
        for (int f : new int[]{0x8E, 0x8F, 0x8D, 0x8A}) app.onTcpReceiveData(frame(f, f));
        // Payload bytes print signed, so 0x8E, which is 142, shows as -114.
        assertEquals(Arrays.asList("3005[-114]", "3006[-113]", "3007[-115]", "3004[-118]"), got.subList(4, 8));
        assertEquals("", MyApplication.lgDroneType);
    }
}
