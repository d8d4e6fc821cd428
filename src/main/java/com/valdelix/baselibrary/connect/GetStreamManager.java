/*
 * Receives a device video stream over USB, TCP or UDP, pushes the raw bytes into a native stream
 * buffer, and turns them into displayable frames on two worker threads. The transport client calls
 * onReceive for every packet; one worker pulls whole frames out of the native buffer into
 * mDecodeQueue, and the other drains that queue into the hardware or software decoder, or converts
 * JPEG and YUV frames to I420 itself. Results reach the OnUpdateFrameListener set beforehand.
 * setHost or setLocalIpAddress must be called before start, because start and the reconnect task
 * build clients from them. onConnectSuccess creates the native stream, decoders and workers once,
 * and stop tears them down; reconnects are scheduled on the handler.
 */
package com.valdelix.baselibrary.connect;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.decode.StreamInfoManager;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.connect.decode.hard.DecodeHardManager;
import com.valdelix.baselibrary.connect.decode.soft.DecodeSoftManager;
import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.baselibrary.helper.WifiCommandHelper;
import com.valdelix.baselibrary.listeners.OnConnectStateListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.FileStreamManager;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.sdk.VNDK;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Single shared instance that also serves as the connect-state callback for every transport client
 * it creates, so connects, failures and data all return here.
 */
public class GetStreamManager implements OnConnectStateListener {

    /**
     * Retry interval in milliseconds for reconnecting while the device is not connected or after a
     * connect failure.
     */
    private final int DELAY_DEVICE_NOT_CONNECTED = 2000;
    /**
     * TCP silence timeout in milliseconds: onReceive keeps pushing the reconnect back by this
     * much, so it fires only after 10 s without data.
     */
    private final int DELAY_DEVICE_NOT_DATA = 10000;
    private final static int PORT = 8888;
    private static GetStreamManager mInstance;
    private final ConcurrentLinkedQueue<byte[]> mDecodeQueue;
    private final Handler handler;
    private ExecutorService mExecutorService = null;
    private StreamTCPClient streamTCPClient;
    private StreamUDPClient streamUDPClient;
    private String host;
    private int localIpAddress;
    private OnUpdateFrameListener onUpdateFrameListener;
    /**
     * Volatile because it is written on the callback thread and read by both pool threads as their
     * loop condition.
     */
    private volatile boolean initialize = false;
    //是否处于请求I帧状态
    private boolean isRequestIFrame = false;
    //是否处于等待I帧状态
    private boolean isWaitIFrame = false;

    /**
     * Filled by each native frame read with the sequence number, size and type at indices 0, 1 and
     * 2. It is reused on every call and read only by the reader thread.
     */
    private final int[] header = new int[3];

    private GetStreamManager() {
        mDecodeQueue = new ConcurrentLinkedQueue<>();
        // Reconnect tasks run on the looper of the thread that first calls getInstance.
        handler = new Handler(Looper.myLooper());
    }

    public static GetStreamManager getInstance() {
        if (mInstance == null) {
            mInstance = new GetStreamManager();
        }
        return mInstance;
    }

    /**
     * When the device is connected, resends the system time and reopens whichever transport is
     * active, closing the previous TCP or UDP client first so only one remains. Otherwise it
     * re-posts itself every 2000 ms until the device connects.
     */
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.i("重连 检查", BaseApplication.isDeviceConnected());
            if (BaseApplication.isDeviceConnected()) {
                BaseApplication.getInstance().sendSystemTime();
                if (UsbTransportManager.getInstance().isStart()) {
                    UsbTransportManager.getInstance().startGetVideoStream(GetStreamManager.this);
                } else if (PlayInfo.transportMode == PlayInfo.TransportMode.TCP) {
                    if (streamTCPClient != null) {
                        streamTCPClient.close();
                    }
                    streamTCPClient = new StreamTCPClient(host, PORT, GetStreamManager.this);
                    streamTCPClient.connect();
                } else if (PlayInfo.transportMode == PlayInfo.TransportMode.UDP) {
                    if (streamUDPClient != null) {
                        streamUDPClient.close();
                    }
                    streamUDPClient = new StreamUDPClient(localIpAddress, PORT, GetStreamManager.this);
                    streamUDPClient.start();
                }
            } else {
                handler.removeCallbacks(this);
                handler.postDelayed(this, DELAY_DEVICE_NOT_CONNECTED);
            }
        }
    };

    /**
     * Reader loop; it never sleeps, so it runs only as fast as the native read returns and exits
     * once initialize is cleared.
     */
    private final Runnable oneFrameRunnable = () -> {
        while (initialize) {
            getOneFrame();
        }
    };

    /**
     * Decoder loop; poll does not block, so it keeps polling an empty queue until initialize is
     * cleared.
     */
    private final Runnable decodeRunnable = () -> {
        while (initialize) {
            decodeFrame();
        }
    };


    /**
     * 启动连接 => UDP  TCP
     */
    public void start() {
        // With stream fetching turned off in the configuration, start does nothing and no retry is
        // scheduled.
        if (!ConfigureInfo.isGetVideoStream) {
            LogManager.getInstance().addLog("isGetVideoStream = " + ConfigureInfo.isGetVideoStream);
            return;
        }
        LogUtils.i("Stream socket start , isDeviceConnected = " + BaseApplication.isDeviceConnected());
        LogManager.getInstance().addLog("Stream socket start , isDeviceConnected = " + BaseApplication.isDeviceConnected());
        // USB takes priority when it has started; otherwise PlayInfo.transportMode picks TCP with
        // host, or UDP with localIpAddress, both on PORT.
        if (BaseApplication.isDeviceConnected()) {
            if (UsbTransportManager.getInstance().isStart()) {
                UsbTransportManager.getInstance().startGetVideoStream(this);
            } else if (PlayInfo.transportMode == PlayInfo.TransportMode.TCP) {
                streamTCPClient = new StreamTCPClient(host, PORT, this);
                streamTCPClient.connect();
            } else if (PlayInfo.transportMode == PlayInfo.TransportMode.UDP) {
                streamUDPClient = new StreamUDPClient(localIpAddress, PORT, this);
                streamUDPClient.start();
            }
        } else {
            // Removing first keeps at most one reconnect pending when start is called repeatedly.
            handler.removeCallbacks(reconnectRunnable);
            handler.postDelayed(reconnectRunnable, DELAY_DEVICE_NOT_CONNECTED);
        }
    }

    /**
     * 关闭操作
     */
    public void stop() {

        if (!ConfigureInfo.isGetVideoStream) {
            LogManager.getInstance().addLog("ConfigureInfo.isGetVideoStream = " + ConfigureInfo.isGetVideoStream);
            return;
        }
        LogUtils.i("-------stop------");
        LogManager.getInstance().addLog("Stream socket stop");

        // Clearing initialize first ends both worker loops before the queue, the native stream and
        // the decoders are released. shutdown does not interrupt loops that are already running,
        // so stop waits up to a second for the pool threads to finish before releasing.
        initialize = false;
        handler.removeCallbacks(reconnectRunnable);
        UsbTransportManager.getInstance().stopGetVideoStream();
        if (streamTCPClient != null) {
            streamTCPClient.close();
            streamTCPClient = null;
        }
        if (streamUDPClient != null) {
            streamUDPClient.close();
            streamUDPClient = null;
        }

        // Frames still queued belong to the closed session and are dropped.
        mDecodeQueue.clear();

        if (null != mExecutorService) {
            mExecutorService.shutdown();
            try {
                mExecutorService.awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mExecutorService = null;
        }

        // Freed only after the reader has stopped using it; the comment above explains the order.
        VNDK.releaseVideoStream();

        //解码
        DecodeHardManager.getInstance().release();
        DecodeSoftManager.getInstance().release();

        //缓存
        FrameCacheManager.getInstance().release();

    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLocalIpAddress(int ipAddress) {
        this.localIpAddress = ipAddress;
    }


    public void setOnUpdateFrameListener(OnUpdateFrameListener l) {
        onUpdateFrameListener = l;
    }


    public boolean isRequestIFrame() {
        return isRequestIFrame;
    }

    public void setRequestIFrame(boolean requestIFrame) {
        isRequestIFrame = requestIFrame;
    }

    public void setWaitIFrame(boolean waitIFrame) {
        isWaitIFrame = waitIFrame;
    }

    @Override
    public void onConnectSuccess() {

        // onConnectSuccess can fire again after each reconnect; the initialize check makes native
        // stream creation, decoder setup and worker start happen only once per session.
        LogUtils.i("初始化/连接 成功", PlayInfo.streamType, initialize);
        if (!initialize) {
            initialize = true;
            LogManager.getInstance().addLog("Stream socket 初始化/连接 成功 ");
            VNDK.createVideoStream(PlayInfo.streamType.getType());

            //初始化解码
            initDecode();

            // Two threads, one per loop. The executor is created only if stop has cleared it, so a
            // reconnect within a session reuses the running workers.
            if (null == mExecutorService) {
                mExecutorService = Executors.newFixedThreadPool(2);
                // 读取帧数据
                mExecutorService.submit(oneFrameRunnable);
                // 解码帧数据
                mExecutorService.submit(decodeRunnable);
            }
        }
    }

    /**
     * 失败回调，socket初始化/断开连接
     */
    @Override
    public void onConnectFail() {

        LogUtils.i("Stream socket 初始化/断开连接");
        LogManager.getInstance().addLog("Stream socket 初始化/连接 失败并重新连接");
        //重连
        handler.removeCallbacks(reconnectRunnable);
        handler.postDelayed(reconnectRunnable, DELAY_DEVICE_NOT_CONNECTED);
    }

    @Override
    public void onReceive(byte[] buffer, int len) {

        //添加数据到队列
        if (PlayInfo.is872()) {
            VNDK.add872Stream(buffer, len);
        } else {
            VNDK.addVideoStream(buffer, len);
        }

        //重置 重连handler
        if (streamTCPClient != null && PlayInfo.transportMode == PlayInfo.TransportMode.TCP) {
            handler.removeCallbacks(reconnectRunnable);
            handler.postDelayed(reconnectRunnable, DELAY_DEVICE_NOT_DATA);
        }

        //统计每帧数据大小
        StreamInfoManager.getInstance().setFrameSize(len);

        //保存原始数据
        FileStreamManager.getInstance().writeFile(buffer);
    }

    private final int[] jpegSize = new int[2];
    private byte[] jpegBytes = new byte[1];
    private int jpegWidth = -1, jpegHeight = -1;

    /**
     * 从C层获取有效帧数据
     */
    public void getOneFrame() {

        byte[] oneFrame;
        // JPEG, YUV and H265 pass false as the flag to the native read; H264 and any other type
        // pass true.
        if (PlayInfo.streamType == PlayInfo.StreamType.JPEG) {
            oneFrame = VNDK.getVideoOneFrameByByteArray(false, header);
        } else if (PlayInfo.streamType == PlayInfo.StreamType.YUV) {
            oneFrame = VNDK.getVideoOneFrameByByteArray(false, header);
        } else if (PlayInfo.streamType == PlayInfo.StreamType.H265) {
            oneFrame = VNDK.getVideoOneFrameByByteArray(false, header);
        } else {
            oneFrame = VNDK.getVideoOneFrameByByteArray(true, header);
        }

        if (oneFrame != null) {

            // header is valid only after a non-null frame is returned, so it is read inside this
            // check.
            int seq = header[0];
            int size = header[1];
            int type = header[2];

            //帧类型161为I帧
            if (type == 161) {
                //统计I帧大小
                StreamInfoManager.getInstance().setIFrameSize(size);
                //置空是否 等待|请求 I帧
                isRequestIFrame = false;
                isWaitIFrame = false;
            }

            if (isRequestIFrame) {
                //处于请求I帧状态
                mDecodeQueue.clear();
                WifiCommandHelper.requestIFrame();

                LogUtils.e("主动发送请求I帧");
                LogManager.getInstance().addLog("主动发送请求I帧");
            } else if (isWaitIFrame) {

                // Unlike the request state, waiting only discards frames and sends nothing.
                mDecodeQueue.clear();

                //处于等待I帧状态
                LogUtils.e("主动等待I帧");
                LogManager.getInstance().addLog("主动等待I帧");
            } else {
                //请求I帧
                if (oneFrame.length == 5) {
                    mDecodeQueue.clear();
                    WifiCommandHelper.requestIFrame();
                    LogUtils.e("发送请求I帧");
                    LogManager.getInstance().addLog("发送请求I帧 帧序号= " + seq + "_____" + type);
                } else {
                    //统计帧率
                    StreamInfoManager.getInstance().setFHFps();
                    if (!mDecodeQueue.offer(oneFrame)) {
                        LogManager.getInstance().addLog("mLinkedQueue队列已满");
                        LogUtils.e("GetStreamManager", "mLinkedQueue队列已满");
                    }
                }
            }
        }
    }

    /**
     * 原始数据解码
     * 1： 硬解码
     * 2： 软解码
     * 3： 直接传输
     */
    public void decodeFrame() {

        // Frames are decoded in arrival order; when none are waiting the method returns at once.
        final byte[] decodeByte = mDecodeQueue.poll();
        if (null != decodeByte) {
            if (PlayInfo.streamType == PlayInfo.StreamType.H264 || PlayInfo.streamType == PlayInfo.StreamType.H265) {
                decodeFrame(decodeByte);
            } else if (PlayInfo.streamType == PlayInfo.StreamType.YUV) {
                // Only 14400-byte frames (120 x 120 luma) with a listener set are shown; others
                // are dropped. The frame is widened to I420: 14400 + 3600 + 3600 = 21600 bytes,
                // each chroma plane 60 x 60 filled with 128 (neutral chroma), giving a grey image.
                if ((null != onUpdateFrameListener) && decodeByte.length == 14400) {
                    byte[] yuvData = new byte[21600];
                    byte[] uData = new byte[3600];
                    byte[] vData = new byte[3600];
                    Arrays.fill(uData, (byte) 128);
                    Arrays.fill(vData, (byte) 128);
                    System.arraycopy(decodeByte, 0, yuvData, 0, decodeByte.length);
                    System.arraycopy(uData, 0, yuvData, decodeByte.length, 3600);
                    System.arraycopy(vData, 0, yuvData, decodeByte.length + 3600, 3600);
                    StreamInfoManager.getInstance().setFrameHeight(120);
                    StreamInfoManager.getInstance().setFrameWidth(120);
                    StreamInfoManager.getInstance().setFps();
                    onUpdateFrameListener.onUpdateFrame(120, 120, yuvData);
                }
            } else {
                //AVFrame数据是JPEG格式
                StreamInfoManager.getInstance().setFps();
                // jpegSize receives width and height; a nonzero return skips the frame.
                if (VNDK.getJPEGPixels(decodeByte, decodeByte.length, jpegSize) != 0) {
                    LogUtils.e("VNDK.getJPEGPixels 失败");
                    return;
                }
                // The output buffer is reallocated and the size reported only when dimensions
                // change; I420 needs w*h*3/2 bytes, so 640 x 480 needs 460800. The same array is
                // passed to the listener for every frame.
                if (jpegWidth != jpegSize[0] || jpegHeight != jpegSize[1]) {
                    jpegWidth = jpegSize[0];
                    jpegHeight = jpegSize[1];
                    jpegBytes = new byte[jpegWidth * jpegHeight * 3 / 2];
                    StreamInfoManager.getInstance().setFrameWidth(jpegWidth);
                    StreamInfoManager.getInstance().setFrameHeight(jpegHeight);
                }
                // The frame is delivered only when the conversion returns 0.
                if (VNDK.convertJPEGToI420(decodeByte, decodeByte.length, jpegBytes, jpegWidth, jpegHeight) == 0) {
                    onUpdateFrameListener.onUpdateFrame(jpegWidth, jpegHeight, jpegBytes);
                }
            }
        }
    }

    /**
     * 初始化解码器
     */
    private void initDecode() {

        // Without hardware support, soft decoding is forced. With it, JPEG and YUV switch to
        // NO_DECODE, and H264 or H265 keep whatever decodeType was already set.
        boolean isSupportHardDecode = DecodeHardManager.getInstance().isSupportHardDecode();

        LogUtils.d("是否支持硬解码", isSupportHardDecode);

        if (!isSupportHardDecode) {
            PlayInfo.decodeType = PlayInfo.DecodeType.SOFT;
        } else {
            if (PlayInfo.streamType == PlayInfo.StreamType.JPEG || PlayInfo.streamType == PlayInfo.StreamType.YUV) {
                PlayInfo.decodeType = PlayInfo.DecodeType.NO_DECODE;
            }
        }

        // NO_DECODE initialises neither decoder; decodeFrame then converts frames itself.
        if (PlayInfo.decodeType == PlayInfo.DecodeType.HARD) {
            initDecodeHard();
        } else if (PlayInfo.decodeType == PlayInfo.DecodeType.SOFT) {
            initDecodeSoft();
        }

        BaseApplication.getInstance().setCacheFrameInfo();

        //初始化缓存
        boolean isCacheFrame = FrameCacheManager.getInstance().isCacheFrameEnable();
        String logStr = "缓存帧信息 ： isCacheFrame = " + isCacheFrame + " size = " + FrameCacheManager.CACHE_FRAME_SIZE + " time = " + FrameCacheManager.FRAME_INTERVAL_TIME;
        LogManager.getInstance().addLog(logStr);
        LogUtils.d(logStr);

        // The listener goes to the frame cache only when caching is enabled, in addition to
        // whichever decoder was set up.
        if (isCacheFrame) {
            //帧缓存器
            FrameCacheManager.getInstance().setOnUpdateFrameListener(onUpdateFrameListener);
        }
    }

    /**
     * 初始化 软件解码
     */
    private void initDecodeSoft() {

        LogUtils.d("初始化软解码");
        LogManager.getInstance().addLog("初始化软解码器");
        DecodeSoftManager.getInstance().initDecode();
        DecodeSoftManager.getInstance().setOnUpdateFrameListener(onUpdateFrameListener);
    }

    /**
     * 初始化 硬件解码
     */
    private void initDecodeHard() {

        // H264 uses AVC; only H265 switches to HEVC.
        String mime = MediaFormat.MIMETYPE_VIDEO_AVC;

        if (PlayInfo.streamType == PlayInfo.StreamType.H265) {
            mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
        }

        LogUtils.d("初始化硬解码", mime);
        LogManager.getInstance().addLog("初始化硬解码器 mime = " + mime);
        DecodeHardManager.getInstance().initDecode(mime);
        DecodeHardManager.getInstance().setOnUpdateFrameListener(onUpdateFrameListener);
    }

    /**
     * 解码操作
     */
    private boolean decodeFrame(byte[] decodeByte) {
        // Any decodeType other than HARD goes to the soft decoder; the boolean is passed back but
        // decodeFrame() ignores it.
        if (PlayInfo.decodeType == PlayInfo.DecodeType.HARD) {
            return DecodeHardManager.getInstance().decodeFrame(decodeByte);
        } else {
            return DecodeSoftManager.getInstance().decodeFrame(decodeByte);
        }
    }


    /**
     * Receives each finished frame with its size; the YUV and JPEG paths pass I420 data on the
     * decoding thread.
     */
    public interface OnUpdateFrameListener {
        void onUpdateFrame(int frameWidth, int frameHeight, byte[] frameData);
    }
}
