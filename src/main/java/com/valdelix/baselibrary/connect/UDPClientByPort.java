/*
 * Receives UDP datagrams on a port in a background thread and forwards each one, copied into its
 * own array, to a registered Handler as a Message whose what is UDP_RECEIVE_DATA. init(port) gets
 * the socket from NetworkTransportControl, re-enables the receive flag and starts the thread.
 * close() clears the flag and the handler, interrupts the thread and closes the socket, which
 * makes a blocked receive throw and ends the loop. Datagrams that arrive while no handler is set
 * are dropped.
 */
package com.valdelix.baselibrary.connect;

import android.os.Handler;
import android.os.Message;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * UDP 数据接收类
 */
public class UDPClientByPort {
    private DatagramSocket mUDPSocket;

    public static final int UDP_RECEIVE_DATA = 11001;

    private static UDPClientByPort INSTANCE;

    /**
     * Set back to true by init(), so a thread started after close() keeps receiving.
     */
    private boolean receiveData = true;

    private Handler callBackHandler;

    private UDPClientByPort() {

    }

    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static UDPClientByPort getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UDPClientByPort();
        }
        return INSTANCE;
    }

    private ReceiveThread receiveThread;

    /**
     * If socket creation throws IOException, only the stack trace is printed, no thread is started
     * and mUDPSocket keeps its previous value.
     */
    public void init(int port) {
        try {
            mUDPSocket = NetworkTransportControl.getInstance().createWifiUdpSocket(port);
            receiveData = true;
            receiveThread = new ReceiveThread();
            receiveThread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setCallBackHandler(Handler callBackHandler) {
        this.callBackHandler = callBackHandler;
    }

    public void close() {
        receiveData = false;
        callBackHandler = null;
        if (receiveThread != null) {
            receiveThread.interrupt();
            receiveThread = null;
        }
        if (mUDPSocket != null) {
            mUDPSocket.close();
        }
    }

    public DatagramSocket getUDPSocket(){
        return mUDPSocket;
    }

    class ReceiveThread extends Thread {
        @Override
        public void run() {
            // 1 MiB is larger than the IPv4 UDP payload limit of 65,507 bytes, so a datagram
            // always fits.
            byte[] buffer = new byte[1024 * 1024];
            DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
            try {
                while (receiveData) {
                    mUDPSocket.receive(dp);
                    int dataLen = dp.getLength();
                    byte[] data = new byte[dataLen];
                    // The buffer is reused by the next receive, so each Message gets its own copy
                    // trimmed to the datagram's length.
                    System.arraycopy(dp.getData(), 0, data, 0, dataLen);
                    if (callBackHandler != null) {
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = UDP_RECEIVE_DATA;
                        callBackHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                // Any exception ends the loop, including the one caused by close() closing the
                // socket.
                LogUtils.e(e);
            }
        }
    }
}
