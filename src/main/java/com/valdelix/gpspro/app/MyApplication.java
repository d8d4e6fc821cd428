/*
 * Application object that sets up app-wide logging and files at start. It reads incoming drone
 * frames, picks a parser from their leading bytes, and records the detected protocol and drone
 * type in static fields that the rest of the app shares. UDP traffic starts a thread that repeats
 * a probe until some protocol is detected, and it forwards firmware-upgrade status text to a
 * registered listener. For some chip types, UDP frames are also sent through the TCP parsing path.
 * Drone-type queries run as Rx subscriptions whose handle is kept in mDisposable, so a later query
 * or an already known type can dispose of the pending one.
 */
package com.valdelix.gpspro.app;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.bravetra.entity.Setting;
import com.valdelix.gpspro.activity.video.VideoPlayActivity;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.drone.HyDroneType;
import com.valdelix.gpspro.helper.HeaderHelper;
import com.valdelix.gpspro.logs.LoggingData;
import com.valdelix.gpspro.model.LiteDao;
import com.valdelix.gpspro.model.ProtocolEnum;
import com.valdelix.gpspro.music.MusicUtils;
import com.valdelix.gpspro.parse.LanGuangParse;
import com.valdelix.gpspro.parse.LiHuangParse;
import com.valdelix.gpspro.parse.VisonNormalParse;
import com.valdelix.gpspro.parse.VisonParse;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.languang.LgSettingOnSubscribe;
import com.valdelix.gpspro.rx.vison.VisonGetDroneTypeSubscribe;
import com.valdelix.gpspro.setting.layout.FirmwareLayout;
import com.valdelix.gpspro.utils.FirmwareUtils;
import com.valdelix.gpspro.utils.HandRecUtils;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

public class MyApplication extends BaseApplication {

    public static MyApplication instance;//application实例对象
    /**
     * Stays NONE until a frame is recognised; SendCheckThread keeps probing while it is NONE.
     */
    public static ProtocolEnum protocol = ProtocolEnum.NONE;//当前无人机协议类型
    public static String lgDroneType = "";//蓝光无人机类型
    /**
     * -1 means the Vision type is not yet known, which keeps onTcpReceiveData sending type
     * queries.
     */
    public static int vsDroneType = -1;//Vision 无人机类型
    public static int lhDroneNormalType = -1;//联合1.0飞机类型

    private static FirmwareLayout.UpgradeListener mUpgradeListener;
    private SendCheckThread sendCheckThread;

    private Disposable mDisposable;
    /**
     * Counts Vision type queries; onTcpReceiveData stops querying after 10, so an unanswered query
     * is not repeated on every frame.
     */
    private int mSendCount = 0;//发送次数

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // These flags are set before AppUtils.init and super.onCreate run.
        ConfigureInfo.CAUGHT_EXCEPTION = true;
        ConfigureInfo.USB_TRANSPORT = true;
        AppUtils.init(this);
        super.onCreate();
        instance = this;
        LoggingData.writeAppInfo(String.format("APP:%s APP version:%s", getString(R.string.app_name), "1.0.9"));
        LiteDao.init(this, true);
        HandRecUtils.initHandFile(this);
        FirmwareUtils.initFile(this);
        MusicUtils.initMusicFile(this);
        initAlbum();
    }

    @Override
    public boolean setDecodeType() {
        // Returns false only when the manufacturer name, upper-cased, equals "XIAOMI", and true on
        // every other device.
        return !Build.MANUFACTURER.toUpperCase().equals("XIAOMI");
    }

    @Override
    public void onTcpReceiveData(byte[] result) {
        super.onTcpReceiveData(result);
        // Prefixes are matched on the hex text, where each byte takes two characters.
        String hexStr = ObjectUtils.bytesToHexString(result);
        try {
            // The first byte picks the parser: 0x66, 0x58, or the two bytes 0x5A 0x60 or 0xFF 0xFE.
            if (hexStr.startsWith("66")) {
                protocol = ProtocolEnum.VISON_Normal;
                VisonNormalParse.parse(analysisListener, result);
            } else if (hexStr.startsWith("58") && result.length >= 5) {
                // 一次可能收到多帧，逐帧拆分解析
                while (true) {
                    // Frame length is the third byte's value plus 4. For example, with result[2] =
                    // 0x10 the first frame is 20 bytes. In a 30-byte buffer the 10-byte tail is
                    // then parsed next if it starts with 0x58, and any other tail is dropped.
                    int len = ObjectUtils.toInt(result[2]) + 4;
                    // A frame claiming more bytes than the buffer holds is not parsed at all.
                    if (result.length < len) break;
                    protocol = ProtocolEnum.LAN_GUANG;
                    byte[] tmp = new byte[len];
                    System.arraycopy(result, 0, tmp, 0, len);
                    LanGuangParse.parse(analysisListener, tmp);
                    // Tails shorter than 5 bytes cannot hold a frame and are discarded.
                    if (result.length - len < 5) break;
                    byte[] tmp2 = new byte[result.length - len];
                    System.arraycopy(result, len, tmp2, 0, tmp2.length);
                    if (tmp2[0] != 0x58 || tmp2.length < 5) {
                        break;
                    }
                    result = tmp2;
                }
                // While the LanGuang type is still empty, every such packet resends the settings
                // query; once it is known, any pending query is disposed.
                if (TextUtils.isEmpty(MyApplication.lgDroneType)) {
                    getLgDroneType();
                } else {
                    RxThread.getInstance().dispose(mDisposable);
                }
            } else if (hexStr.startsWith(HeaderHelper.LI_HUANG)) {
                protocol = ProtocolEnum.LI_HUANG;
                LiHuangParse.parse(analysisListener, result);
            } else if (hexStr.startsWith("fffe")) {
                // The third byte gives the data length, and a whole frame is that length plus 3
                // bytes. For example, 0x10 gives 19 bytes, or 38 hex characters. An exact match is
                // parsed whole, a longer buffer has only its first frame parsed, and a shorter one
                // is not parsed.
                int dataLen = (Integer.parseInt(hexStr.substring(4, 6), 16));
                if (hexStr.length() == (dataLen * 2 + 6)) {
                    VisonParse.parse(analysisListener, result);
                } else if (hexStr.length() > (dataLen * 2 + 6)) {
                    int len = dataLen + 3;
                    byte[] tmp = new byte[len];
                    System.arraycopy(result, 0, tmp, 0, len);
                    VisonParse.parse(analysisListener, tmp);
                }

                // Type queries repeat until the type is known or 10 have been sent. The protocol
                // becomes VISON only for types 0x0c and 0x0B; otherwise it keeps its previous
                // value.
                if (MyApplication.vsDroneType == -1 && mSendCount < 10) {
                    getVsDroneType();
                } else {
                    RxThread.getInstance().dispose(mDisposable);
                    if (MyApplication.vsDroneType == 0x0c || MyApplication.vsDroneType == 0x0B) {

                        protocol = ProtocolEnum.VISON;
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure is logged with the raw hex and the frame is dropped, so one bad
            // frame does not stop later ones.
            e.printStackTrace();
            String exMsg = "解析异常 " + e.toString() + "  data:" + hexStr;
            LogUtils.i(exMsg);
            LoggingData.writeException(exMsg);
        }
    }

    @Override
    public void onUdpReceiveData(byte[] result) {
        super.onUdpReceiveData(result);
        // sendCheckThread is never reset to null, so once one thread has started no other is
        // created.
        if (isDeviceConnected() && sendCheckThread == null) {
            sendCheckThread = new SendCheckThread();
            sendCheckThread.start();
        }

        if (HyDroneType.isFx()) {
            // Fx drones report upgrade progress as newline-terminated text that must match
            // exactly; nothing happens when no listener is set.
            String data = new String(result);
            if ("begin update\n".equals(data)) {
                if (mUpgradeListener != null) {
                    mUpgradeListener.onBegin();
                }
            } else if ("update finished\n".equals(data)) {
                if (mUpgradeListener != null) {
                    mUpgradeListener.onFinished();
                }
            } else if ("No firmware\n".equals(data)) {
                if (mUpgradeListener != null) {
                    mUpgradeListener.onNoFirmware();
                }
            }
        }

        // Replies to getWifiChannel carry the same four header bytes, and the fifth byte is
        // forwarded as event 3008.
        if (result.length >= 5 && result[0] == (byte) 0xFF && result[1] == 0x53 && result[2] == 0x54 && result[3] == 0x16) {
            if (analysisListener != null)
                analysisListener.data(3008, new byte[]{result[4]});
        }

        // On these chips the UDP link carries the control frames too, so they go through the same
        // prefix dispatch.
        if (PlayInfo.is872() || PlayInfo.chipMaker == 4) {
            onTcpReceiveData(result);
        }

    }

    /**
     * Sends a 19-byte probe every 2 seconds while no protocol is detected. Once one is, the next
     * loop iteration sends a final probe and stops.
     */
    private class SendCheckThread extends Thread {
        private boolean isRun = true;

        public SendCheckThread() {
        }

        @Override
        public void run() {
            super.run();
            while (isRun) {
                byte[] tmp = new byte[19];
                tmp[0] = (byte) 0xFF;
                tmp[1] = (byte) 0xFD;
                tmp[2] = 0x10;
                tmp[3] = 0x00;
                tmp[4] = (byte) (0x00 & 0xff);
                tmp[5] = (byte) (0x00 & 0xff);
                tmp[6] = (byte) (0x00 & 0xff);
                tmp[7] = (byte) (0x00 & 0xff);
                tmp[8] = (byte) (0x00 & 0xff);
                tmp[9] = (byte) (0x00 & 0xff);
                tmp[10] = (byte) (0x00 & 0xff);
                tmp[11] = (byte) (0x00 & 0xff);
                tmp[12] = (byte) (0 & 0xff);
                tmp[13] = (byte) (0 & 0xff);
                tmp[14] = (byte) (0 & 0xff);
                tmp[15] = (byte) (0 & 0xff);
                tmp[16] = (byte) (0 & 0xff);
                tmp[17] = (byte) (0 & 0xff);

                // The checksum XORs byte 2 with bytes 4 to 17, skipping byte 3. With all those
                // bytes zero it equals 0x10, which becomes the last byte.
                int sum = tmp[2];
                for (int i = 4; i < 18; i++) {
                    sum ^= tmp[i];
                }
                tmp[tmp.length - 1] = (byte) sum;
                getInstance().writeUDPCmd(tmp);
                if (protocol == ProtocolEnum.NONE) {
                    try {
                        Thread.sleep(2 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    isRun = false;
                }
            }
        }
    }


    /**
     * 获取蓝光无人机机型
     */
    private void getLgDroneType() {
        // Sends fixed beginner settings with height and distance of 600 as the query, disposing of
        // the previous subscription first so only one is pending.
        SettingBean sb = new SettingBean();
        sb.setBeginner(true);
        sb.setDistance(600);
        sb.setHeight(600);
        LgSettingOnSubscribe lgSettingOnSubscribe = new LgSettingOnSubscribe(sb.getHeight(), sb.getDistance());
        RxThread.getInstance().dispose(mDisposable);
        mDisposable = RxThread.getInstance().createObservable(lgSettingOnSubscribe).subscribe();
    }

    /**
     * 获取Vision无人机机型
     */
    private void getVsDroneType() {
        // Raises the count that onTcpReceiveData compares with 10.
        mSendCount++;
        VisonGetDroneTypeSubscribe visonGetDroneTypeSubscribe = new VisonGetDroneTypeSubscribe();
        mDisposable = RxThread.getInstance().createObservable(visonGetDroneTypeSubscribe).subscribe();
    }

    /**
     * 设置固件升级监听
     */
    public static void setUpgradeListener(FirmwareLayout.UpgradeListener listener) {
        // Holds a single static listener; a new call replaces it, and null stops the
        // notifications.
        mUpgradeListener = listener;
    }

    /**
     * 发送获取WIFI通信频道
     */
    public static void getWifiChannel() {
        // The sixth byte is left zero, and onUdpReceiveData recognises the reply by the first four
        // bytes.
        byte[] cmd = new byte[6];
        cmd[0] = (byte) 0xFF;
        cmd[1] = (byte) 0x53;//S
        cmd[2] = (byte) 0x54;//T
        cmd[3] = (byte) 0x16;//感知id
        cmd[4] = (byte) 0x01;
        getInstance().writeUDPCmd(cmd);
    }

    @Override
    protected void initAlbum() {
        super.initAlbum();
        Locale locale;
        // From Android N on, the first entry of the user's locale list is used; older systems fall
        // back to Locale.getDefault. The album then shows remote media and opens mp4 files in
        // VideoPlayActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        Setting.getInstance()
                .locale(locale)
                .showRemoteAlbum(true)
                .mp4(VideoPlayActivity.class);
    }

}
