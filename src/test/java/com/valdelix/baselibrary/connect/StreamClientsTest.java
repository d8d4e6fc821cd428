/*
 * Tests the stream clients against loopback sockets that play the board's side. The TCP test
 * checks the heartbeat sent for the chosen lens, the passing on of received bytes and the report
 * of a dropped link. The UDP test checks a bind failure and the passing on of datagrams. The H.264
 * test encodes a test pattern with ffmpeg, splits it into access units, frames each unit and sends
 * it to GetStreamManager, which must hand back a decoded picture for every unit. One listener
 * writes each callback into events as text, so each test checks the order by comparing the list's
 * string form, and the PlayInfo statics are reset in finally blocks.
 */
package com.valdelix.baselibrary.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valdelix.baselibrary.Await;
import com.valdelix.baselibrary.listeners.OnConnectStateListener;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.ObjectUtils;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class StreamClientsTest {
    private static final int LOOPBACK_INT = 0x0100007F; // 127.0.0.1 as WifiInfo holds it
    /**
     * Callbacks add to this list while the test thread reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final OnConnectStateListener listener = new OnConnectStateListener() {
        public void onConnectFail() { events.add("fail"); }
        public void onConnectSuccess() { events.add("ok"); }
        // Payloads are stored as text, so the bytes "frame" show up as the entry frame.
        public void onReceive(byte[] data, int length) { events.add(new String(data, 0, length)); }
    };

    @Test
    public void tcpStreamBeatsForTheLensPassesDataOnAndReportsADrop() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // Port 0 lets the system pick a free port, and a backlog of 2 covers the two clients this
        // test connects.
        try (ServerSocket server = new ServerSocket(0, 2, loopback)) {
            // The lens index is set before changeHeart, so the heartbeat is built for camera 1,
            // and the finally block puts back 0 and rebuilds it.
            PlayInfo.cameraIndex = 1;
            StreamTCPClient.changeHeart();
            new StreamTCPClient("127.0.0.1", server.getLocalPort(), listener).connect();
            Socket board = server.accept();
            byte[] beat = new byte[12];
            new DataInputStream(board.getInputStream()).readFully(beat);
            // The first 12 bytes the board reads must be exactly this heartbeat.
            assertEquals("000102030405060708093030", ObjectUtils.bytesToHexString(beat));
            board.getOutputStream().write("frame".getBytes());
            Await.until(() -> events.contains("frame"));
            // Closing the board's end ends the client's read, and the client reports that as fail.
            board.close();
            Await.until(() -> events.contains("fail"));
            // closed here: nothing more is reported
            StreamTCPClient closed = new StreamTCPClient("127.0.0.1", server.getLocalPort(), listener);
            closed.connect();
            board = server.accept();
            // Four events means [ok, frame, fail] plus the second client's ok.
            Await.until(() -> events.size() == 4);
            closed.close();
            board.close();
            // The pause gives any late callback time to arrive, so the final list shows that a
            // close made by the test itself adds no fail.
            Thread.sleep(200);
            assertEquals("[ok, frame, fail, ok]", events.toString());
        } finally {
            PlayInfo.cameraIndex = 0;
            StreamTCPClient.changeHeart();
        }
    }

    @Test
    public void udpStreamPassesDatagramsOnAndReportsABindFailure() throws Exception {
        // The test binds the port first, so the first client's bind has to fail.
        try (DatagramSocket taken = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            int port = taken.getLocalPort();
            new StreamUDPClient(LOOPBACK_INT, port, listener).start();
            Await.until(() -> events.contains("fail"));
            // Freeing the port lets the second client bind the same number.
            taken.close();
            StreamUDPClient client = new StreamUDPClient(LOOPBACK_INT, port, listener);
            client.start();
            Await.until(() -> events.contains("ok"));
            try (DatagramSocket board = new DatagramSocket()) {
                board.send(new DatagramPacket("frame".getBytes(), 5, InetAddress.getByName("127.0.0.1"), port));
            }
            Await.until(() -> events.contains("frame"));
            client.close();
            // Gives a late callback time to show, so the list proves the client's own close
            // reports nothing.
            Thread.sleep(200);
            assertEquals("[fail, ok, frame]", events.toString());
        }
    }

    /**
     * An H.264 board's video over UDP (its framing: FF 56 46, A1 for an I-frame, sequence and length little-endian, one
     * access unit) reaches the screen decoded: each unit, the P-frames too, a 320x240 I420 picture of the test pattern.
     */
    @Test
    public void h264BoardsVideoReachesTheScreenDecoded() throws Exception {
        File h264 = File.createTempFile("board", ".h264");
        // Loader.load gives the path of the bundled ffmpeg binary, which encodes six 320x240
        // testsrc frames with libopenh264 into a raw H.264 file, and exit status 0 is required.
        assertEquals(0, new ProcessBuilder(Loader.load(ffmpeg.class), "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10",
                "-frames:v", "6", "-c:v", "libopenh264", "-f", "h264", h264.getPath()).start().waitFor());
        byte[] stream = Files.readAllBytes(h264.toPath());
        List<byte[]> units = new ArrayList<>();
        // at moves from start code to start code, while from marks where the current access unit
        // began, so non-slice units such as parameter sets stay with the slice after them. For
        // example, units of types 7, 8 and 5 in a row become one access unit.
        for (int from = 0, at = 0; at < stream.length; ) {
            // The NAL header is the byte after the four-byte start code at at, and its low five
            // bits give the type; the search for the end starts past that start code.
            int end = startCode(stream, at + 4), type = stream[at + 4] & 0x1F;
            if (type == 1 || type == 5) { // a slice (5 in an I-frame) ends its access unit
                units.add(Arrays.copyOfRange(stream, from, end));
                from = end;
            }
            at = end;
        }
        // Each frame here is one slice, so six frames give six units.
        assertEquals(6, units.size());
        List<byte[]> pictures = new CopyOnWriteArrayList<>();
        PlayInfo.initConfigure();
        PlayInfo.deviceId = 59; // an H.264 board on UDP
        PlayInfo.streamType = PlayInfo.StreamType.H264;
        PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
        GetStreamManager video = GetStreamManager.getInstance();
        video.setLocalIpAddress(LOOPBACK_INT);
        // A picture of any other size is stored as an empty array, so the length check below fails
        // on it; the clone keeps each picture as it was at the callback.
        video.setOnUpdateFrameListener((width, height, frame) -> pictures.add(width == 320 && height == 240 ? frame.clone() : new byte[0]));
        // The sequence number is held in an array so the lambda can increment it, and it keeps
        // rising across every send.
        int[] seq = {0};
        Runnable send = () -> {
            try (DatagramSocket board = new DatagramSocket()) {
                for (byte[] unit : units) {
                    // Builds the 12-byte header: FF 56 46, then 0 when the unit's first NAL is a
                    // type-1 slice and A1 otherwise, as for the first unit, then the sequence
                    // number and the unit length as little-endian ints.
                    byte[] d = ByteBuffer.allocate(12 + unit.length).order(ByteOrder.LITTLE_ENDIAN)
                            .put(new byte[]{(byte) 0xFF, 0x56, 0x46, (byte) ((unit[4] & 0x1F) == 1 ? 0 : 0xA1)}).putInt(seq[0]++).putInt(unit.length).put(unit).array();
                    board.send(new DatagramPacket(d, d.length, InetAddress.getByName("127.0.0.1"), 8888));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        try {
            video.start();
            // The whole stream is sent again every 100 ms until a picture comes back, because the
            // receiving socket may not be bound yet; 50 rounds cap this at about 5 s.
            for (int round = 0; pictures.isEmpty(); round++) { // until the stream's socket is up
                assertTrue("no picture", round < 50);
                send.run();
                Thread.sleep(100);
            }
            // Pictures from earlier rounds are given time to arrive and are then cleared, so only
            // the last send is counted.
            Thread.sleep(200);
            pictures.clear();
            send.run();
            Await.until(() -> pictures.size() == units.size());
            for (byte[] picture : pictures) {
                // 320 * 240 * 3 / 2 = 115200 bytes, the I420 size: a full Y plane plus U and V
                // planes at a quarter size each.
                assertEquals(320 * 240 * 3 / 2, picture.length);
                int min = 255, max = 0;
                // Only the Y plane is scanned, and the pattern's bars must give luma values both
                // above 200 and below 60.
                for (int i = 0; i < 320 * 240; i++) {
                    min = Math.min(min, picture[i] & 0xFF);
                    max = Math.max(max, picture[i] & 0xFF);
                }
                assertTrue("bright and dark bars", max > 200 && min < 60);
            }
        } finally {
            // Stops the shared manager and resets PlayInfo, so no stream or setting carries over
            // into other tests.
            video.stop();
            PlayInfo.initConfigure();
        }
    }

    /** The index of the next 00 00 00 01 from i on, or the length. */
    private static int startCode(byte[] b, int i) {
        while (i + 3 < b.length && !(b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 0 && b[i + 3] == 1)) i++;
        // Fewer than four bytes left means no start code was found, and returning the length makes
        // the last NAL run to the end of the stream.
        return i + 3 < b.length ? i : b.length;
    }
}
