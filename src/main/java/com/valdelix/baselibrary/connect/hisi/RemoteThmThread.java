/*
 * Downloads thumbnails one by one on a background thread: for each name it opens a new socket to
 * the camera host on port 8888, sends the request built by RemoteImageHelper, and reassembles the
 * reply from a length-prefixed first chunk plus following data chunks. Connection, buffer and
 * progress state live in instance fields that close resets after every fetch, so one fetch must
 * end before the next begins, which run keeps by working through the names in order. Results,
 * progress and failures go to the OnRemoteThmListener, if one is set.
 */
package com.valdelix.baselibrary.connect.hisi;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.NetworkTransportControl;
import com.valdelix.baselibrary.connect.image.RemoteImageHelper;
import com.valdelix.baselibrary.listeners.OnRemoteThmListener;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

class RemoteThmThread implements Runnable {

    private InputStream inputStream;
    private OutputStream outputStream;
    private Socket mSocket;
    private List<String> thmNames;
    private OnRemoteThmListener onRemoteThmListener;
    private int delayTimeConnect = 3000;
    private int delayTimeRead = 6000;
    /**
     * index is the next name to fetch and lastIndex marks that the previous fetch finished; run
     * starts a fetch only while they are equal.
     */
    private int index = 0;
    private int lastIndex = 0;
    private long connectTime;
    private long readTime;

    private byte[] imageByte;
    /**
     * Total image length from the header chunk and the number of bytes received so far.
     */
    private int sumLength;
    private int nowLength;

    public RemoteThmThread(List<String> thmNames) {
        this.thmNames = thmNames;
        init();
    }

    public void start() {
        index = 0;
        lastIndex = 0;
        new Thread(this, this.getClass().getSimpleName()).start();
    }

    public void init() {
        delayTimeRead = 6 * 1000;
    }

    private void connectSocket(String name) {
        try {
            // On any IOException the listener gets onFail and close nulls the socket, so
            // readRemoteImage then returns at once.
            mSocket = NetworkTransportControl.getInstance().
                    createWifiSocket(BaseApplication.TARGET_HOST, 8888, delayTimeConnect);
            connectTime = System.currentTimeMillis();
            mSocket.setSoTimeout(delayTimeRead);
            inputStream = mSocket.getInputStream();
            outputStream = mSocket.getOutputStream();
            outputStream.write(RemoteImageHelper.remoteThm(name));
            LogUtils.d("获取缩略图-连接状态", mSocket.isConnected());
        } catch (IOException e) {
            long connectCostTime = System.currentTimeMillis() - connectTime;
            LogUtils.e("获取缩略图-连接Socket失败 " + connectCostTime);
            error("获取缩略图-连接Socket失败 " + connectCostTime);
            e.printStackTrace();
            close();
        }
    }

    private void readRemoteImage(String name) {
        if (mSocket == null || inputStream == null) {
            return;
        }
        int size;
        readTime = System.currentTimeMillis();
        LogUtils.d("开始读取数据");
        try {
            byte[] buff = new byte[1024 * 1024];
            while ((size = inputStream.read(buff, 0, 1024 * 1024)) != -1) {
                byte[] recBuf = new byte[size];
                System.arraycopy(buff, 0, recBuf, 0, size);

                // 0xFF 0xFF 开头的包带有4字节总长度
                if (size >= 6 && recBuf[0] == (byte) 0xFF && recBuf[1] == (byte) 0xFF) {
                    sumLength = ObjectUtils.bytesToInt2(new byte[]{recBuf[2], recBuf[3], recBuf[4], recBuf[5]});
                    if (sumLength < size - 6) {
                        LogUtils.d("数据异常");
                        error("数据异常");
                        close();
                        return;
                    }
                    // The buffer starts at no more than 1 MiB and grows on demand, so a large
                    // declared length is not allocated all at once.
                    imageByte = new byte[Math.min(sumLength, 1024 * 1024)];
                    System.arraycopy(recBuf, 6, imageByte, 0, size - 6);
                    nowLength = size - 6;
                } else if (imageByte == null || size > sumLength - nowLength) {
                    LogUtils.d("数据异常");
                    error("数据异常");
                    close();
                    return;
                } else {
                    ensureImageCapacity(nowLength + size);
                    System.arraycopy(recBuf, 0, imageByte, nowLength, size);
                    nowLength = nowLength + size;
                }
                LogUtils.d("正在取缩略图", sumLength, nowLength);
                if (onRemoteThmListener != null) {
                    // Percent of the declared total, e.g. 512 of 2048 bytes reports 25.
                    onRemoteThmListener.onProgress((int) (nowLength / (float) sumLength * 100));
                }
                // Completion needs an exact byte count; if the stream ends first, the loop exits
                // and close runs with neither onSuccess nor onFail.
                if (nowLength == sumLength) {
                    if (onRemoteThmListener != null) {
                        lastIndex = index;
                        LogUtils.d("取缩略图成功", imageByte.length, lastIndex, index);
                        onRemoteThmListener.onSuccess(name, imageByte);
                    }
                    close();
                    break;
                }
            }
            close();
        } catch (IOException e) {
            long readCostTime = System.currentTimeMillis() - readTime;
            LogUtils.e("读取缩略图失败 " + readCostTime);
            error(e.getMessage());
            e.printStackTrace();
            close();
        }
    }

    /**
     * With sumLength 3,000,000 the buffer starts at 1,048,576 bytes, doubles to 2,097,152 when
     * data overflows it, then is capped at 3,000,000; growth never passes sumLength, so a
     * completed image array is exactly sumLength bytes.
     */
    private void ensureImageCapacity(int required) {
        if (required > imageByte.length) {
            int grown = (int) Math.min((long) imageByte.length * 2, sumLength);
            imageByte = Arrays.copyOf(imageByte, Math.max(grown, required));
        }
    }

    /**
     * Clears the reassembly state and closes the socket and streams; fields already null are
     * skipped, so the repeated calls after a fetch do nothing more.
     */
    public void close() {
        imageByte = null;
        nowLength = 0;
        sumLength = 0;
        try {
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches names strictly in list order on this thread and returns once all have been tried;
     * each fetch finishes connecting and reading before the next begins.
     */
    @Override
    public void run() {
        while (true) {
            if (index < thmNames.size()) {
                if (index == lastIndex) {
                    String curName = thmNames.get(index);
                    index++;
                    connectSocket(curName);
                    readRemoteImage(curName);
                    // a failed fetch moves on to the next name too
                    lastIndex = index;
                }
            } else {
                return;
            }
        }
    }

    private void error(String msg) {
        if (onRemoteThmListener != null) {
            onRemoteThmListener.onFail(msg);
        }
    }

    public void setOnRemoteThmListener(OnRemoteThmListener onRemoteThmListener) {
        this.onRemoteThmListener = onRemoteThmListener;
    }
}
