/*
 * Tests how BaseApplication decodes the board's replies. One test runs a real UDP socket and TCP
 * server on loopback as the board; the other two hand raw bytes straight to onUdpReceiveData and
 * onTcpReceiveData. Each decoded reply either sets static PlayInfo and BaseApplication fields or
 * reports a code to the listener installed in setUp, and the tests collect those codes. Those
 * fields and AppHost's heartbeat belong to the whole process, so setUp and tearDown reset them
 * around every test. The waits alternate main-looper time with socket reads, because the app's
 * sending depends on tasks posted to the main looper.
 */
package com.valdelix.baselibrary.base;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.valdelix.baselibrary.Await;
import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.drone.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    private BaseApplication app;
    /**
     * A CopyOnWriteArrayList, so the listener can add codes from the app's network threads while
     * the test reads the list.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    /**
     * The address the app's UDP packets came from, learned on each board read and used as the
     * target for replies.
     */
    private SocketAddress phone;

    @Before
    public void setUp() {
        // The Robolectric application is the app's BaseApplication, so the cast reaches its socket
        // client and handlers.
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        UsbTransportManager.getInstance(); // its Handler needs the main looper, as on a device
        AppHost.reset(); // also stops a video heartbeat an earlier test left running
        // Records only each event's code; its data is dropped.
        app.setAnalysisListener((code, data) -> codes.add(code));
    }

    @After
    public void tearDown() {
        // Closes the command link, so a connection made in one test never outlives it.
        if (app.socketClient != null) app.socketClient.close();
        AppHost.reset(); // the heartbeat would run on for the process
    }

    private static String hex(String text) {
        // Produces the same hex form ObjectUtils gives received bytes, so text can be matched
        // against what was read.
        return ObjectUtils.bytesToHexString(text.getBytes());
    }

    /** Reads what the app sends, running the main looper, until it contains part (hex). */
    private static void expect(Callable<byte[]> read, String part) throws Exception {
        // Every read is appended, so a part split across two reads is still found.
        StringBuilder seen = new StringBuilder();
        long end = System.currentTimeMillis() + 5000;
        while (seen.indexOf(part) < 0) {
            // After 5 s the test fails, and the message shows everything that was read.
            assertTrue("no " + part + " in " + seen, System.currentTimeMillis() < end);
            // 10 ms of looper time per round lets the app's delayed sends fire.
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            // A read that times out only means nothing has arrived yet, and the loop goes on.
            try {
                seen.append(ObjectUtils.bytesToHexString(read.call()));
            } catch (SocketTimeoutException ignored) {
            }
        }
    }

    private static void reply(DatagramSocket board, SocketAddress to, String hex) throws Exception {
        byte[] data = ObjectUtils.hexStringToByte(hex);
        board.send(new DatagramPacket(data, data.length, to));
    }

    @Test
    public void wifiConnectProbesTheBoardAndFollowsItsReplies() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // Binds the app's fixed UDP and TCP ports on loopback; the test cannot run if another
        // process holds them.
        try (DatagramSocket board = new DatagramSocket(BaseApplication.DEV_UDP_PORT, loopback);
             ServerSocket tcp = new ServerSocket(BaseApplication.DEV_TCP_PORT2, 1, loopback)) {
            // The short UDP timeout keeps each of expect's rounds quick; accept waits up to 5 s.
            board.setSoTimeout(20);
            tcp.setSoTimeout(5000);
            Callable<byte[]> udp = () -> {
                DatagramPacket packet = new DatagramPacket(new byte[512], 512);
                board.receive(packet);
                phone = packet.getSocketAddress();
                return Arrays.copyOf(packet.getData(), packet.getLength());
            };
            WifiManager wifi = app.getSystemService(WifiManager.class);
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0100007F;
            shadowOf(wifi).setDhcpInfo(dhcp);
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setInetAddress(loopback);
            shadowOf(wifi).setConnectionInfo(info);
            // The broadcast of a connected Wi-Fi network is what starts the app's probing.
            app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
            expect(udp, hex("devtype?"));
            // an 872-class board (chip 3/1): 1280x720 code, TCP, 25 fps, a sub camera, id 42
            reply(board, phone, "aaff03010a140002190100002a");
            Await.until(() -> PlayInfo.deviceId == 42);
            assertEquals(PlayInfo.TransportMode.TCP, PlayInfo.transportMode);
            assertEquals(PlayInfo.StreamType.JPEG, PlayInfo.streamType);
            assertEquals(1280, PlayInfo.frameWidth);
            assertEquals(720, PlayInfo.frameHeight);
            // Identification has produced exactly one listener event so far, 2015.
            assertEquals(Arrays.asList(2015), codes);
            // the commands it sends, and the video heartbeat with the phone's address
            for (String part : new String[]{"ff53543316", hex("version?"), hex("dist_code?"), "ff535457", hex("time="), "ff53540001",
                    "000102030405060708092828" + "7f000001"}) {
                // Each call starts a new buffer, so anything that arrived while waiting for an
                // earlier part is lost; the list has to follow the order the app sends in, unless
                // a part is sent again.
                expect(udp, part);
            }
            reply(board, phone, "ff5354331601");
            reply(board, phone, "ff535457066472306e65");
            reply(board, phone, "ff535400010300001000002a");
            // The three replies above set the camera index, Wi-Fi name and card space checked
            // below; 2018 is the event waited for before reading them.
            Await.until(() -> codes.contains(2018));
            assertEquals(1, PlayInfo.cameraIndex);
            assertEquals("dr0ne", PlayInfo.wifiName);
            assertEquals(16, BaseApplication.TF_CARD_REMAIN_SPACE);
            assertEquals(42, BaseApplication.TF_CARD_TOTAL_SPACE);
            // the command link: heartbeat and time out, board events in, reconnect after a drop
            Socket link = tcp.accept();
            link.setSoTimeout(20);
            byte[] buffer = new byte[512];
            // read returns -1 at the end of the stream, and max turns that into an empty array
            // instead of a negative length.
            Callable<byte[]> in = () -> Arrays.copyOf(buffer, Math.max(0, link.getInputStream().read(buffer)));
            expect(in, "000102030405060708092525");
            expect(in, hex("time="));
            link.getOutputStream().write("record".getBytes());
            Await.until(() -> codes.contains(2009));
            // The dropped link is reported as 2025, and the accept below must then see the app
            // dial again.
            link.close();
            Await.until(() -> codes.contains(2025));
            tcp.accept().close();
            // the board answering again, as after a new connection, gets the time again
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            // Reads and discards UDP packets until a read times out, so the expect below sees only
            // what follows the repeated reply.
            for (boolean drained = false; !drained; ) {
                try {
                    udp.call();
                } catch (SocketTimeoutException e) {
                    drained = true;
                }
            }
            reply(board, phone, "aaff03010a140002190100002a");
            expect(udp, hex("time="));
        }
    }

    @Test
    public void udpRepliesSetThePlayStateAndTellTheListener() {
        BaseApplication.TARGET_HOST = "127.0.0.1"; // board signatures restart the command link
        // Each assertion follows its call without any wait, so the fields must already be set when
        // the call returns.
        udp(hex("VGA"));
        assertEquals(PlayInfo.StreamType.H264_VGA, PlayInfo.streamType);
        udp(hex("V3.0.1"));
        assertEquals(PlayInfo.TransportMode.TCP, PlayInfo.transportMode); // VGA from V3.0.0 on
        assertEquals("V3.0.1_10", PlayInfo.firmwareVer);
        udp(hex("UDP720P"));
        assertEquals(PlayInfo.DeviceType.UDP_720, PlayInfo.deviceType);
        udp(hex("V2.1.8"));
        // The same kind of version reply gives TCP after VGA and UDP after UDP720P, so the mode
        // depends on the earlier reply as well.
        assertEquals(PlayInfo.TransportMode.UDP, PlayInfo.transportMode); // UDP_720 before V2.1.9
        // This signature is not asserted itself; its effect shows in the firmwareVer that follows.
        udp(hex("Mr100_8801_1920_1280"));
        udp(hex("V2.0.1"));
        assertEquals("V2.0.1_3_06", PlayInfo.firmwareVer);
        // 11-byte form: id in bytes 9-10; a GK chip means H265, but ids 59 and 61 stay H264
        udp("aaff0700c83c00031e003b");
        assertEquals(59, PlayInfo.deviceId);
        assertEquals(PlayInfo.StreamType.H264, PlayInfo.streamType);
        assertEquals(PlayInfo.TransportMode.RTSP, PlayInfo.transportMode);
        assertEquals(4000, PlayInfo.frameWidth);
        assertEquals(1, PlayInfo.wifiRate);
        udp(hex("mirror=1"));
        assertTrue(PlayInfo.mirror);
        udp(hex("cur dist_code=us\n"));
        assertEquals("us", BaseApplication.countryCode);
        udp(hex("drone11\n"));
        assertEquals(DroneEnum.drone11, BaseApplication.droneEnum);
        // Cleared so that only the loop's events are counted.
        codes.clear();
        for (String reply : new String[]{hex("photo"), hex("record"), hex("Eno sdcard\n"), "ff5354000100", "ff5354000102",
                "ff5354000104", "ff5354000200", "ff5354000201", "ff5354000202", "0b01", "0b00", "00000000a0", "00000000a2"}) {
            udp(reply);
        }
        // Thirteen replies and thirteen codes; comparing the strings checks their order as well as
        // their values.
        assertEquals("[2008, 2009, 2019, 2019, 2024, 2023, 2020, 2022, 2021, 2027, 2026, 2028, 2030]", codes.toString());
        assertEquals(0, PlayInfo.cameraIndex);
    }

    @Test
    public void tcpRepliesTellEachRecordAndPhotoChangeOnce() {
        for (String reply : new String[]{"recort", "recort", "stop", "stop", "phot1", "phot1", "phot2", "photo"}) {
            app.onTcpReceiveData(reply.getBytes());
        }
        // Eight replies yield five codes, so not every reply is reported.
        assertEquals("[2010, 2011, 2008, 2008, 2008]", codes.toString());
    }

    private void udp(String hex) {
        // Converts the hex and passes the bytes to the app's UDP handler on the calling thread.
        app.onUdpReceiveData(ObjectUtils.hexStringToByte(hex));
    }
}
