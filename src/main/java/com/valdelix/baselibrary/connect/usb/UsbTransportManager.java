/*
 * Manages one USB accessory link. isConnected finds an attached accessory whose manufacturer
 * matches MANUFACTURER and stores it, and hasPermission, requestPermission and start all act on
 * that stored accessory, so it must be called first. start opens the accessory and runs three
 * loops: one feeds raw bytes into VNDK, one pulls complete frames back out and dispatches them by
 * message id, and one drains the outgoing queue filled by writeData. A scheduled task queues
 * heartbeat frames every second. Each received frame re-arms a Handler watchdog, and the state
 * listener hears onConnectFail when frames stop arriving.
 */
package com.valdelix.baselibrary.connect.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.image.RemoteImageManager;
import com.valdelix.baselibrary.listeners.OnConnectStateListener;
import com.valdelix.baselibrary.listeners.OnUsbDataListener;
import com.valdelix.baselibrary.listeners.OnUsbRemotePhotoListener;
import com.valdelix.baselibrary.listeners.OnUsbRemoteVideoListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.sdk.VNDK;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UsbTransportManager {

    private static final String MANUFACTURER = "vison";

    /**
     * Created lazily by getInstance on first use.
     */
    private static UsbTransportManager INSTANCE;
    private UsbManager usbManager;

    private UsbAccessory mAccessory = null;

    private ParcelFileDescriptor fileDescriptor;

    private FileOutputStream outputStream;
    private FileInputStream inputStream;

    /**
     * Read once, when the instance builds writeBytes, so changing it afterwards does not resize an
     * existing queue.
     */
    public static int QUEUE_CAPACITY = 2048;

    /**
     * writeData uses offer, so once 2048 frames are waiting, further frames are dropped without an
     * error.
     */
    private final ArrayBlockingQueue<byte[]> writeBytes = new ArrayBlockingQueue<>(QUEUE_CAPACITY);

    private ExecutorService mExecutorService = null;

    private ScheduledExecutorService mHeartbeatExecutorService = null;

    /**
     * Flags read by the worker loops. receiveData and sendData are volatile, so a worker sees
     * stop() clear them on its next check.
     */
    private volatile boolean receiveData = true;
    private volatile boolean sendData = true;
    /**
     * Becomes true only when openAccessory returned a descriptor and the worker threads were
     * started.
     */
    private boolean isStart = false;
    private boolean isVideoStream = false;

    private OnConnectStateListener onStateListener;

    /**
     * Both stay -1 until a frame with id 7 or 9 arrives, and stop puts them back to -1.
     */
    private int relayConnectStatus = -1;
    private int fixedFrequencyStatus = -1;

    private Handler callBackHandler;

    /**
     * VNDK.getUsbOneFrame fills this array on the parse thread, and onReceiveData receives its
     * slots as index, length and msgId.
     */
    private final int[] header = new int[3];

    private long CONNECTION_TIMEOUT = 5 * 1000L;
    /**
     * After each received frame the watchdog waits 5 s. Once the link is reported lost, it
     * re-fires every 15 s.
     */
    private long HEARTBEAT_NORMAL_TIMEOUT = 5 * 1000L;
    private long HEARTBEAT_LOST_TIMEOUT = 15 * 1000L;
    /**
     * Stays NONE until the first frame arrives, because only onHeartbeat and onHeartbeatTimeout
     * arm the watchdog.
     */
    private HeartbeatState heartbeatState = HeartbeatState.NONE;
    enum HeartbeatState {
        NONE,
        HEARTBEAT_NORMAL,
        HEARTBEAT_LOST
    }

    private OnUsbDataListener mOnUsbDataListener;
    private OnUsbRemotePhotoListener onUsbRemotePhotoListener;
    private OnUsbRemoteVideoListener onUsbRemoteVideoListener;

    /**
     * Runs every 1000 ms from start. The video heartbeat is queued only between
     * startGetVideoStream and stopGetVideoStream.
     */
    private final Runnable heartbeatRunnable = () -> {
        UsbWriteCommands.writeHeartbeat();
        UsbWriteCommands.writeTcpHeartbeat();
        if (isVideoStream) {
            UsbWriteCommands.writeVideoHeartbeat();
        }
    };

    /**
     * Reuses one 100 KiB buffer for every read and passes count, so only the bytes just read are
     * handed to VNDK. The loop ends on end of stream (-1), when inputStream is null, when
     * receiveData is cleared, or on any exception.
     */
    private final Runnable receiveRunnable = () -> {
        try {
            byte[] streamData = new byte[1024 * 100];
            int count;
            while (receiveData) {
                if (inputStream == null) {
                    break;
                }
                count = inputStream.read(streamData);
                if (count < 0) {
                    LogManager.getInstance().addLog("USB接收线程退出 = -1");
                    break;
                }
                // Negative counts have already left the loop, so this branch covers a zero-length
                // read, which is logged and retried.
                if (count <= 0) {
                    LogManager.getInstance().addLog("USB接收数据长度 = 0");
                    continue;
                }
                VNDK.addUsbStream(streamData, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            LogManager.getInstance().addLog("USB接收线程退出 = " + e.getMessage());
        }
    };

    /**
     * Runs alongside receiveRunnable on its own pool thread. A null result means no complete frame
     * was available, and the loop simply asks again.
     */
    private final Runnable parseRunnable = () -> {
        try {
            while (receiveData) {
                byte[] streamData = VNDK.getUsbOneFrame(header);
                if (streamData != null) {
                    onReceiveData(streamData, header[0], header[1], header[2]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            LogManager.getInstance().addLog("USB数据解析线程退出 = " + e.getMessage());
        }
    };

    /**
     * Exceptions are logged inside the loop, so a failed write does not end it. The loop ends only
     * when sendData is cleared or outputStream is null, and then it discards whatever is still
     * queued.
     */
    private final Runnable sendRunnable = () -> {
        while (sendData) {
            try {
                if (outputStream == null) {
                    break;
                }
                // Frames go out one per write, in queue order, each followed by a flush. An empty
                // queue is polled again after 10 ms.
                if (writeBytes.size() > 0) {
                    outputStream.write(writeBytes.poll());
                    outputStream.flush();
                } else {
                    Thread.sleep(10);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
                LogManager.getInstance().addLog("USB数据发送线程退出 = " + e.getMessage());
            }
        }
        writeBytes.clear();
    };

    /**
     * Posted on mHandler, so the timeout runs on the Looper thread that mHandler is bound to, not
     * on a worker thread.
     */
    private final Runnable watchdogCallback = new Runnable() {
        @Override
        public void run() {
            onHeartbeatTimeout();
        }
    };

    /**
     * Bound to the Looper of the thread that first calls getInstance. It delivers frames from the
     * default dispatch case to mOnUsbDataListener with what set to the frame's msgId, and it also
     * hosts the watchdog.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            byte[] msgData = (byte[]) (message.obj);
            int msgId = message.what;
            if (mOnUsbDataListener != null)
                mOnUsbDataListener.onUsbReceive(msgData, msgId);
            return false;
        }
    });

    public static UsbTransportManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UsbTransportManager();
        }
        return INSTANCE;
    }

    private UsbTransportManager() {
        usbManager = ((UsbManager) BaseApplication.getInstance().getSystemService(Context.USB_SERVICE));
    }

    /**
     * Returns true for the first accessory whose manufacturer equals MANUFACTURER and keeps it in
     * mAccessory. A null or empty list, or no match, returns false and leaves any previously
     * stored accessory in place.
     */
    public boolean isConnected() {
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        if (accessories == null || accessories.length == 0) {
            LogUtils.i("没有usb设备");
            return false;
        }
        for (UsbAccessory accessory : accessories) {
            if (!MANUFACTURER.equals(accessory.getManufacturer())) {
                continue;
            }
            mAccessory = accessory;
            LogUtils.i("找到设备", mAccessory);
            return true;
        }
        return false;
    }

    public boolean hasPermission() {
        return usbManager.hasPermission(mAccessory);
    }

    /**
     * The grant result comes back as a broadcast with this action and request code 200. SDK_INT
     * above 30 means Android 12 or later, where a PendingIntent must declare its mutability, so
     * FLAG_IMMUTABLE is used there.
     */
    public void requestPermission() {
        Intent intent = new Intent("com.valdelix.usb.permission");
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT > 30) {
            pendingIntent = PendingIntent.getBroadcast(BaseApplication.getInstance(), 200, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(BaseApplication.getInstance(), 200, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        usbManager.requestPermission(mAccessory, pendingIntent);
    }

    /**
     * Always tears down through stop first, so calling start on a running link restarts it with
     * fresh streams, pools and native stream.
     */
    public void start() {
        reset();
        onStart();
    }

    /**
     * The flags are raised before the threads are submitted, otherwise the loops would exit on
     * their first check. If openAccessory returns null, no threads start and isStart stays false.
     */
    private void onStart() {
        LogUtils.i("--------USB Start");
        sendData = true;
        receiveData = true;
        fileDescriptor = usbManager.openAccessory(mAccessory);
        if (fileDescriptor == null) {
            LogUtils.i("parcelFileDescriptor == null");
        } else {
            // The native stream is created before receiveRunnable can feed it.
            VNDK.createUsbStream();
            FileDescriptor fd = fileDescriptor.getFileDescriptor();
            inputStream = new FileInputStream(fd);
            outputStream = new FileOutputStream(fd);

            // stop has just set both executors to null, so every start builds new pools here.
            if (mExecutorService == null) {
                mExecutorService = Executors.newFixedThreadPool(3);
                mExecutorService.submit(receiveRunnable);
                mExecutorService.submit(parseRunnable);
                mExecutorService.submit(sendRunnable);
            }

            if (mHeartbeatExecutorService == null) {
                mHeartbeatExecutorService = Executors.newSingleThreadScheduledExecutor();
                mHeartbeatExecutorService.scheduleAtFixedRate(heartbeatRunnable, 0, 1000L, TimeUnit.MILLISECONDS);
            }
            isStart = true;
        }
    }

    private void reset() {
        LogUtils.i("--------USB Reset");
        stop();
    }

    /**
     * The flags are cleared first so the loops stop. The streams are closed next, which also ends
     * a receive loop waiting on inputStream. shutdown lets running tasks finish rather than
     * interrupting them. An exception in any step is logged, and the steps after it in the block
     * are skipped. callBackHandler is cleared too, so setCallBackHandler must be called again
     * after each start.
     */
    public void stop() {
        LogUtils.i("--------USB Stop");
        isStart = false;
        sendData = false;
        receiveData = false;
        writeBytes.clear();
        callBackHandler = null;
        relayConnectStatus = -1;
        fixedFrequencyStatus = -1;
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (mExecutorService != null) {
                mExecutorService.shutdown();
                mExecutorService = null;
            }
            if (mHeartbeatExecutorService != null) {
                mHeartbeatExecutorService.shutdown();
                mHeartbeatExecutorService = null;
            }
            if (fileDescriptor != null) {
                LogUtils.i("--fileDescriptor.close--");
                fileDescriptor.close();
                fileDescriptor = null;
            }
            VNDK.releaseUsbStream();
        } catch (Exception e) {
            LogUtils.e("USB stop Exception=" + e.getMessage());
        }
    }

    /**
     * Called on the parse thread for every frame, and each frame counts as a heartbeat. Listeners
     * for ids 3, 10, 11, 12, 14 and 15 run directly on that thread. Ids 5 and 6 are posted to
     * callBackHandler with fixed what codes, 7 and 9 store the first byte, 16 is ignored, and
     * every other id is posted to mHandler.
     */
    private void onReceiveData(byte[] bytes, int index, int ldata, int msgId) {
        onHeartbeat();

        LogManager.getInstance().addLog("接收数据 msgid = " + msgId + " length = " + ldata + " order = " + index);

        switch (msgId) {
            case 3:
                if (onStateListener != null) {
                    onStateListener.onReceive(bytes, bytes.length);
                }
                break;
            case 4:
                RemoteImageManager.getInstance().readUsbRemoteImage(bytes);
                break;
            case 5:
                if (callBackHandler != null) {
                    Message message = Message.obtain();
                    message.obj = bytes;
                    message.what = 2702;
                    callBackHandler.sendMessage(message);
                }
                break;
            case 6:
                if (callBackHandler != null) {
                    Message message = Message.obtain();
                    message.obj = bytes;
                    message.what = 10001;
                    callBackHandler.sendMessage(message);
                }
                break;
            case 7:
                // A byte is signed, so a received 0xFF is stored as -1, the same value as the "not
                // yet received" state.
                relayConnectStatus = bytes[0];
                break;
            case 9:
                fixedFrequencyStatus = bytes[0];
                break;
            case 10:
                // Unlike id 3, which reports bytes.length, this passes the length taken from the
                // frame header.
                if (onStateListener != null) {
                    onStateListener.onReceive(bytes, ldata);
                }
                break;
            case 11:
            case 12:
                if (onUsbRemotePhotoListener != null) {
                    onUsbRemotePhotoListener.onResult(bytes, msgId);
                }
                break;
            case 14:
            case 15:
                if (onUsbRemoteVideoListener != null) {
                    onUsbRemoteVideoListener.onResult(bytes, msgId);
                }
                break;
            case 16:
                break;
            default:
                Message message = new Message();
                message.obj = bytes;
                message.what = msgId;
                mHandler.sendMessage(message);
                break;
        }
    }

    /**
     * Re-arming with the longer timeout makes onConnectFail repeat every 15 s for as long as no
     * frame arrives.
     */
    private void onHeartbeatTimeout() {
        heartbeatState = HeartbeatState.HEARTBEAT_LOST;
        restartWatchdog(HEARTBEAT_LOST_TIMEOUT);
        if (onStateListener != null)
            onStateListener.onConnectFail();
    }

    private void onHeartbeat() {
        if (heartbeatState == HeartbeatState.HEARTBEAT_LOST) {
            LogUtils.d("恢复连接");
        }
        heartbeatState = HeartbeatState.HEARTBEAT_NORMAL;
        restartWatchdog(HEARTBEAT_NORMAL_TIMEOUT);
    }

    /**
     * Removing the pending callback first keeps at most one watchdog queued, so each frame pushes
     * the deadline back rather than adding another one.
     */
    private void restartWatchdog(long timeout) {
        mHandler.removeCallbacks(watchdogCallback);
        mHandler.postDelayed(watchdogCallback, timeout);
    }

    /**
     * Does not block. The result of offer is ignored, so a full queue silently drops data.
     */
    public void writeData(byte[] data) {
        writeBytes.offer(data);
    }

    /**
     * Reports onConnectSuccess immediately, without waiting for any video data, and turns on the
     * video heartbeat.
     */
    public void startGetVideoStream(OnConnectStateListener listener) {
        onStateListener = listener;
        isVideoStream = true;
        if (onStateListener != null)
            onStateListener.onConnectSuccess();
    }

    public void stopGetVideoStream() {
        onStateListener = null;
        isVideoStream = false;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setCallBackHandler(Handler handler) {
        this.callBackHandler = handler;
    }

    public int getRelayConnectStatus() {
        return relayConnectStatus;
    }

    public int getFixedFrequencyStatus() {
        return fixedFrequencyStatus;
    }

    public void setOnUsbDataListener(OnUsbDataListener onUsbDataListener) {
        this.mOnUsbDataListener = onUsbDataListener;
    }

    /**
     * Switches which video heartbeat payload and id the next heartbeat tick will send.
     */
    public void changeHeart() {
        UsbWriteCommands.changeHeart();
    }

    public void setOnUsbRemotePhotoListener(OnUsbRemotePhotoListener onUsbRemotePhotoListener) {
        this.onUsbRemotePhotoListener = onUsbRemotePhotoListener;
    }

    public void setOnUsbRemoteVideoListener(OnUsbRemoteVideoListener onUsbRemoteVideoListener) {
        this.onUsbRemoteVideoListener = onUsbRemoteVideoListener;
    }
}
