/*
 * Central application object that links the app to a camera board over Wi-Fi or USB. onCreate
 * opens the log, points the UDP clients at one main-thread Handler, and registers for Wi-Fi and
 * USB broadcasts. Packets from the UDP, TCP and USB transports arrive at that Handler as messages
 * and go to onUdpReceiveData or onTcpReceiveData, which match the packet's hex form against fixed
 * signatures. A board match fills the static PlayInfo fields, opens TCP and starts repeating
 * Handler tasks that send the phone time and query the board. Results reach the UI only through
 * the one AnalysisListener, and commands need a Wi-Fi connection first, because that sets
 * TARGET_HOST and mDevAddr from the DHCP gateway.
 */
package com.valdelix.baselibrary.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.MacAddress;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.valdelix.baselibrary.connect.GetStreamManager;
import com.valdelix.baselibrary.connect.NetworkTransportControl;
import com.valdelix.baselibrary.connect.TCPClient;
import com.valdelix.baselibrary.connect.UDPClient;
import com.valdelix.baselibrary.connect.UDPClientByPort;
import com.valdelix.baselibrary.connect.audio.GetAudioStreamManager;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.connect.hisi.RemoteAlbumManager;
import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.baselibrary.connect.usb.UsbWriteCommands;
import com.valdelix.baselibrary.helper.HisiCommandHelper;
import com.valdelix.baselibrary.helper.WifiCommandHelper;
import com.valdelix.baselibrary.listeners.ActivityLifecycleListener;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.log.LogSaveType;
import com.valdelix.baselibrary.log.RCLogUtils;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.SwitchType;
import com.valdelix.baselibrary.thread.UdpHeartbeat;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.sdk.VNDK;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The base class does no decoding or album work itself: setDecodeType, connectedDeviceInitOther,
 * initAlbum, enterBackstage, onUsbConnected and onUsbDisconnected are empty or log-only hooks that
 * the packet handlers call at fixed points, for a subclass to override.
 */
public class BaseApplication extends Application {
    /**
     * Built once in onCreate from the launch time and handed to LogManager.init. With
     * LogSaveType.SECOND every launch in a different second gets its own name. Otherwise every
     * launch on the same day gets the same name.
     */
    protected String logFileName;

    /**
     * Assigned as the first step of onCreate, so getInstance returns null only for code that runs
     * before the process has created this object.
     */
    public static BaseApplication instance;

    /**
     * Only one listener is held, and setAnalysisListener replaces the old one. Every notification
     * site checks it for null first, so events raised while no listener is set are dropped, not
     * queued.
     */
    public AnalysisListener analysisListener;

    /**
     * Static flag flipped only by onWifiConnected and onWifiDisconnected. The network-state
     * receiver reads it so that a repeated CONNECTED or DISCONNECTED broadcast does not rerun the
     * same handler.
     */
    public static boolean wifiConnected;

    /**
     * Set from a status packet as an int built from a zero byte followed by data[6], data[7] and
     * data[8], but only when the packet has at least 9 bytes. The no-card and need-plug replies
     * reset it to 0.
     */
    public static int TF_CARD_REMAIN_SPACE; // 剩余空间

    /**
     * Filled the same way from data[9] to data[11] when the status packet has at least 12 bytes. A
     * shorter packet leaves the previous value in place.
     */
    public static int TF_CARD_TOTAL_SPACE; // 总空间

    /**
     * Starts as no_drone and is replaced only when a drone signature packet arrives, by parsing
     * that packet's text with newlines removed.
     */
    public static DroneEnum droneEnum = DroneEnum.no_drone;
    public static String countryCode;

    /**
     * Last USB connection state that checkUsbConnected acted on. It starts false, so the first
     * poll that sees a connected device counts as a change and schedules checkUsbState.
     */
    private boolean lastUSBConnectedState;

    /**
     * Refreshed from WifiManager on every Wi-Fi connect and set to null on disconnect.
     * firmwareAddSign reads its SSID only while it is non-null.
     */
    public WifiInfo wifiInfo;

    /**
     * The only TCP port restartTCP uses. It is reapplied on every call together with the current
     * TARGET_HOST.
     */
    public static final int DEV_TCP_PORT2 = 8888;
    /**
     * Default UDP destination for writeUDPCmd(byte[]) when the command is not in the Hisi format.
     */
    public static final int DEV_UDP_PORT = 8080;
    /**
     * Port given to UDPClientByPort.init in onCreate. Packets from that client reach the same
     * Handler as those from UDPClient.
     */
    public static final int DEV_UDP_PORT2 = 8081;
    /**
     * Destination used by writeUDPCmd(byte[]) whenever HisiCommandHelper.isHisiData accepts the
     * command bytes.
     */
    public static final int DEV_UDP_PORT_HISI = 8088;
    /**
     * Time of the last USB_STATE broadcast that was accepted. A broadcast arriving within 500 ms
     * of it is ignored. For example, after one accepted at 1000 ms, one at 1400 is dropped (1000 +
     * 500 > 1400) and one at 1600 is handled.
     */
    private long mReceivedUsbStateTime = 0;
    /**
     * Custom action registered in onCreate next to the system ones. Its branch in
     * mBroadcastReceiver checks the USB permission again and starts the USB transport when
     * permission is granted.
     */
    public static final String ACTION_USB_PERMISSION = "com.valdelix.usb.permission";
    private static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";

    /**
     * Updated both by the text card replies and by the binary status packets, so it reflects
     * whichever arrived last.
     */
    public static boolean EXIST_CARD = false;

    /**
     * Dotted string form of the DHCP gateway, set in onWifiConnected. It stays null until the
     * first Wi-Fi connection, so a restartTCP before then hands a null host to the TCP client.
     */
    public static String TARGET_HOST;

    /**
     * Resolved from TARGET_HOST in onWifiConnected and used by the writeUDPCmd overloads that take
     * no host. If resolution fails, it keeps its previous value.
     */
    public InetAddress mDevAddr;

    /**
     * Created lazily by restartTCP and reused afterwards. Wi-Fi loss, USB loss and exitApp close
     * it but never set it back to null.
     */
    public TCPClient socketClient;

    /**
     * Makes the remote record notifications edge-triggered: START fires only while this is false,
     * STOP only while it is true, so repeated start or stop packets raise one event each.
     */
    public boolean mRemoteRecord = false;

    /**
     * Name of the last photo signal seen over TCP. The initial "XXXX" matches neither phot1 nor
     * phot2, so the first of either always notifies.
     */
    public String strShotName = "XXXX";

    /**
     * Keeps the activity list that exitApp finishes. It is built with mHandler.
     */
    public ActivityLifecycleListener activityLifecycleListener;

    /**
     * Poll counter for checkUsbConnected. Each accepted USB_STATE broadcast resets it to 0, and
     * polling ends once it reaches 10.
     */
    private int runConnectedStateCount;

    /**
     * Counter for getWifiCodeRunnable. getWifiCode resets it to 0, so each call allows a new run
     * of four queries.
     */
    private int runGetWifiCodeCount;
    /**
     * Counter shared by the GK branch and the default branch of sendSystemTimeRunnable. The Hisi
     * branch never touches it.
     */
    private int runSendSystemTimeCount;
    /**
     * Set when mWifiScanReceiver is registered, so stopWifiScan only unregisters a receiver that
     * is registered; unregistering one that is not registered throws IllegalArgumentException.
     */
    private boolean wifiScanReceiverRegistered;

    /**
     * Runs once per process before any activity starts. instance and AppUtils are set first
     * because the log name, getSdkInfo and initMainSaveFilePath rely on them, and mHandler is
     * attached to both UDP clients before the receiver is registered, so packets never arrive
     * without a handler.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.init(this);

        // The pattern decides how often a new log file name appears: per second of launch time or
        // per day. Locale.US keeps the digits and separators the same whatever the device locale
        // is.
        SimpleDateFormat pattern;
        if (ConfigureInfo.LOG_SAVE_TYPE == LogSaveType.SECOND) {
            pattern = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        } else {
            pattern = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
        this.logFileName = pattern.format(new Date(System.currentTimeMillis()));
        LogManager.getInstance().init(logFileName);

        // Installed only when CAUGHT_EXCEPTION is set. It replaces the default uncaught handler
        // for every thread in the process.
        if (ConfigureInfo.CAUGHT_EXCEPTION) {
            Thread.setDefaultUncaughtExceptionHandler(new com.valdelix.baselibrary.utils.ThreadGroup());
        }

        if (ConfigureInfo.NETWORK_TRANSPORT_CONTROL) {
            NetworkTransportControl.getInstance().startRequestWifi();
        }
        // UDP packets are delivered as Handler messages. handleMessage unpacks the byte array and
        // calls onUdpReceiveData on the main thread.
        UDPClient.getInstance().setCallBackHandler(mHandler);

        UDPClientByPort.getInstance().init(BaseApplication.DEV_UDP_PORT2);
        UDPClientByPort.getInstance().setCallBackHandler(mHandler);

        // Blank lines and a marker separate sessions when several launches write to the same
        // day-named log file.
        String openMsg = "\n\n----------------------open app------" + DateFormat.getDateInstance(DateFormat.FULL).format(new Date()) + "-----";
        LogManager.getInstance().addLog(false, openMsg);

        // On API 24 and above, a VmPolicy built with no detections replaces the current one, so no
        // VM-policy check is active from here on.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(vmPolicy);
        }

        // One receiver covers Wi-Fi network state and both USB actions. It stays registered for
        // the life of the process and is unregistered only in exitApp.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ACTION_USB_STATE);
        filter.addAction(ACTION_USB_PERMISSION);
        registerReceiver(mBroadcastReceiver, filter);

        activityLifecycleListener = new ActivityLifecycleListener(mHandler);
        registerActivityLifecycleCallbacks(activityLifecycleListener);

        LogManager.getInstance().addLog(getSdkInfo());
    }

    /**
     * Builds one summary line for the log. The manufacturer is upper-cased with Locale.ROOT so
     * that letters such as 'i' do not change under locales like Turkish.
     */
    public String getSdkInfo() {
        String sdkInfo = String.format("APP:%s VersionCode:%s SdkDate:%s NDK:%s deviceInfo:%s %s %s"
                , AppUtils.getAppName()
                , ConfigureInfo.VERSION_NAME
                , ConfigureInfo.BUILD_DATE
                , VNDK.getVersion()
                , Build.MANUFACTURER.toUpperCase(Locale.ROOT), Build.MODEL
                , Build.VERSION.SDK_INT
        );
        LogUtils.d("sdkInfo", sdkInfo);
        return sdkInfo;
    }

    /**
     * 初始化存储路径
     */
    public void initMainSaveFilePath() {
        /*Android 11保存文件 在图库  兼容低版本*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 and above no mkdir is done. An image row is inserted into MediaStore
            // with RELATIVE_PATH DCIM/<app name>, and the returned Uri is not kept. SAVE_PATH
            // still points at the same folder as an absolute path.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/" + AppUtils.getAppName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG");
            getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            File picture = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // The trailing slash lets callers append a file name directly. For example, with DCIM
            // at /storage/emulated/0/DCIM and app name Cam, this gives
            // /storage/emulated/0/DCIM/Cam/.
            SAVE_PATH = new File(picture.getPath(), AppUtils.getAppName()).getAbsolutePath() + "/";
        } else {
            File picture = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File appSavePath = new File(picture.getPath(), AppUtils.getAppName());
            // mkdir creates only the last level and its result is ignored, so SAVE_PATH is set
            // even if the folder could not be created.
            if (!appSavePath.exists()) {
                appSavePath.mkdir();
            }
            SAVE_PATH = appSavePath.getAbsolutePath() + "/";
        }
    }

    //本地存储路径
    public static String SAVE_PATH = "";

    /**
     * udp数据处理
     */
    public void onUdpReceiveData(byte[] data) {
        // Each check compares the whole packet as a hex string against lowercase literals, so a
        // match depends on bytesToHexString producing lowercase. Branches are tried in order and
        // the first match wins. For example, a packet starting with 56474132 reaches the VGA2
        // branch only because that check comes before the shorter 564741 check, which would
        // otherwise take it.
        String signHex = ObjectUtils.bytesToHexString(data);
        if (signHex.startsWith("797576")) {
            // Each board branch calls initConfigure before writing its own PlayInfo fields, so
            // that whatever initConfigure sets cannot overwrite them. It then runs restartTCP and
            // the board queries.
            PlayInfo.initConfigure();
            PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
            PlayInfo.streamType = PlayInfo.StreamType.YUV;
            PlayInfo.deviceType = PlayInfo.DeviceType.YUV;
            PlayInfo.frameRate = 25;
            restartTCP();
            WifiCommandHelper.getVersion();
            sendSystemTime();
            getWifiCode();
            // setDecodeType returns false in this class, and the result is ignored here. The call
            // matters only when a subclass overrides it.
            setDecodeType();
        } else if (signHex.startsWith("4d4a564741") || signHex.startsWith("5653564741")) {
            PlayInfo.initConfigure();
            if (signHex.startsWith("4d4a564741")) {
                PlayInfo.deviceType = PlayInfo.DeviceType.MJ_VGA;
            } else {
                PlayInfo.deviceType = PlayInfo.DeviceType.VS_VGA;
            }
            PlayInfo.transportMode = PlayInfo.TransportMode.RTSP;
            PlayInfo.streamType = PlayInfo.StreamType.JPEG;
            PlayInfo.firmwareVer = "not support";
        } else if (signHex.startsWith("56474132")) {
            PlayInfo.initConfigure();
            PlayInfo.deviceType = PlayInfo.DeviceType.VGA2;
            PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
            PlayInfo.streamType = PlayInfo.StreamType.JPEG;
            restartTCP();
            WifiCommandHelper.getVersion();
            connectedDeviceInitOther();
            UdpHeartbeat.getInstance().start();
        } else if (signHex.startsWith("38373245545f3332305f333230")) {
            PlayInfo.initConfigure();
            PlayInfo.deviceType = PlayInfo.DeviceType.VGA2_872ET_320_320;
            PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
            PlayInfo.streamType = PlayInfo.StreamType.JPEG;
            restartTCP();
            WifiCommandHelper.getVersion();
            connectedDeviceInitOther();
            UdpHeartbeat.getInstance().start();
        } else if (signHex.startsWith("38373241545f3634305f363430")) {
            PlayInfo.initConfigure();
            PlayInfo.deviceType = PlayInfo.DeviceType.VGA2_872AT_640_640;
            PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
            PlayInfo.streamType = PlayInfo.StreamType.JPEG;
            restartTCP();
            WifiCommandHelper.getVersion();
            connectedDeviceInitOther();
            UdpHeartbeat.getInstance().start();
        } else if (signHex.startsWith("564741")) {
            LogUtils.d("VGA");
            PlayInfo.initConfigure();
            PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
            PlayInfo.streamType = PlayInfo.StreamType.H264_VGA;
            PlayInfo.deviceType = PlayInfo.DeviceType.VGA;
            restartTCP();
            WifiCommandHelper.getVersion();
            getWifiCode();
            connectedDeviceInitOther();
        } else if (signHex.startsWith("554450373230505955")) {
            PlayInfo.initConfigure();
            PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
            PlayInfo.streamType = PlayInfo.StreamType.H264;
            PlayInfo.deviceType = PlayInfo.DeviceType.YU_YAN_720;
            restartTCP();
            WifiCommandHelper.getVersion();
            sendSystemTime();
            getWifiCode();
            setDecodeType();
        } else if (signHex.equals("55445037323050")
                || signHex.equals("373230502d3567")
                || signHex.equals("373230502d3547")
                || signHex.equals("3130383050")
                || signHex.equals("31303830502d3567")
                || signHex.equals("554450324b")
                || signHex.equals("554450344b")
                || signHex.equals("31303830502d49")
                || signHex.equals("554450324b2d3330")
                || signHex.equals("55445032374b")
                || signHex.equals("4849344b")
                || signHex.equals("4849324b")
                || signHex.equals("484932354b")
                || signHex.equals("4648383632365f737376367835785f3234675f313932305f31323830")
                || signHex.equals("4648383632365f737376367835785f35675f313932305f31323830")
                || signHex.equals("383835365f3838313263755f343030305f31323830")
                || signHex.equals("4d723130305f737376367835785f313932305f31393230")
                || signHex.equals("4d723130305f737376367835785f313932305f31323830")
                || signHex.equals("4d723130305f737376367835785f343030305f31393230")
                || signHex.equals("4d723130305f737376367835785f343030305f31323830")
                || signHex.equals("4d723130305f737376367835785f323034385f32303438")
                || signHex.equals("4d723130305f737376367835785f343030305f32303438")
                || signHex.equals("4d723130305f383830315f323034385f32303438")
                || signHex.equals("4d723130305f383830315f343030305f32303438")
                || signHex.equals("4d723130305f383830315f313932305f31393230")
                || signHex.equals("4d723130305f383830315f313932305f31323830")
                || signHex.equals("4d723130305f383830315f343030305f31393230")
                || signHex.equals("4d723130305f383830315f343030305f31323830")) {
            PlayInfo.initConfigure();

            // Only deviceType, frameRate and, for the Mr100 families, subCameraType differ. The
            // 55445032374b case sets no frameRate and keeps whatever frame rate initConfigure
            // left.
            switch (signHex) {
                case "55445037323050":
                    PlayInfo.deviceType = PlayInfo.DeviceType.UDP_720;
                    PlayInfo.frameRate = 25;
                    break;
                case "3130383050":
                    PlayInfo.deviceType = PlayInfo.DeviceType.UDP_1080;
                    PlayInfo.frameRate = 25;
                    break;
                case "373230502d3567":
                    PlayInfo.deviceType = PlayInfo.DeviceType.HZ_5G_720_1;
                    PlayInfo.frameRate = 25;
                    break;
                case "373230502d3547":
                    PlayInfo.deviceType = PlayInfo.DeviceType.HZ_5G_720_2;
                    PlayInfo.frameRate = 25;
                    break;
                case "31303830502d3567":
                    PlayInfo.deviceType = PlayInfo.DeviceType.HZ_5G_1080_1;
                    PlayInfo.frameRate = 25;
                    break;
                case "31303830502d49":
                    PlayInfo.deviceType = PlayInfo.DeviceType.I_1080;
                    PlayInfo.frameRate = 25;
                    break;
                case "554450324b":
                    PlayInfo.deviceType = PlayInfo.DeviceType.UDP_2K;
                    PlayInfo.frameRate = 25;
                    break;
                case "554450324b2d3330":
                    PlayInfo.deviceType = PlayInfo.DeviceType.UDP_2K_30;
                    PlayInfo.frameRate = 30;
                    break;
                case "554450344b":
                    PlayInfo.deviceType = PlayInfo.DeviceType.UDP_4K;
                    PlayInfo.frameRate = 25;
                    break;
                case "4648383632365f737376367835785f3234675f313932305f31323830":
                    PlayInfo.deviceType = PlayInfo.DeviceType.FH8626_ssv6x5x_24g_1920_1280;
                    PlayInfo.frameRate = 25;
                    break;
                case "4648383632365f737376367835785f35675f313932305f31323830":
                    PlayInfo.deviceType = PlayInfo.DeviceType.FH8626_ssv6x5x_5g_1920_1280;
                    PlayInfo.frameRate = 25;
                    break;
                case "55445032374b":
                    PlayInfo.deviceType = PlayInfo.DeviceType.UDP_2_7K;
                    break;
                case "4849344b":
                    PlayInfo.deviceType = PlayInfo.DeviceType.HI4K;
                    PlayInfo.frameRate = 30;
                    break;
                case "4849324b":
                    PlayInfo.deviceType = PlayInfo.DeviceType.HI2K;
                    PlayInfo.frameRate = 30;
                    break;
                case "383835365f3838313263755f343030305f31323830":
                    PlayInfo.deviceType = PlayInfo.DeviceType.FH8856_8812cu_4000_1280;
                    PlayInfo.frameRate = 25;
                    break;
                case "484932354b":
                    PlayInfo.deviceType = PlayInfo.DeviceType.HI25K;
                    PlayInfo.frameRate = 30;
                    break;

                case "4d723130305f737376367835785f313932305f31393230":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_1920_1920;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f737376367835785f313932305f31323830":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_1920_1280;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f737376367835785f343030305f31393230":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_4000_1920;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f737376367835785f343030305f31323830":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_4000_1280;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f737376367835785f323034385f32303438":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f737376367835785f343030305f32303438":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_4000_2048;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f383830315f323034385f32303438":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_2048_2048;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f383830315f343030305f32303438":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_4000_2048;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f383830315f313932305f31393230":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_1920_1920;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f383830315f313932305f31323830":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_1920_1280;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f383830315f343030305f31393230":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_4000_1920;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f383830315f343030305f31323830":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_4000_1280;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
            }
            // Applied after the switch, so every board in this group ends up on TCP with H264
            // whatever its case set.
            PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
            PlayInfo.streamType = PlayInfo.StreamType.H264;
            restartTCP();
            WifiCommandHelper.getVersion();
            WifiCommandHelper.getCountryCode();
            sendSystemTime();
            getWifiCode();
            setDecodeType();
            connectedDeviceInitOther();

        } else if (signHex.equals("31303830502d3547")) {
            PlayInfo.initConfigure();
            PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
            PlayInfo.streamType = PlayInfo.StreamType.H264;
            PlayInfo.deviceType = PlayInfo.DeviceType.HZ_5G_1080_2;
            PlayInfo.frameRate = 25;
            restartTCP();
            WifiCommandHelper.getVersion();

            sendSystemTime();
            getWifiCode();
            setDecodeType();
            connectedDeviceInitOther();
        } else if (signHex.startsWith("5254535037323050") || signHex.equals("3732305000")) {
            // rtsp启动
            PlayInfo.initConfigure();
            PlayInfo.transportMode = PlayInfo.TransportMode.RTSP;
            PlayInfo.streamType = PlayInfo.StreamType.H264;
            PlayInfo.frameRate = 25;
            if (signHex.equals("3732305000"))
                PlayInfo.deviceType = PlayInfo.DeviceType._720P;
            else
                PlayInfo.deviceType = PlayInfo.DeviceType.RTSP_720;
            restartTCP();
            sendSystemTime();
            WifiCommandHelper.getVersion();
            WifiCommandHelper.getCountryCode();
            getWifiCode();
            setDecodeType();
            connectedDeviceInitOther();
        } else if (signHex.startsWith("525453503130383050")) {
            // rtsp启动
            PlayInfo.initConfigure();
            PlayInfo.transportMode = PlayInfo.TransportMode.RTSP;
            PlayInfo.streamType = PlayInfo.StreamType.H264;
            PlayInfo.deviceType = PlayInfo.DeviceType.RTSP_1080;
            PlayInfo.frameRate = 25;

            restartTCP();

            sendSystemTime();
            WifiCommandHelper.getVersion();
            WifiCommandHelper.getCountryCode();
            getWifiCode();
            setDecodeType();
            connectedDeviceInitOther();
        } else if (data.length >= 11 && data[0] == (byte) 0xAA && data[1] == (byte) 0xFF) {
            PlayInfo.initConfigure();
            PlayInfo.setPlayInfo(data);
            // Chip maker 3 with chip type 1, or maker 4 with type 1 or 2, switch to JPEG and start
            // the UDP heartbeat. Other makers keep the stream type setPlayInfo chose.
            switch (PlayInfo.chipMaker) {
                case 3:
                    if (PlayInfo.chipType == 1) {
                        UdpHeartbeat.getInstance().start();
                        PlayInfo.streamType = PlayInfo.StreamType.JPEG;
                    }
                    break;
                case 4:
                    if (PlayInfo.chipType == 1 || PlayInfo.chipType == 2) {
                        UdpHeartbeat.getInstance().start();
                        PlayInfo.streamType = PlayInfo.StreamType.JPEG;
                    }
                    break;
            }
            // For example, bandId 202 gives wifiRate 1 and a country-code query, while bandId 150
            // gives wifiRate 0. Boards with a band ID of 200 or more get the country-code query
            // twice, since the common tail of this branch asks again.
            if (PlayInfo.bandId >= 200) {
                PlayInfo.wifiRate = 1;
                WifiCommandHelper.getCountryCode();
            } else {
                PlayInfo.wifiRate = 0;
            }
            // Any value other than 1, 2 or 3 leaves transportMode as setPlayInfo or initConfigure
            // left it.
            switch (data[7]) {  //在block数据项的index位置获取地址协议信息。
                case 0x01:  //UDP
                    PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
                    break;
                case 0x02:  //TCP
                    PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
                    break;
                case 0x03:  //RTSP
                    PlayInfo.transportMode = PlayInfo.TransportMode.RTSP;
                    break;
                default:
                    break;
            }
            // An 11-byte packet reads deviceId from bytes 9 and 10. A longer one reads byte 9 as
            // the sub-camera type and takes deviceId from bytes 11 and 12 only when there are at
            // least 13 bytes. A 12-byte packet therefore sets no deviceId here.
            if (data.length == 11) {
                PlayInfo.deviceId = ObjectUtils.byte2ToShort(new byte[]{data[9], data[10]});
            } else {
                PlayInfo.subCameraType = PlayInfo.SubCameraType.valueOf(data[9]);
                if (data.length >= 13) {
                    PlayInfo.deviceId = ObjectUtils.byte2ToShort(new byte[]{data[11], data[12]});
                }
            }

            // Only these two sub-camera types ask the board which camera is active. The reply
            // arrives later as a status packet that sets cameraIndex.
            if (PlayInfo.subCameraType == PlayInfo.SubCameraType.UDP_SINGLE
                    || PlayInfo.subCameraType == PlayInfo.SubCameraType.TCP_MULTIPLE) {
                WifiCommandHelper.getCameraIndex();
            }

            // These overrides run after the JPEG choice above and in this order, so the last
            // matching one wins. For example, a JPEG chip with deviceId 58 ends up H265, and
            // deviceId 59 or 61 ends up H264.
            if (PlayInfo.deviceId == 58
                    || PlayInfo.isHisi()
                    || PlayInfo.isGK()
            ) {
                PlayInfo.streamType = PlayInfo.StreamType.H265;
            }

            if (PlayInfo.deviceId == 59
                    || PlayInfo.deviceId == 61
            ) {
                PlayInfo.streamType = PlayInfo.StreamType.H264;
            }

            // Byte 5 selects a fixed width and height. A code that is not listed leaves the frame
            // size as it was.
            switch (ObjectUtils.toInt(data[5])) {
                case 0x01:  //320X240
                    PlayInfo.frameWidth = 320;
                    PlayInfo.frameHeight = 240;
                    break;
                case 0x0a:  //640X360
                    PlayInfo.frameWidth = 640;
                    PlayInfo.frameHeight = 360;
                    break;
                case 0x0b:  //640X480
                    PlayInfo.frameWidth = 640;
                    PlayInfo.frameHeight = 480;
                    break;
                case 0x14:  //1280X720
                    PlayInfo.frameWidth = 1280;
                    PlayInfo.frameHeight = 720;
                    break;
                case 0x15:  //1024X576
                    PlayInfo.frameWidth = 1024;
                    PlayInfo.frameHeight = 576;
                    break;
                case 0x1e:  //1920X1080
                    PlayInfo.frameWidth = 1920;
                    PlayInfo.frameHeight = 1080;
                    break;
                case 0x1f:  //1632X928
                    PlayInfo.frameWidth = 1632;
                    PlayInfo.frameHeight = 928;
                    break;
                case 0x28:  //2048X1152
                    PlayInfo.frameWidth = 2048;
                    PlayInfo.frameHeight = 1152;
                    break;
                case 0x29:  //2592X1520
                    PlayInfo.frameWidth = 2592;
                    PlayInfo.frameHeight = 1520;
                    break;
                case 0x2A:  //2560X1440
                    PlayInfo.frameWidth = 2560;
                    PlayInfo.frameHeight = 1440;
                    break;
                case 0x2B:  //2592X1952
                    PlayInfo.frameWidth = 2592;
                    PlayInfo.frameHeight = 1952;
                    break;
                case 0x32:  //3840X2160
                    PlayInfo.frameWidth = 3840;
                    PlayInfo.frameHeight = 2160;
                    break;
                case 0x2C:  //2976X1680
                    PlayInfo.frameWidth = 2976;
                    PlayInfo.frameHeight = 1680;
                    break;
                case 0x3C:  //4000 X 3000
                    PlayInfo.frameWidth = 4000;
                    PlayInfo.frameHeight = 3000;
                    break;
                default:
                    break;

            }
            LogManager.getInstance().addLog("新的WiFi版型解析:" + signHex);
            LogUtils.print("新的WiFi版型解析:" + signHex);
            restartTCP();
            sendSystemTime();
            WifiCommandHelper.getVersion();
            WifiCommandHelper.getCountryCode();
            WifiCommandHelper.getWifiName();
            getWifiCode();
            setDecodeType();
            connectedDeviceInitOther();

        } else if (signHex.startsWith("70686f746f")) {
            if (analysisListener != null) {
                analysisListener.data(SwitchType.NOTIFY_REMOTE_PHOTO, null);
            }

        } else if (signHex.startsWith("7265636f7264"))
        {
            if (analysisListener != null) {
                analysisListener.data(SwitchType.NOTIFY_REMOTE_RECORD, null);
            }
        } else if (signHex.startsWith("56322e")) {
            // The reply text is stored as the firmware version. firmwareAddSign then records
            // PlayInfo, remembers the SSID and may initialise the album and remote logging.
            PlayInfo.firVersion = ObjectUtils.hexStringToString(signHex);
            firmwareAddSign();
            // The string comparison goes character by character. "V2.1.8" sorts below "V2.1.9", so
            // a UDP_720 board reporting it is moved to UDP, while "V2.2.0" sorts above and keeps
            // its transport.
            if ("V2.1.9".compareTo(PlayInfo.firVersion) > 0 && PlayInfo.DeviceType.UDP_720 == PlayInfo.deviceType) {
                PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
            }
            WifiCommandHelper.getVideoOrientation();
            LogManager.getInstance().addLog(PlayInfo.firmwareVer);
        } else if (signHex.startsWith("56332e")
                || signHex.startsWith("56342e")
                || signHex.startsWith("56352e")
                || signHex.startsWith("56362e")
                || signHex.startsWith("56372e")
                || signHex.startsWith("56382e")
                || signHex.startsWith("56392e")
        ) {
            PlayInfo.firVersion = ObjectUtils.hexStringToString(signHex);
            firmwareAddSign();
            // A VGA board switches to TCP when its version sorts at or above "V3.0.0", for example
            // "V3.0.0" itself or "V3.2.1".
            if ("V3.0.0".compareTo(PlayInfo.firVersion) <= 0 && PlayInfo.DeviceType.VGA == PlayInfo.deviceType) {
                PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
            }
            WifiCommandHelper.getVideoOrientation();
            LogManager.getInstance().addLog(PlayInfo.firmwareVer);
        } else if (signHex.startsWith("6d6972726f723d30")) {
            PlayInfo.mirror = false;
        } else if (signHex.startsWith("6d6972726f723d31")) {
            PlayInfo.mirror = true;
        } else if (signHex.equals("6f6b01")
                || signHex.equals("6f6b300a")
                || signHex.equals("6f6b31")) {
            PlayInfo.mirror = false;
        } else if (signHex.equals("6f6b02")
                || signHex.equals("6f6b310a")
                || signHex.equals("6f6b32")) {
            PlayInfo.mirror = true;
        } else if (signHex.startsWith("63757220646973745f636f64653d")) {//获取国码
            // The prefix is stripped from the hex form before it is turned back into text.
            // String.replace removes every occurrence of the prefix, not just the leading one, and
            // newlines are removed afterwards.
            countryCode = ObjectUtils.hexStringToString(signHex.replace("63757220646973745f636f64653d", "")).replace("\n", "");
        } else if (signHex.equals("73657420435452206f6b")) {//SET_COUNTRY_SUC
            LogUtils.i("SET_COUNTRY_SUC");
        } else if (signHex.startsWith("64726f6e65")) {
            // Parses the raw packet as text in the platform default charset, not its hex form.
            droneEnum = DroneEnum.valueByString(new String(data).replace("\n", ""));
        } else if (signHex.contains("456e6f207364636172640a")) { //无TF卡
            EXIST_CARD = false;
            if (analysisListener != null) {
                analysisListener.data(SwitchType.NOTIFY_TF_NO_CARD, null);
            }
        } else if (signHex.contains("45544620636172640a")) { //存在TF卡
            EXIST_CARD = true;
            if (analysisListener != null) {
                analysisListener.data(SwitchType.NOTIFY_TF_EXIST_CARD, null);
            }
        } else if (signHex.startsWith("626567696e20666f726d6174")) {
            if (analysisListener != null) {
                analysisListener.data(SwitchType.NOTIFY_TF_FORMAT_BEGIN, null);
            }
        } else if (signHex.startsWith("666f726d61742066696e6973686564")) {
            if (analysisListener != null) {
                analysisListener.data(SwitchType.NOTIFY_TF_FORMAT_FINISHED, null);
            }
        } else if (signHex.startsWith("6e6f2063617264")) {
            if (analysisListener != null) {
                analysisListener.data(SwitchType.NOTIFY_TF_NO_CARD, null);
            }
        } else if (signHex.startsWith("74696d656f6b")) { //timeok
            LogUtils.d("收到 timeok");
            closeSystemTime();
        } else if (signHex.startsWith("ff5354") && data.length >= 6) {
            if (data[3] == 0x00 && data[4] == 0x01 && data[5] == 0x00) { //没有TF卡
                EXIST_CARD = false;
                TF_CARD_REMAIN_SPACE = 0;
                TF_CARD_TOTAL_SPACE = 0;
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_TF_NO_CARD, null);
                }
            } else if (data[3] == 0x00 && data[4] == 0x01 && data[5] == 0x01
                    || data[3] == 0x00 && data[4] == 0x01 && data[5] == 0x02) {
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_TF_FORMAT, null);
                }

            } else if (data[3] == 0x00 && data[4] == 0x01 && data[5] == 0x03) { //有TF卡
                EXIST_CARD = true;
                if (data.length >= 9) {
                    TF_CARD_REMAIN_SPACE = ObjectUtils.byteArrayToInt(new byte[]{0x00, data[6], data[7], data[8]}); // 剩余空间
                }
                if (data.length >= 12) {
                    TF_CARD_TOTAL_SPACE = ObjectUtils.byteArrayToInt(new byte[]{0x00, data[9], data[10], data[11]}); // 总空间
                }
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_TF_EXIST_CARD, null);
                }
            } else if (data[3] == 0x00 && data[4] == 0x01 && data[5] == 0x04) {
                TF_CARD_REMAIN_SPACE = 0;
                TF_CARD_TOTAL_SPACE = 0;
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_TF_NEED_PLUG, null);
                }
            } else if (data[3] == 0x00 && data[4] == 0x02 && data[5] == 0x00) {
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_TF_FORMAT_BEGIN, null);
                }

            } else if (data[3] == 0x00 && data[4] == 0x02 && data[5] == 0x01) {
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_TF_FORMAT_FAIL, null);
                }

            } else if (data[3] == 0x00 && data[4] == 0x02 && data[5] == 0x02) {
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_TF_FORMAT_FINISHED, null);
                }

            } else if (data[3] == 0x33 && data[4] == 0x16 && data[5] == 0x00) {

                PlayInfo.cameraIndex = 0;
                LogUtils.d("当前主镜头");

            } else if (data[3] == 0x33 && data[4] == 0x16 && data[5] == 0x01) {

                PlayInfo.cameraIndex = 1;
                LogUtils.d("当前副镜头");

            } else if (data[3] == 0x57) {
                // Byte 4 holds the name length plus one. For example, with data[4] = 5 in a 9-byte
                // packet, ssidLength is 4, 4 <= 9 - 5 passes, and bytes 5 to 8 are copied. A
                // length byte of 0 gives -1 and is skipped.
                int ssidLength = (data[4] & 0xFF) - 1;
                if (ssidLength >= 0 && ssidLength <= data.length - 5) {
                    byte[] ssid = new byte[ssidLength];
                    System.arraycopy(data, 5, ssid, 0, ssid.length);
                    // Decoded in the platform default charset.
                    PlayInfo.wifiName = new String(ssid);
                    LogUtils.d("Wi-Fi名称 = " + PlayInfo.wifiName);
                }
            }
        } else if (signHex.startsWith("0b00")) {
            // For boards where isSubYuv holds, the stream type follows the active camera: H264 for
            // the main camera, YUV for the secondary one.
            PlayInfo.cameraIndex = 0;
            if (PlayInfo.isSubYuv()) {
                PlayInfo.streamType = PlayInfo.StreamType.H264;
            }
            LogUtils.d("udp切换到主镜头", PlayInfo.deviceId);
            if (analysisListener != null) {
                analysisListener.data(SwitchType.NOTIFY_SWITCH_CAMERA_MAIN, null);
            }
        } else if (signHex.startsWith("0b01")) {
            PlayInfo.cameraIndex = 1;
            if (PlayInfo.isSubYuv()) {
                PlayInfo.streamType = PlayInfo.StreamType.YUV;
            }
            LogUtils.d("udp切换到副镜头", PlayInfo.deviceId);
            if (analysisListener != null) {
                analysisListener.data(SwitchType.NOTIFY_SWITCH_CAMERA_SUB, null);
            }
        } else if (HisiCommandHelper.isHisiData(data)) {
            // Byte 4 is the action code. Every Hisi packet goes to RemoteAlbumManager, and action
            // 0x03 also ends the time-sync loop, which for Hisi boards has no send limit.
            byte action = data[4];
            RemoteAlbumManager.getInstance().receiveData(action, data);
            if (action == 0x03) {
                closeSystemTime();
            }
        } else if (WifiCommandHelper.isTargetData(data)) {
            // Only actions 0xA0, 0xA1 and 0xA2 are passed on, each with the full packet. Other
            // actions are dropped.
            byte action = data[4];

            if (action == (byte) 0xA0) {
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_TARGET_DETECTION, data);
                }
            } else if (action == (byte) 0xA1) {
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_TARGET_TRACK, data);
                }
            } else if (action == (byte) 0xA2) {
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_DEPTH_INFO, data);
                }
            }
        }
    }

    /**
     * tcp数据处理
     */
    public void onTcpReceiveData(byte[] data) {
        // The TCP path only raises listener events and changes no PlayInfo state. A packet that
        // matches no prefix is ignored.
        String signHex = ObjectUtils.bytesToHexString(data);
        if (signHex.startsWith("70686f746f")) {
            if (analysisListener != null) {
                analysisListener.data(SwitchType.NOTIFY_REMOTE_PHOTO, null);
            }
        } else if (signHex.startsWith("7265636f7264")) {
            if (analysisListener != null) {
                analysisListener.data(SwitchType.NOTIFY_REMOTE_RECORD, null);
            }
        } else if (signHex.startsWith("6e6f6163740d0a")) {
            // 忽略
        }
        else if (signHex.startsWith("7265636f7274"))
        {
            // Start is reported only on the first start packet. Repeats are swallowed until a stop
            // packet clears the flag.
            if (!mRemoteRecord) {
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_REMOTE_RECORD_START, null);
                }
                mRemoteRecord = true;
            }
        } else if (signHex.startsWith("73746f70"))
        {
            if (mRemoteRecord) {
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_REMOTE_RECORD_STOP, null);
                }
                mRemoteRecord = false;
            }
        } else if (signHex.startsWith("70686f7431"))
        {
            // 同一信号重复上报时只通知一次
            if (!"phot1".equals(strShotName)) {
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_REMOTE_PHOTO, null);
                }
            }
            // Recorded after the check, so the next packet is compared with this one. For example,
            // phot1, phot1, phot2 notifies on the first and third.
            strShotName = "phot1";
        } else if (signHex.startsWith("70686f7432"))
        {
            if (!"phot2".equals(strShotName)) {
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_REMOTE_PHOTO, null);
                }
            }
            strShotName = "phot2";
        }
    }

    /**
     * udp发送命令
     */
    public void writeUDPCmd(byte[] data) {
        // A running USB transport takes every command. Otherwise the port is chosen by command
        // format, and mDevAddr must already have been set by onWifiConnected.
        if (UsbTransportManager.getInstance().isStart()) {
            UsbWriteCommands.writeUDPCmd(data);
        } else {
            if (HisiCommandHelper.isHisiData(data)) {
                UDPClient.getInstance().sendData(data, mDevAddr, DEV_UDP_PORT_HISI);
            } else {
                UDPClient.getInstance().sendData(data, mDevAddr, DEV_UDP_PORT);
            }
        }
    }

    /**
     * udp发送命令 发送到对应的port
     */
    public void writeUDPCmd(int port, byte[] data) {
        // Always goes over UDP: there is no USB check and no Hisi port selection.
        UDPClient.getInstance().sendData(data, mDevAddr, port);
    }

    /**
     * udp发送命令 发送到对应的host
     */
    public void writeUDPCmd(String host, int port, byte[] data) {
        try {
            // A host name that cannot be resolved prints the stack trace and drops the command
            // without sending it.
            UDPClient.getInstance().sendData(data, InetAddress.getByName(host), port);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * tcp发送命令
     */
    public void writeTCPCmd(byte[] data) {
        // With neither a USB transport nor a TCP client created by restartTCP, the command is
        // dropped silently.
        if (UsbTransportManager.getInstance().isStart()) {
            UsbWriteCommands.writeTCPCmd(data);
        } else {
            if (socketClient != null) {
                socketClient.sendData(data);
            }
        }
    }

    protected void onUsbConnected() {
        LogUtils.d("USB插入");
    }

    protected void onUsbDisconnected() {
        LogUtils.d("USB拔出");
    }

    public void restartTCP() {
        // Returns early while USB carries the traffic, since writeTCPCmd then goes over USB. The
        // client is created once, but host and port are reapplied on every call, so a new gateway
        // after reconnecting is used.
        if (UsbTransportManager.getInstance().isStart()) {
            return;
        }
        LogUtils.d("----restartTCP----");
        if (socketClient == null) {
            socketClient = new TCPClient();
            socketClient.setCallBackHandler(mHandler);
        }
        socketClient.setHost(TARGET_HOST);
        socketClient.setPort(DEV_TCP_PORT2);
        socketClient.connect();
    }

    /**
     * Empty hook called from handleMessage for message 1702.
     */
    public void enterBackstage() {
    }

    /**
     * Called by most board branches after restartTCP. This class does nothing and reports false.
     */
    public boolean setDecodeType() {
        return false;
    }

    /**
     * 开启自动发送系统时间
     */
    public void sendSystemTime() {
        // Resets the count and runs the first send after 10 ms. Each run reposts itself, so the
        // loop continues until its count limit or until closeSystemTime.
        runSendSystemTimeCount = 0;
        mHandler.postDelayed(sendSystemTimeRunnable, 10);
    }

    /**
     * 关闭自动发送  timeset
     */
    public void closeSystemTime() {
        LogManager.getInstance().addLog("设置手机系统时间成功，Wi-Fi板返回结果");
        LogUtils.d("设置手机系统时间成功，Wi-Fi板返回结果");
        // removeCallbacks removes every queued copy of the runnable. For Hisi boards this is the
        // only way the loop ends.
        mHandler.removeCallbacks(sendSystemTimeRunnable);
    }

    /**
     * Hisi boards resend every 500 ms with no limit. GK boards count 1 to 19 and send 19 times,
     * 500 ms apart, stopping when the count reaches 20. All others count 1 to 7 and send both the
     * UDP and RTSP time forms 7 times, 200 ms apart.
     */
    private final Runnable sendSystemTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (PlayInfo.isHisi()) {
                HisiCommandHelper.sendSystemTime();
                mHandler.postDelayed(sendSystemTimeRunnable, 500);
                return;
            }

            if (PlayInfo.isGK()) {
                runSendSystemTimeCount++;
                if (runSendSystemTimeCount < 20) {
                    WifiCommandHelper.udpSendTime();
                    mHandler.postDelayed(sendSystemTimeRunnable, 500);
                }
                return;
            }

            runSendSystemTimeCount++;
            if (runSendSystemTimeCount < 8) {
                WifiCommandHelper.udpSendTime();
                WifiCommandHelper.rtspSendTime();
                mHandler.postDelayed(sendSystemTimeRunnable, 200);
            }
        }
    };

    /**
     * 手机 快速轮询 获取wifi 当前状态
     */
    public void getWifiCode() {
        // Starts four Wi-Fi code queries: the first after 10 ms, the rest 300 ms apart. The count
        // runs 1 to 4, and the fifth run stops.
        runGetWifiCodeCount = 0;
        mHandler.postDelayed(getWifiCodeRunnable, 10);
    }

    private final Runnable getWifiCodeRunnable = new Runnable() {
        @Override
        public void run() {
            runGetWifiCodeCount++;
            if (runGetWifiCodeCount < 5) {
                WifiCommandHelper.getWifiCode();
                mHandler.postDelayed(getWifiCodeRunnable, 300);
            }
        }
    };

    /**
     * Called at the end of most board branches after the connection and query setup.
     */
    protected void connectedDeviceInitOther() {
    }

    /**
     * Called from firmwareAddSign, that is, after a firmware version reply.
     */
    protected void initAlbum() {
    }

    public void setAnalysisListener(AnalysisListener analysisListener) {
        this.analysisListener = analysisListener;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public void exitApp() {
        // Finishes every tracked activity, closes the transports, writes the exit marker before
        // closing the log so it reaches the file, then ends the process.
        LogUtils.d("应用进程", activityLifecycleListener.getActivities().size());
        for (Activity activity : activityLifecycleListener.getActivities()) {
            if (activity != null) {
                activity.finish();
            }
        }
        unregisterReceiver(mBroadcastReceiver);
        UDPClient.getInstance().close();
        UDPClientByPort.getInstance().close();
        if (socketClient != null) {
            socketClient.close();
        }
        LogManager.getInstance().addLog("----------------------exit app----------------------");
        LogManager.getInstance().close();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public boolean isWifiConnected() {
        return wifiConnected;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    /**
     * Runs on every firmware version reply. The SSID is stored without surrounding quotes because
     * WifiInfo.getSSID returns quoted names for UTF-8 SSIDs while ScanResult.SSID is unquoted. For
     * example, "\"Cam-1\"" becomes Cam-1.
     */
    private void firmwareAddSign() {
        PlayInfo.setFirmwareVer();
        if (wifiInfo != null && ConfigureInfo.WIFI_SCAN) {
            lastSSID = wifiInfo.getSSID();
            if (lastSSID.startsWith("\"")) {
                lastSSID = lastSSID.substring(1);
            }
            if (lastSSID.endsWith("\"")) {
                lastSSID = lastSSID.substring(0, lastSSID.length() - 1);
            }

            LogUtils.d("记录当前Wi-Fi名称", lastSSID);
            LogManager.getInstance().addLog("Wi-Fi名称 Application  " + lastSSID);
        }

        LogUtils.i(PlayInfo.string());
        LogManager.getInstance().addLog(PlayInfo.string());

        initAlbum();
        // Remote logging starts only once setFirmwareVer has left a non-empty firmware version.
        if (!TextUtils.isEmpty(PlayInfo.firmwareVer)) {
            RCLogUtils.init(this);
        }
    }

    public static boolean isDeviceConnected() {
        // True once either a device type or a nonzero device ID has been set. checkDevType keeps
        // querying until this holds.
        return PlayInfo.deviceType != null || PlayInfo.deviceId != 0;
    }

    /**
     * Turns the Wi-Fi gateway into the device address: the DHCP gateway, converted to dotted form,
     * feeds the video and audio stream managers, TARGET_HOST and mDevAddr. The old TCP client
     * reconnects here, before TARGET_HOST is refreshed.
     */
    public void onWifiConnected() {
        wifiConnected = true;
        LogUtils.d("连接上wifi");
        stopWifiScan();
        LogManager.getInstance().addLog("connected wifi");
        if (analysisListener != null) {
            analysisListener.data(SwitchType.NOTIFY_WIFI_CONNECTED, null);
        }

        if (socketClient != null) {
            socketClient.connect();
        }

        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assert manager != null;
        wifiInfo = manager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        DhcpInfo dhcpInfo = manager.getDhcpInfo();

        LogManager.getInstance().addLog("wifi info:" + wifiInfo.toString() + "\nDhcpInfo:" + dhcpInfo.toString());
        LogUtils.d("wifi info:" + wifiInfo.toString());
        UdpHeartbeat.getInstance().setIpAddress(ipAddress);

        GetStreamManager.getInstance().setHost(ObjectUtils.intToIp(dhcpInfo.gateway));
        GetStreamManager.getInstance().setLocalIpAddress(ipAddress);

        GetAudioStreamManager.getInstance().setHost(ObjectUtils.intToIp(dhcpInfo.gateway));
        GetAudioStreamManager.getInstance().setLocalIpAddress(ipAddress);

        TARGET_HOST = ObjectUtils.intToIp(dhcpInfo.gateway);
        try {
            mDevAddr = InetAddress.getByName(TARGET_HOST);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // Removing before posting keeps a single device-type polling chain, even if several
        // connect events arrive close together. The first query goes out after 1 s.
        mHandler.removeCallbacks(checkDevType);
        mHandler.postDelayed(checkDevType, 1000);
    }

    /**
     * Resets PlayInfo and raises the Wi-Fi and device disconnect events in that order. TARGET_HOST
     * and mDevAddr keep their old values until the next connect.
     */
    public void onWifiDisconnected() {
        LogUtils.d("断开wifi");
        LogManager.getInstance().addLog("disconnected wifi");
        wifiConnected = false;
        wifiInfo = null;
        PlayInfo.initConfigure();
        if (analysisListener != null) {
            analysisListener.data(SwitchType.NOTIFY_WIFI_DISCONNECTED, null);
        }

        if (analysisListener != null) {
            analysisListener.data(SwitchType.NOTIFY_DEVICE_DISCONNECTED, null);
        }

        if (socketClient != null) {
            socketClient.close();
        }
        if (ConfigureInfo.WIFI_SCAN) {
            startWifiScan();
        }
    }

    /**
     * =====================================wifi绑定===========================================
     */
    public void startWifiScan() {
        LogUtils.d("扫描wifi启动");
        LogManager.getInstance().addLog("扫描wifi启动");
        mHandler.removeCallbacks(scanWifiRunnable);
        mHandler.postDelayed(scanWifiRunnable, 5000);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(mWifiScanReceiver, filter);
        wifiScanReceiverRegistered = true;
    }

    public void stopWifiScan() {
        LogManager.getInstance().addLog("扫描wifi关闭");
        LogUtils.d("扫描wifi关闭");
        mHandler.removeCallbacks(scanWifiRunnable);
        if (wifiScanReceiverRegistered) {
            wifiScanReceiverRegistered = false;
            unregisterReceiver(mWifiScanReceiver);
        }
    }

    /**
     * Set by firmwareAddSign without quotes, so it can be compared directly with ScanResult.SSID.
     * While it is empty, no scan result can match.
     */
    public static String lastSSID;
    /**
     * Reposts itself every 2 s until stopWifiScan removes it. The return value of startScan is
     * ignored.
     */
    private final Runnable scanWifiRunnable = new Runnable() {
        @Override
        public void run() {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            assert wifiManager != null;
            wifiManager.startScan();
            mHandler.postDelayed(scanWifiRunnable, 2000);
        }
    };

    private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                boolean success = intent.getBooleanExtra(
                        WifiManager.EXTRA_RESULTS_UPDATED, false);
                LogUtils.d("success", success);
                if (success) {
                    List<ScanResult> results = wifiManager.getScanResults();
                    boolean isFind = false;
                    ScanResult scanResult = null;
                    for (int i = 0; i < results.size(); i++) {
                        if (!TextUtils.isEmpty(lastSSID) && lastSSID.equals(results.get(i).SSID)) {
                            scanResult = results.get(i);
                            isFind = true;
                            LogUtils.d("wifi列表 找到了", scanResult.toString());
                            break;
                        }
                    }
                    if (!isFind) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        WifiNetworkSuggestion suggestion =
                                new WifiNetworkSuggestion.Builder()
                                        .setSsid(scanResult.SSID)
                                        .setBssid(MacAddress.fromString(scanResult.BSSID))
                                        .setIsAppInteractionRequired(true)
                                        .build();
                        List<WifiNetworkSuggestion> suggestionList = new ArrayList<>();
                        suggestionList.add(suggestion);
                        int status = wifiManager.addNetworkSuggestions(suggestionList);
                        if (status == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
                            stopWifiScan();
                            LogUtils.d("wifi绑定", scanResult.toString());
                            LogManager.getInstance().addLog("wifi绑定 " + scanResult.toString());
                            NetworkTransportControl.getInstance().bindScanNetwork(scanResult, mHandler);
                        }
                    }
                }
            }
        }
    };

    /**
     * 消息处理
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                case 11001:
                    // Messages 10001 and 11001 must carry the packet's byte array in obj. Both go
                    // through the same UDP parser.
                    byte[] dataByte = (byte[]) msg.obj;
                    onUdpReceiveData(dataByte);
                    break;
                case 10006:
                    // The UDP client is reset, and the instance returned afterwards gets mHandler
                    // again before onWifiConnected sends its first queries, so their replies reach
                    // this handler.
                    UDPClient.reset();
                    UDPClient.getInstance().setCallBackHandler(mHandler);
                    onWifiConnected();
                    break;
                case 2703: {
                    socketClient.connect();
                    if (analysisListener != null) {
                        analysisListener.data(SwitchType.NOTIFY_TCP_RECONNECT, null);
                    }
                }
                break;
                case 2702: {
                    byte[] data = (byte[]) msg.obj;
                    onTcpReceiveData(data);
                }
                break;
                case 1702:
                    enterBackstage();
                    break;
                case 1701:
                    exitApp();
                    break;
            }
        }
    };

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            assert action != null;
            long mCurrentTime;
            switch (action) {
                // When permission is granted, USB transport starts and device-type polling begins
                // after 100 ms. When it is refused, only a toast and log lines result, and the
                // device stays unused until the next USB state change.
                case ACTION_USB_PERMISSION:
                    boolean hasPermission = UsbTransportManager.getInstance().hasPermission();
                    LogUtils.d("用户授权 ", hasPermission);
                    if (hasPermission) {
                        LogUtils.d("用户授权成功");
                        LogManager.getInstance().addLog("用户授权USB外设权限成功");
                        onUsbConnected();
                        UsbTransportManager.getInstance().start();
                        UsbTransportManager.getInstance().setCallBackHandler(mHandler);
                        mHandler.postDelayed(checkDevType, 100);
                    } else {
                        LogUtils.d("用户授权失败！请授权USB外设权限");
                        LogManager.getInstance().addLog("用户授权失败！请授权USB外设权限");
                        Toast.makeText(getApplicationContext(), "请授权USB外设权限", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ACTION_USB_STATE:
                    mCurrentTime = System.currentTimeMillis();
                    // The timestamp is updated before the USB_TRANSPORT check, so broadcasts keep
                    // being debounced even when USB transport is disabled.
                    if (mReceivedUsbStateTime + 500 > mCurrentTime) {
                        return;
                    }
                    mReceivedUsbStateTime = System.currentTimeMillis();
                    if (!ConfigureInfo.USB_TRANSPORT) {
                        return;
                    }
                    // Each accepted broadcast restarts polling from zero, because the reported
                    // connection state can settle some time after the broadcast.
                    runConnectedStateCount = 0;
                    mHandler.removeCallbacks(checkUsbConnected);
                    mHandler.post(checkUsbConnected);
                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // Only the CONNECTED and DISCONNECTED states are acted on. A disconnect is
                    // ignored while USB transport is running, so losing Wi-Fi does not end a USB
                    // session.
                    if (!wifiConnected && info.getState().equals(NetworkInfo.State.CONNECTED)) {
                        onWifiConnected();
                    } else if (wifiConnected
                            && info.getState().equals(NetworkInfo.State.DISCONNECTED)
                            && !UsbTransportManager.getInstance().isStart()) {
                        onWifiDisconnected();
                    }
                    break;
            }
        }
    };

    /**
     * Acts on the current USB state. A connected device with permission starts the transport. One
     * without permission triggers a request, and the ACTION_USB_PERMISSION branch continues from
     * there. A detached device stops the transport, resets PlayInfo, raises USB and device
     * disconnect events, and closes TCP.
     */
    private final Runnable checkUsbState = new Runnable() {
        @Override
        public void run() {
            if (UsbTransportManager.getInstance().isConnected()) {
                if (UsbTransportManager.getInstance().hasPermission()) {
                    LogUtils.d("有权限");
                    onUsbConnected();
                    UsbTransportManager.getInstance().start();
                    UsbTransportManager.getInstance().setCallBackHandler(mHandler);
                    if (analysisListener != null) {
                        analysisListener.data(SwitchType.NOTIFY_DEVICE_CONNECTED, null);
                    }
                    mHandler.postDelayed(checkDevType, 100);
                } else {
                    LogUtils.d("没有权限");
                    UsbTransportManager.getInstance().requestPermission();
                }
            } else {
                LogUtils.d("断开USB");
                LogManager.getInstance().addLog("disconnected usb");
                UsbTransportManager.getInstance().stop();
                PlayInfo.initConfigure();
                onUsbDisconnected();
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_USB_DISCONNECTED, null);
                }
                if (analysisListener != null) {
                    analysisListener.data(SwitchType.NOTIFY_DEVICE_DISCONNECTED, null);
                }
                if (socketClient != null) {
                    socketClient.close();
                }
            }
        }
    };

    /**
     * Polls until the state changes, then hands over to checkUsbState after 100 ms. Unchanged
     * polls use 100 ms gaps for the first four and 200 ms after that. Posted at t=0, it checks at
     * 0, 100, 200, 300, 400, 600, 800, 1000 and 1200 ms, and the run at 1400 ms stops once the
     * count reaches 10.
     */
    private final Runnable checkUsbConnected = new Runnable() {
        @Override
        public void run() {
            runConnectedStateCount++;
            if (runConnectedStateCount >= 10) {
                return;
            }
            boolean connected = UsbTransportManager.getInstance().isConnected();
            if (lastUSBConnectedState == connected) {
                if (runConnectedStateCount < 5) {
                    mHandler.postDelayed(checkUsbConnected, 100);
                } else {
                    mHandler.postDelayed(checkUsbConnected, 200);
                }
            } else {
                mHandler.removeCallbacks(checkUsbState);
                mHandler.postDelayed(checkUsbState, 100);
                lastUSBConnectedState = connected;
            }
        }
    };

    /**
     * Queries the device type every 500 ms with no retry limit. It stops only when a board reply
     * has set deviceType or deviceId.
     */
    private final Runnable checkDevType = new Runnable() {
        @Override
        public void run() {
            if (isDeviceConnected()) {
                return;
            }
            WifiCommandHelper.getDevType();
            mHandler.postDelayed(checkDevType, 500);
        }
    };

    /**
     * The first matching rule wins, and a device matching none leaves FrameCacheManager unchanged.
     * The interval is 1000000 divided by the frame rate, in integer division: 25 fps gives 40000,
     * the fixed value used for UDP_2K, and 30 gives 33333. A frameRate of 0 in the rate-based
     * rules throws ArithmeticException.
     */
    public void setCacheFrameInfo() {

        if (PlayInfo.bandId == PlayInfo.Band._8822CS_58G_202.getId()) {
            FrameCacheManager.FRAME_INTERVAL_TIME = 1000000 / PlayInfo.frameRate;
            FrameCacheManager.CACHE_FRAME_SIZE = 2;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.FH8856_8812cu_4000_1280) {
            FrameCacheManager.FRAME_INTERVAL_TIME = 1000000 / PlayInfo.frameRate;
            FrameCacheManager.CACHE_FRAME_SIZE = 2;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2_7K
                || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2K
        ) {
            FrameCacheManager.FRAME_INTERVAL_TIME = 40000;
            FrameCacheManager.CACHE_FRAME_SIZE = 2;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI2K) {
            FrameCacheManager.FRAME_INTERVAL_TIME = 1000000 / 30;
            FrameCacheManager.CACHE_FRAME_SIZE = 2;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI25K) {
            FrameCacheManager.FRAME_INTERVAL_TIME = 1000000 / 30;
            FrameCacheManager.CACHE_FRAME_SIZE = 5;
        } else if (PlayInfo.isHisi()) {
            FrameCacheManager.FRAME_INTERVAL_TIME = 1000000 / PlayInfo.frameRate;
            FrameCacheManager.CACHE_FRAME_SIZE = 5;
        }

    }
}
