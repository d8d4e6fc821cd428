package com.valdelix.baselibrary.connect;

import static org.junit.Assert.assertEquals;

import com.valdelix.baselibrary.Await;
import com.valdelix.baselibrary.listeners.OnConnectStateListener;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.ObjectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class StreamClientsTest {
    private static final int LOOPBACK_INT = 0x0100007F; // 127.0.0.1 as WifiInfo holds it
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final OnConnectStateListener listener = new OnConnectStateListener() {
        public void onConnectFail() { events.add("fail"); }
        public void onConnectSuccess() { events.add("ok"); }
        public void onReceive(byte[] data, int length) { events.add(new String(data, 0, length)); }
    };

    @Test
    public void tcpStreamBeatsForTheLensPassesDataOnAndReportsADrop() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try (ServerSocket server = new ServerSocket(0, 2, loopback)) {
            PlayInfo.cameraIndex = 1;
            StreamTCPClient.changeHeart();
            new StreamTCPClient("127.0.0.1", server.getLocalPort(), listener).connect();
            Socket board = server.accept();
            byte[] beat = new byte[12];
            new DataInputStream(board.getInputStream()).readFully(beat);
            assertEquals("000102030405060708093030", ObjectUtils.bytesToHexString(beat));
            board.getOutputStream().write("frame".getBytes());
            Await.until(() -> events.contains("frame"));
            board.close();
            Await.until(() -> events.contains("fail"));
            // closed here: nothing more is reported
            StreamTCPClient closed = new StreamTCPClient("127.0.0.1", server.getLocalPort(), listener);
            closed.connect();
            board = server.accept();
            Await.until(() -> events.size() == 4);
            closed.close();
            board.close();
            Thread.sleep(200);
            assertEquals("[ok, frame, fail, ok]", events.toString());
        } finally {
            PlayInfo.cameraIndex = 0;
            StreamTCPClient.changeHeart();
        }
    }

    @Test
    public void udpStreamPassesDatagramsOnAndReportsABindFailure() throws Exception {
        try (DatagramSocket taken = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            int port = taken.getLocalPort();
            new StreamUDPClient(LOOPBACK_INT, port, listener).start();
            Await.until(() -> events.contains("fail"));
            taken.close();
            StreamUDPClient client = new StreamUDPClient(LOOPBACK_INT, port, listener);
            client.start();
            Await.until(() -> events.contains("ok"));
            try (DatagramSocket board = new DatagramSocket()) {
                board.send(new DatagramPacket("frame".getBytes(), 5, InetAddress.getByName("127.0.0.1"), port));
            }
            Await.until(() -> events.contains("frame"));
            client.close();
            Thread.sleep(200);
            assertEquals("[fail, ok, frame]", events.toString());
        }
    }
}
