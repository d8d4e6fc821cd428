/*
 * Fetches one photo from the camera device on a worker thread, choosing between the original image
 * and the local screenshot. run() picks a save type, then either sends a capture command over USB,
 * whose reply arrives later through readUsbRemoteImage, or opens a socket, writes a request packet
 * and reads the reply. Both paths rebuild a frame that starts with 0xff 0xff and a four-byte
 * length, report progress, and pass the complete bytes to onSuccess. Any failure falls back to
 * onScreenshots with the stored bitmap. The assembly state is shared by both paths and reset by
 * close().
 */
package com.valdelix.baselibrary.connect.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.NetworkTransportControl;
import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.baselibrary.connect.usb.UsbWriteCommands;
import com.valdelix.baselibrary.listeners.onRemotePicturesListener;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class RemoteImageThread implements Runnable {
    private Bitmap mScreenshotsBitmap;
    private Socket mSocket;
    private InputStream inputStream;
    private OutputStream outputStream;

    private String mSavePath;
    private long connectTime, readTime;

    //用于Socket读取数据
    private byte[] imageByte;
    /**
     * sumLength is the total taken from the header and nowLength counts the bytes copied so far;
     * the image is complete when the two are equal.
     */
    private int sumLength;
    private int nowLength;
    private onRemotePicturesListener onRemotePicturesListener;

    /**
     * Both values are milliseconds. The connect timeout goes to createWifiSocket, and the read
     * timeout is applied with setSoTimeout, so a stalled read throws and triggers the screenshot
     * fallback.
     */
    private int delayTimeConnect = 3000;
    private int delayTimeRead = 6 * 1000;

    public RemoteImageThread() {
        init();
    }

    /**
     * Each call starts another thread over this same object, and all such threads share its
     * fields.
     */
    public void start() {
        new Thread(this, this.getClass().getSimpleName()).start();
    }

    /**
     * Runs from the constructor, so PlayInfo is read when the object is built. Matching device
     * types or ids raise the read timeout from 6 s to 10 s.
     */
    public void init() {
        if (PlayInfo.deviceType == PlayInfo.DeviceType.FH8856_8812cu_4000_1280
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_4000_2048
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_4000_1920
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_4000_1280
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_8801_4000_2048
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_8801_4000_1920
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_8801_4000_1280

                || PlayInfo.deviceId == 3
                || PlayInfo.deviceId == 6
                || PlayInfo.deviceId == 10
                || PlayInfo.deviceId == 17) {
            delayTimeRead = 10 * 1000;
        }
    }


    /**
     * Connects to BaseApplication.TARGET_HOST on port 8888 and writes one request packet. On
     * IOException it saves the screenshot and calls close(), which leaves mSocket null, so a
     * following readRemoteImage returns at once.
     */
    private void connectSocket(boolean isOriginal) {
        try {
            mSocket = NetworkTransportControl.getInstance().createWifiSocket(BaseApplication.TARGET_HOST, 8888, delayTimeConnect);
            connectTime = System.currentTimeMillis();
            LogUtils.d("开始连接socket");
            mSocket.setSoTimeout(delayTimeRead);
            inputStream = mSocket.getInputStream();
            outputStream = mSocket.getOutputStream();
            // Any EXIF string selects remote17, unless the device is HI2K/HI4K. With no EXIF
            // strings, the UDP_1080 firmware case gets remote16 and everything else gets
            // remote(isOriginal).
            if (!TextUtils.isEmpty(ConfigureInfo.EXIF_MAKE) || !TextUtils.isEmpty(ConfigureInfo.EXIF_MODEL)) {
                if (PlayInfo.deviceType == PlayInfo.DeviceType.HI2K || PlayInfo.deviceType == PlayInfo.DeviceType.HI4K) {
                    outputStream.write(RemoteImageHelper.remote(isOriginal));
                } else {
                    outputStream.write(RemoteImageHelper.remote17());
                }
            } else if ("V3.6.1".equals(PlayInfo.firVersion) && PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080) {
                outputStream.write(RemoteImageHelper.remote16());
            } else {
                outputStream.write(RemoteImageHelper.remote(isOriginal));
            }
            LogUtils.d("获取原图-连接状态", mSocket.isConnected());
        } catch (IOException e) {
            LogUtils.e("获取原图-连接Socket失败 " + (System.currentTimeMillis() - connectTime));
            e.printStackTrace();
            saveScreenshotsBitmap();
            close();
        }
    }

    private void readRemoteImage() {
        if (mSocket == null || inputStream == null) {
            return;
        }
        readTime = System.currentTimeMillis();
        LogUtils.d("开始读取数据");
        // socket读取数据
        try {
            // Reads into a 1 MiB buffer and copies each chunk into an exact-size array before
            // parsing it.
            byte[] b = new byte[1 * 1024 * 1024];//1M
            int read_length;
            byte[] data;
            while ((read_length = inputStream.read(b, 0, b.length)) != -1) {
                data = new byte[read_length];
                System.arraycopy(b, 0, data, 0, read_length);
                // A header is recognised only at the start of a read chunk. It starts a new image
                // and replaces any earlier partial data.
                if (data.length >= 6 && data[0] == (byte) 0xff && data[1] == (byte) 0xff) {
                    byte[] len = new byte[4];
                    len[0] = data[2];
                    len[1] = data[3];
                    len[2] = data[4];
                    len[3] = data[5];
                    imageByte = new byte[sumLength = ObjectUtils.bytesToInt2(len)];
                    // For example, a first chunk of 1000 bytes announcing 5000 gives a 5000-byte
                    // imageByte, 994 bytes copied and progress 19.
                    int imageLength = data.length != 6 ? data.length - 6 : 0;
                    System.arraycopy(data, 6, imageByte, 0, imageLength);
                    nowLength = imageLength;
                } else {
                    // A chunk without a header before any header has been seen is treated as bad
                    // data: the screenshot is saved and reading stops.
                    if (imageByte == null) {
                        LogUtils.d("数据异常");
                        saveScreenshotsBitmap();
                        close();
                        break;
                    }
                    System.arraycopy(data, 0, imageByte, nowLength, data.length);
                    nowLength += data.length;
                }
                LogUtils.d("正在取原图", sumLength, nowLength);
                if (onRemotePicturesListener != null) {
                    // The float division avoids an integer result of 0. A header announcing length
                    // 0 gives NaN, cast to 0, and counts as complete at once with an empty array.
                    onRemotePicturesListener.onProgress((int) ((nowLength / (float) sumLength) * 100));
                }
                // On success the loop breaks, so read_length is not -1 and the screenshot fallback
                // below is skipped.
                if (nowLength == sumLength) {
                    if (onRemotePicturesListener != null) {
                        LogUtils.d("取原图成功");
                        onRemotePicturesListener.onSuccess(imageByte, mSavePath);
                    }
                    //关闭
                    close();

                    break;
                }
            }
            // The stream ended before sumLength bytes arrived, so the screenshot is kept instead.
            if (read_length == -1) {
                saveScreenshotsBitmap();
            }
            // A second close after a success is harmless, because close() nulls what it has
            // already closed.
            close();
            LogUtils.d("读取原图结束", System.currentTimeMillis() - readTime);
        } catch (IOException e) {
            LogUtils.e("读取原图失败 " + (System.currentTimeMillis() - readTime));
            e.printStackTrace();
            saveScreenshotsBitmap();
            close();
        }
    }

    /**
     * Called once per USB packet and ignored unless USB transport is running. It uses the same
     * framing as the socket path, but the partial image persists across calls until complete.
     */
    public void readUsbRemoteImage(byte[] readByte) {
        if(!UsbTransportManager.getInstance().isStart()){
            return;
        }
        readTime = System.currentTimeMillis();
        LogUtils.d("开始读取数据");
        byte[] data;
        int read_length = readByte.length;
        data = new byte[read_length];
        System.arraycopy(readByte, 0, data, 0, readByte.length);
        if (readByte.length >= 6 && data[0] == (byte) 0xff && data[1] == (byte) 0xff) {
            byte[] len = new byte[4];
            len[0] = data[2];
            len[1] = data[3];
            len[2] = data[4];
            len[3] = data[5];
            imageByte = new byte[sumLength = ObjectUtils.bytesToInt2(len)];
            // A packet that is exactly the 6-byte header copies nothing; the payload comes in
            // later calls.
            if (readByte.length > 6) {
                int imageLength = data.length - 6;
                System.arraycopy(data, 6, imageByte, 0, imageLength);
                nowLength = imageLength;
            }
        } else {
            if (imageByte != null) {
                System.arraycopy(data, 0, imageByte, nowLength, data.length);
                nowLength += read_length;
            } else {
                LogUtils.d("数据异常");
                saveScreenshotsBitmap();
                close();
                return;
            }
        }
        LogUtils.d("正在取原图", sumLength, nowLength);
        if (onRemotePicturesListener != null) {
            onRemotePicturesListener.onProgress((int) ((nowLength / (float) sumLength) * 100));
        }
        // Once complete, close() resets the counters so the next header starts a fresh image.
        if (nowLength == sumLength) {
            if (onRemotePicturesListener != null) {
                LogUtils.d("取原图成功");
                onRemotePicturesListener.onSuccess(imageByte, mSavePath);
            }
            //关闭
            close();
        }

        LogUtils.d("USB读取原图耗时", System.currentTimeMillis() - readTime);
    }

    /**
     * The assembly state is cleared before the socket and streams are closed. Nulling each one
     * makes repeated calls do nothing more.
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
     * onStart receives the screenshot before any transfer begins. The save type comes from
     * getDefaultSaveType, or from configuration when that returns null.
     */
    @Override
    public void run() {
        if (onRemotePicturesListener != null) {
            onRemotePicturesListener.onStart(mScreenshotsBitmap);
        }
        RemoteImageHelper.SaveType saveType = RemoteImageHelper.getDefaultSaveType();
        if (saveType == null) {
            saveType = ConfigureInfo.IMAGE_SAVE_TYPE;
        }
        //效果画面保存本地，压缩图保存云端
        if (saveType == RemoteImageHelper.SaveType.LOCAL_REMOTE) {
            // Over USB only the capture command is sent. Over the socket the request is written
            // and the socket closed without reading. Either way the screenshot is saved locally.
            if (UsbTransportManager.getInstance().isStart()) {
                UsbWriteCommands.photograph(false);
            } else {
                connectSocket(false);
                close();
            }
            saveScreenshotsBitmap();
        }
        //原图保存至本地和云端
        else if (saveType == RemoteImageHelper.SaveType.LOCAL_REMOTE_ORIGINAL) {
            // For the original, the USB result arrives later through readUsbRemoteImage, while the
            // socket path reads it here. No screenshot is saved unless a failure occurs.
            if (UsbTransportManager.getInstance().isStart()) {
                UsbWriteCommands.photograph(true);
            } else {
                connectSocket(true);
                readRemoteImage();
            }
        }
        //仅保存本地
        else {
            // Covers LOCAL_ONLY, LOCAL_REMOTE_THM and a null configured type.
            saveScreenshotsBitmap();
        }
    }


    /**
     * The common fallback, called on every failure path, that passes the stored bitmap and save
     * path to the listener.
     */
    private void saveScreenshotsBitmap() {
        if (onRemotePicturesListener != null) {
            onRemotePicturesListener.onScreenshots(mScreenshotsBitmap, mSavePath);
        }
    }


    public void setSavePath(String savePath) {
        this.mSavePath = savePath;
    }

    public void setScreenshotsBitmap(Bitmap bitmap) {
        this.mScreenshotsBitmap = bitmap;
    }

    public void setOnRemotePicturesListener(onRemotePicturesListener remotePicturesListener) {
        this.onRemotePicturesListener = remotePicturesListener;
    }
}
