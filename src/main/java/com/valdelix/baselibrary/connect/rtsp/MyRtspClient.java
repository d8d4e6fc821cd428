/*
 * Runs a small RTSP dialogue over a blocking Socket. connect opens the socket on a background
 * thread and then starts ReadThread. ReadThread scans each server reply for a track identifier and
 * a session value and stores them in fields the request builders read. doOption, doDescribe,
 * doSetup, doPlay and doTeardown each build one text request with an increasing CSeq and write it
 * on a new thread. Callers must wait for replies between steps: doSetup needs the track suffix
 * from the DESCRIBE reply, and doPlay and doTeardown need the session from the SETUP reply.
 */
package com.valdelix.baselibrary.connect.rtsp;

import android.util.Log;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class MyRtspClient {

    private Socket socket;

    private OutputStream outputStream;
    private InputStream inputStream;
    private String address;
    /**
     * CSeq counter: each request takes the current value and then increments it, so the first
     * request sent carries 1.
     */
    private int seq = 1;
    /**
     * Appended straight after the address in SETUP; starts as "0" until ReadThread sees a reply
     * containing trackID.
     */
    private String trackInfo = "0";

    private static final String RTSP_OK = "RTSP/1.0 200 OK";
    private static final String VERSION = "RTSP/1.0";
    /**
     * Set by ReadThread from a Session reply; before that, StringBuilder appends the null value as
     * the text "null".
     */
    private String sessionId;


    private Selector selector;
    private SocketChannel socketChannel;

    /**
     * remoteAddress is the endpoint connect dials.
     */
    private final InetSocketAddress remoteAddress;
    private final InetSocketAddress localAddress;


    /**
     * Only stores the addresses and opens a Selector; no network work happens until connect.
     */
    public MyRtspClient(InetSocketAddress remoteAddress, InetSocketAddress localAddress, String address) {
        this.remoteAddress = remoteAddress;
        this.localAddress = localAddress;
        this.address = address;
        try {
            selector = Selector.open();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once while the socket connects on a new thread; until that finishes, the streams
     * are null and send drops data. A failed connect is only printed.
     */
    public void connect() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    socket = new Socket();
                    socket.connect(remoteAddress);
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                    LogUtils.i("socket 已经连接");
                    // The reader starts only after both streams are assigned, since ReadThread
                    // reads inputStream directly.
                    new ReadThread().start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Socket.isConnected stays true after a socket is closed, but close also nulls the field,
     * which makes this return false.
     */
    public boolean isConnected() {
        if (null == socket) return false;
        else return socket.isConnected();
    }

    /**
     * Closes input, then output, then the socket, nulling each; if one close throws, the ones
     * after it are skipped.
     */
    public void close() {
        LogUtils.i("-close--");
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call writes from its own new thread, so two quick calls are not ordered on the wire by
     * call order.
     */
    private void send(byte[] data) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Data is dropped without notice while the output stream is not open.
                if (outputStream != null && socket.isConnected()) {
                    try {
                        outputStream.write(data);
                        outputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    /**
     * Reads one interleaved frame: a '$' byte, a channel byte, a two-byte big-endian length, then
     * that many payload bytes, with a 5 second read timeout.
     */
    public void testRead() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (inputStream != null && isConnected()) {
                    try {
                        socket.setSoTimeout(5000);
                        LogUtils.i("SoTimeout");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Starts at 5000 bytes and grows to the frame length when that is larger; two
                    // length bytes allow at most 65535.
                    ByteBuffer videoByteBuffer = ByteBuffer.allocate(5000);
                    try {
                        int num = 0;
                        // skip until the '$' marker of an interleaved packet
                        int b;
                        while (0x24 != (b = inputStream.read())) {
                            if (b < 0) {
                                return;
                            }
                            // Counts the bytes skipped before '$' for the warning printed after
                            // the payload.
                            num++;
                        }
                        short channelNumber = (short)inputStream.read();
                        System.out.printf("[DEBUG] channelNumber: %d\n", channelNumber);
                        short SizeH = (short)inputStream.read();
                        System.out.printf("[DEBUG] SizeH: %d\n", SizeH);
                        short SizeL = (short)inputStream.read();
                        System.out.printf("[DEBUG] SizeL: %d\n", SizeL);
                        // The high byte moves up eight bits and is ORed with the low byte: SizeH
                        // 0x05 and SizeL 0xDC give 1280 + 220 = 1500.
                        embeddedDataLength = ((SizeH << 8) | SizeL);
                        System.out.printf("[DEBUG] embeddedDataLength = %d\n", embeddedDataLength);
                        if (embeddedDataLength > videoByteBuffer.capacity()) {
                            videoByteBuffer = ByteBuffer.allocate(embeddedDataLength);
                        }

                        int length = 0;
                        // Loops because one read may return fewer bytes than asked for; end of
                        // stream stops it early and leaves a partial payload.
                        while (length < embeddedDataLength) {
                            int count = inputStream.read(videoByteBuffer.array(), length, (embeddedDataLength - length));
                            if (count < 0) {
                                break;
                            }
                            length += count;
                            Log.i("xiaoshu", "得到流");
                        };
                        if (num > 0)
                            System.out.printf("[WARN] ReadNextRTPPacket: %d bytes ignored for waiting '$'.\n", num);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Payload length from the last frame header read by testRead.
     */
    int embeddedDataLength;


    // 建立连接之后，第一条命令为OPTIONS，向服务器发送OPTIONS命令并获支持的RTSP命令
    public void doOption() {
        StringBuilder optionBuilder = new StringBuilder();
        optionBuilder.append("OPTIONS ");
        optionBuilder.append(address);
        optionBuilder.append(" ");
        optionBuilder.append(VERSION);
        optionBuilder.append("\r\n");
        optionBuilder.append("Cseq");
        optionBuilder.append(":");
        optionBuilder.append(" ");
        // Takes the shared counter, so this CSeq depends on how many requests were built before
        // it.
        optionBuilder.append(seq++);
        optionBuilder.append("\r\n");
        // The empty line formed by this second CRLF ends the request headers.
        optionBuilder.append("\r\n");
        System.out.println(optionBuilder.toString());

        send(optionBuilder.toString().getBytes());
    }

    // 服务器将会在收到OPTIONS/DESCRIBE命令后返回对应的消息，而且之后的消息都会在请求消息的基础上递增Cseq字段的值
    public void doDescribe() {
        StringBuilder optionBuilder = new StringBuilder();
        optionBuilder.append("DESCRIBE ");
        optionBuilder.append(address);
        optionBuilder.append(" ");
        optionBuilder.append(VERSION);
        optionBuilder.append("\r\n");
        optionBuilder.append("Cseq");
        optionBuilder.append(":");
        optionBuilder.append(" ");
        optionBuilder.append(seq++);
        optionBuilder.append("\r\n");
        optionBuilder.append("\r\n");

        System.out.println(optionBuilder.toString());
        send(optionBuilder.toString().getBytes());
    }

    // 在收到这个SETUP请求后，RTSP服务器会返回包含Session字段的信息，
    public void doSetup() {
        StringBuilder setupbuilder = new StringBuilder();
        setupbuilder.append("SETUP ");
        setupbuilder.append(address);
        // Joined with no separator, so the address must already end where the suffix belongs; an
        // address ending in '/' plus "trackID=1" gives ".../trackID=1".
        setupbuilder.append(trackInfo);
        setupbuilder.append(" ");
        setupbuilder.append(VERSION);
        setupbuilder.append("\r\n");
        setupbuilder.append("Cseq");
        setupbuilder.append(":");
        setupbuilder.append(" ");
        setupbuilder.append(seq++);
        setupbuilder.append("\r\n");
        setupbuilder.append("Transport");
        setupbuilder.append(":");
        setupbuilder.append(" ");
        // Fixed transport: unicast RTP, a constant client port pair, play mode.
        setupbuilder.append("RTP/AVP;UNICAST;client_port=16264-16265" + ";mode=play");
        setupbuilder.append("\r\n");
        setupbuilder.append("\r\n");

        System.out.println(setupbuilder.toString());
        send(setupbuilder.toString().getBytes());
    }

    // play 命令
    public void doPlay() {
        StringBuilder playBuilder = new StringBuilder();
        playBuilder.append("PLAY ");
        playBuilder.append(address);
        playBuilder.append(" ");
        playBuilder.append(VERSION);
        playBuilder.append("\r\n");
        playBuilder.append("Session");
        playBuilder.append(":");
        playBuilder.append(" ");
        // Comes from ReadThread's parse of the SETUP reply.
        playBuilder.append(sessionId);
        playBuilder.append("\r\n");
        playBuilder.append("Cseq");
        playBuilder.append(":");
        playBuilder.append(" ");
        playBuilder.append(seq++);
        playBuilder.append("\r\n");
        playBuilder.append("\r\n");

        System.out.println(playBuilder.toString());
        send(playBuilder.toString().getBytes());
    }

    // 结束
    public void doTeardown() {
        StringBuilder teardownBuider = new StringBuilder();
        teardownBuider.append("TEARDOWN ");
        teardownBuider.append(address);
        teardownBuider.append(" ");
        teardownBuider.append(VERSION);
        teardownBuider.append("\r\n");
        teardownBuider.append("Cseq");
        teardownBuider.append(":");
        teardownBuider.append(" ");
        teardownBuider.append(seq++);
        teardownBuider.append("\r\n");
        teardownBuider.append("User-Agent:");
        teardownBuider.append(" ");
        teardownBuider.append("RealMedia Player HelixDNAClient/10.0.0.11279 (win32)");
        teardownBuider.append("\r\n");
        teardownBuider.append("Session");
        teardownBuider.append(":");
        teardownBuider.append(" ");
        teardownBuider.append(sessionId);
        teardownBuider.append("\r\n");
        teardownBuider.append("\r\n");
        send(teardownBuider.toString().getBytes());
        System.out.println(teardownBuider.toString());
    }


    /**
     * Reads replies in chunks of up to 1 MiB and treats each chunk as one text message, so a reply
     * split across reads is parsed piece by piece.
     */
    class ReadThread extends Thread {

        private boolean isRun = true;

        @Override
        public void run() {
            super.run();
            try {
                byte[] bytes = new byte[1024 * 1024];
                // interrupt clears isRun, but a read already blocked returns only on data, end of
                // stream or an exception.
                while (isRun) {
                    int length = inputStream.read(bytes);
                    if (length < 0) {
                        break;
                    }
                    if (length > 0) {
                        byte[] data = new byte[length];
                        System.arraycopy(bytes, 0, data, 0, length);
                        String readString = new String(data);
                        LogUtils.print("收到数据", readString);
                        // The trackID branch is checked first, so a chunk holding both words
                        // updates only trackInfo.
                        if (readString.contains("trackID")) {
                            // Keeps "trackID" up to the end of its line, which becomes the SETUP
                            // URL suffix.
                            trackInfo = readString.substring(readString.indexOf("trackID")).split("[\r\n]")[0];
                        } else if (readString.contains("Session")) {
                            // Takes the session value after "Session: ", up to a ';' parameter
                            // or the end of the line.
                            sessionId = readString.substring(readString.indexOf("Session: ") + 9).split("[;\r\n]")[0].trim();

                        }
                        // A reply containing RTP-Info ends the loop, which leaves later stream
                        // bytes for another reader such as testRead.
                        if (readString.contains("RTP-Info")) {
                            isRun = false;
                            return;
                        }


                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears the flag before the standard interrupt so the loop exits once its current read
         * returns.
         */
        @Override
        public void interrupt() {
            isRun = false;
            super.interrupt();
        }
    }

    /**
     * Variant that waits 6 seconds, then reads through socketChannel with the same trackID and
     * Session checks, taking a fixed 15-character session value.
     */
    class ReadThread2 extends Thread {

        private boolean isRun = true;

        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 1024);
            try {
                while (isRun) {
                    byteBuffer.clear();
                    int length = socketChannel.read(byteBuffer);
                    byte[] bytes = new byte[length];
                    byteBuffer.get(bytes);
                    String readString = new String(bytes);
                    LogUtils.print("收到数据", readString);
                    LogUtils.i("包含", readString.contains("trackID"));
                    if (readString.contains("trackID")) {
                        trackInfo = readString.substring(readString.indexOf("trackID"));
                    } else if (readString.contains("Session")) {
                        sessionId = readString.substring(readString.indexOf("Session: ") + 9, readString.indexOf("Session: ") + 9 + 15);
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void interrupt() {
            isRun = false;
            super.interrupt();
        }
    }


}
