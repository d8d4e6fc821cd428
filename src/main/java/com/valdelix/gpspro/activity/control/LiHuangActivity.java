/*
 * Drives a drone control screen. Button and joystick callbacks from BaseControlActivity become
 * values on consumers subscribed to RxThread observables. Telemetry arriving through
 * data(commandId, data) is decoded into map, HUD, log and flight-record updates. The control and
 * follow consumers are subscribed in onCreate, the waypoint and settings consumers only on demand,
 * and all four subscriptions are disposed in onDestroy. Aircraft text messages are posted to
 * mHandler and parsed in onHandleMessage, which together with the flight-parameter report keeps
 * mCurrentFlyState up to date for onCancelFunction to read.
 */
package com.valdelix.gpspro.activity.control;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;

import com.valdelix.base_map.LngLat;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.logs.LoggingData;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.lihuang.LiHuangControlConsumer;
import com.valdelix.gpspro.rx.lihuang.LiHuangFollowConsumer;
import com.valdelix.gpspro.rx.lihuang.LiHuangPointFlyConsumer;
import com.valdelix.gpspro.rx.lihuang.LiHuangSaveDataConsumer;
import com.valdelix.gpspro.utils.ByteUtils;
import com.valdelix.gpspro.utils.ToastUtils;
import com.valdelix.gpspro.utils.VUtils;
import com.valdelix.gpspro.view.dialog.LHCalibrationDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LiHuangActivity extends BaseControlActivity {

    /**
     * Message codes for mHandler; NOTIFY_TEXT_MESSAGE carries decoded aircraft text from case 8021
     * to onHandleMessage.
     */
    private final int NOTIFY_GUIDE_CALIBRATION_COMPLETE = 5003;//指南针校准完成
    private final int NOTIFY_TEXT_MESSAGE = 5004;//提示字符

    //=================controller=============================//
    private LiHuangControlConsumer mControlConsumer;
    private LiHuangFollowConsumer mFollowConsumer;//跟随飞行
    private LiHuangPointFlyConsumer mPointFlyConsumer;//航点飞行
    private Disposable mControlDisposable;
    private Disposable mFollowDisposable;
    private Disposable mPointFlyDisposable;
    //=================controller=============================//

    private Disposable mSettingDisposable;//设置发送数据

    private LHCalibrationDialog mCalibrationDialog;

    /**
     * Written by onHandleMessage and reset to -1 when three landed flags arrive in case 8016;
     * onCancelFunction reads it to decide which mode a cancel press ends.
     */
    private int mCurrentFlyState = -1;//-1:none,1:follow,2:around flying,4:home return

    /**
     * Sliding window of the last three status bytes from case 8016, used to tell that the aircraft
     * has settled in the 0x0F state.
     */
    private List<Byte> flyInfoDistanceStats = new ArrayList<>();//飞行数据状态
    /**
     * Set once onSendSettingData has subscribed, so an acknowledgement in case 8013 only disposes
     * a settings send this activity started.
     */
    private boolean isDefaultSendData;//已发送设置数据

    /**
     * Once set by the 0x0F report in case 8013, battery icons stay at level 0, since nothing here
     * clears it.
     */
    private boolean isLowBat = false;

    /**
     * Raw GPS level from case 8003, kept so the battery log in case 8000 can record it alongside
     * the voltage.
     */
    private int mGpsLevel = 0;
    private String[] prompt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConsumer();
    }

    private void initConsumer() {
        // The prompt array is indexed by the calibration step in case 8022, so it needs at least
        // seven entries (0 to 6).
        prompt = getResources().getStringArray(R.array.prompt);
        mControlConsumer = new LiHuangControlConsumer(rockerLeft, rockerRight);
        // The control consumer reads the left and right rockers on each emission and carries every
        // flag the press handlers below set on it.
        mControlDisposable = RxThread.getInstance().getObservable(0, 30)
                .subscribe(mControlConsumer);

        // The follow consumer only acts after setFollow(true) and uses the phone location pushed
        // in by onCurrentLocation.
        mFollowConsumer = new LiHuangFollowConsumer();
        mFollowDisposable = RxThread.getInstance().getObservable(0, 200)
                .subscribe(mFollowConsumer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxThread.getInstance().dispose(mControlDisposable);
        RxThread.getInstance().dispose(mFollowDisposable);
        RxThread.getInstance().dispose(mPointFlyDisposable);
        RxThread.getInstance().dispose(mSettingDisposable);
    }

    @Override
    protected void onCancelFunction(boolean isUpOrDown) {
        super.onCancelFunction(isUpOrDown);
        if (isUpOrDown) {
            // Only a cancel with isUpOrDown true acts; a state of -1 matches no case, so nothing
            // is cancelled when no mode is active.
            switch (mCurrentFlyState) {
                case 0:
                    break;
                case 1:
                    mFollowConsumer.setFollow(false);
                    break;
                case 2:
                    mControlConsumer.setAroundValue(0);
                    break;
                // No state 3 is assigned in this class; if it is ever set, the user is only told
                // to use the remote control.
                case 3:
                    ToastUtils.showShort(R.string.please_remote_control);
                    break;
                case 4:
                    mControlConsumer.setGoHome(0);
                    break;
            }
        }
    }


    @Override
    protected void onLevelCorrect(boolean isStart) {
        super.onLevelCorrect(isStart);
        // Booleans are sent to the consumer as 1 or 0, as in the other press handlers.
        mControlConsumer.setLevelCorrectValue(isStart ? 1 : 0);
    }

    @Override
    protected void onMearthCorrect(boolean isStart) {
        super.onMearthCorrect(isStart);
        mControlConsumer.setMaginterCorrectValue(isStart ? 1 : 0);
    }

    @Override
    protected void onPressTurnBack() {
        super.onPressTurnBack();
        mControlConsumer.setGoHome(1);
    }

    @Override
    public void onPressUnlock(boolean isUnlock) {
        super.onPressUnlock(isUnlock);
        mControlConsumer.setUnLockValue(isUnlock ? 1 : 0);
    }

    @Override
    public void onPressFly(boolean isFly) {
        super.onPressFly(isFly);
        mControlConsumer.setToFlyValue(isFly ? 1 : 0);
    }

    @Override
    public void onPressLanding(boolean isLanding) {
        super.onPressLanding(isLanding);
        mControlConsumer.setToLandValue(isLanding ? 1 : 0);
    }

    @Override
    public void onPressAround() {
        super.onPressAround();

        // The radius is set before the around flag is raised, so both values are in place when
        // circling is requested.
        int radius = getAroundRadius(5);
        mControlConsumer.setAroundRadius(radius);
        mControlConsumer.setAroundValue(1);


    }

    @Override
    public void onCurrentLocation(Location mCurrentLocation) {
        super.onCurrentLocation(mCurrentLocation);
        mFollowConsumer.setLocation(mCurrentLocation);
    }

    @Override
    protected void onHeadless(boolean isHead) {
        super.onHeadless(isHead);
        // Guarded because this callback may come before initConsumer has created the control
        // consumer.
        if (mControlConsumer != null) {
            mControlConsumer.setNoHeadValue(isHead ? 1 : 0);
        }
    }

    @Override
    public void onPressFollow() {
        super.onPressFollow();
        mFollowConsumer.setFollow(true);//开始跟随
    }


    @Override
    public void onPointFly(List<LngLat> points) {
        super.onPointFly(points);
        // Each call builds a fresh consumer holding the given waypoints and a new subscription
        // stored in mPointFlyDisposable.
        mPointFlyConsumer = new LiHuangPointFlyConsumer();
        mPointFlyConsumer.setLngLats(points);
        mPointFlyDisposable = RxThread.getInstance().getObservable(0, 1, 0, 100)
                .subscribe(mPointFlyConsumer);
    }

    @Override
    protected void onSpeedControl(int maxSpeed) {
        super.onSpeedControl(maxSpeed);
        mControlConsumer.setSpeedValue(maxSpeed);
    }


    /**
     * 发送设置数据
     */
    public void onSendSettingData() {
        // Falls back to beginner defaults (distance 15, height 30, return height 30) when no
        // cached settings exist.
        SettingBean mSettingBeanCache = (SettingBean) mACache.getAsObject("setting_data", null);
        if (mSettingBeanCache == null) {
            mSettingBeanCache = new SettingBean();
            mSettingBeanCache.setBeginner(true);
            mSettingBeanCache.setDistance(15);
            mSettingBeanCache.setHeight(30);
            mSettingBeanCache.setBackHeight(30);
        }
        LiHuangSaveDataConsumer mSaveDataConsumer = new LiHuangSaveDataConsumer();
        mSaveDataConsumer.setSettingBean(mSettingBeanCache);
        // The subscription disposes itself on error or completion, and case 8013 with status 0
        // disposes it early once the aircraft acknowledges the settings.
        mSettingDisposable = RxThread.getInstance().getObservable(1, 8, 0, 1500)
                .subscribe(mSaveDataConsumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        RxThread.getInstance().dispose(mSettingDisposable);
                    }
                }, new Action() {

                    @Override
                    public void run() throws Exception {
                        RxThread.getInstance().dispose(mSettingDisposable);
                    }
                });
        isDefaultSendData = true;
    }


    @Override
    public void data(int commandId, byte[] data) {
        super.data(commandId, data);

        switch (commandId) {
            case 1000://厂商标识
                // Each case checks the minimum payload length it indexes, so a null or short
                // packet is ignored instead of throwing.
                if (!hasBytes(data, 1)) {
                    break;
                }
                byte code = data[0];
                mACache.put("factory_identification", (int) code);
                break;

            // 飞机经度
            case 8002:
                if (!hasBytes(data, 8)) {
                    break;
                }
                // Longitude is a little-endian signed 32-bit integer scaled by 10^7; bytes
                // 0x80,0x96,0x98,0x00 give 10,000,000, that is 1.0 degree.
                float longitude = ((int) ((0x000000FF & data[0])
                        | ((0x000000FF & data[1]) << 8)
                        | ((0x000000FF & data[2]) << 16)
                        | ((0x000000FF & data[3]) << 24))) / 10000000f;

                // 飞机纬度
                int lat = (int) ((0x000000FF & data[4])
                        | ((0x000000FF & data[5]) << 8)
                        | ((0x000000FF & data[6]) << 16)
                        | ((0x000000FF & data[7]) << 24));
                float latitude = lat / 10000000f;

                // A zero coordinate is not drawn on the map, but it is still stored and logged
                // below.
                if (longitude != 0 && latitude != 0d) {
                    if (mMapview.isReady()) {
                        if (ViewUtils.isVisible(mMapview)) {
                            mMapview.getBaseMap().setDroneLocation((float) longitude, (float) latitude, mPlaneAngle);
                        }
                    }
                }
                setLastLocation((float) longitude, (float) latitude);
                LoggingData.writeLocation((float) latitude, (float) longitude, mPlaneAngle);
                break;
            //飞机GPS等级
            case 8003:
                if (!hasBytes(data, 1)) {
                    break;
                }
                // Levels 0 to 3 map to icon levels 0, 1, 3, 5 and satellite counts 0, 3, 9, 15;
                // any other value leaves the icon unchanged and shows 0.
                mGpsLevel = data[0];
                int gpsValue = 0;
                if (mGpsLevel == 0) {
                    ivLevelMoon.setImageLevel(0);
                } else if (mGpsLevel == 1) {
                    ivLevelMoon.setImageLevel(1);
                    gpsValue = 3;
                } else if (mGpsLevel == 2) {
                    ivLevelMoon.setImageLevel(3);
                    gpsValue = 9;
                } else if (mGpsLevel == 3) {
                    ivLevelMoon.setImageLevel(5);
                    gpsValue = 15;
                }
                tvLevelNumber.setText(String.valueOf(gpsValue));
                break;

            //飞机朝向
            case 8004:
                if (!hasBytes(data, 2)) {
                    break;
                }
                // Heading is big-endian, the opposite of the coordinates: data {0x01, 0x2C} gives
                // 256 + 44 = 300.
                mPlaneAngle = (0x000000FF & data[1])
                        | ((0x000000FF & data[0]) << 8);
                break;

            case 8000://电池电量
                if (!hasBytes(data, 1)) {
                    break;
                }
                float batValue = ByteUtils.toFloat(data[0]);
                int batLevel;
                // Thresholds are checked from the top down, so 7.5 falls through 8.2 and 7.6 and
                // lands on level 3; anything below 7.2 gives 0.
                if (batValue >= 8.2f) {
                    batLevel = 5;
                } else if (batValue >= 7.6f) {
                    batLevel = 4;
                } else if (batValue >= 7.4f) {
                    batLevel = 3;
                } else if (batValue >= 7.3f) {
                    batLevel = 2;
                } else if (batValue >= 7.2f) {
                    batLevel = 1;
                } else {
                    batLevel = 0;
                }
                if (isLowBat) {
                    batLevel = 0;
                }
                ivElectricity.setImageLevel(batLevel);
                LoggingData.writeGPSinfo(mGpsLevel, batValue);
                break;


            case 8021://信息提示
                try {
                    // The payload is decoded as GBK text and processed on the handler in
                    // onHandleMessage rather than here.
                    String text = new String(data, "GBK");
                    Message message = mHandler.obtainMessage();
                    message.what = NOTIFY_TEXT_MESSAGE;
                    message.obj = text;
                    mHandler.sendMessage(message);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            case 8016://飞行参数
            {
                if (!hasBytes(data, 9)) {
                    break;
                }
                // Each pair of bytes is a 16-bit value in tenths, so a raw value of 123 becomes
                // 12.3.
                float hDis = ByteUtils.byte2ToShort2(new byte[]{data[0], data[1]}) / 10.0f;
                float vDis = ByteUtils.byte2ToShort2(new byte[]{data[2], data[3]}) / 10.0f;
                float hVel = ByteUtils.byte2ToShort2(new byte[]{data[4], data[5]}) / 10.0f;
                float vVel = ByteUtils.byte2ToShort2(new byte[]{data[6], data[7]}) / 10.0f;

                // Negative readings are clamped to 0 before logging, display and record keeping.
                if (vDis < 0) {
                    vDis = 0;
                }
                if (vVel < 0) {
                    vVel = 0;
                }
                if (hDis < 0) {
                    hDis = 0;
                }
                if (hVel < 0) {
                    hVel = 0;
                }
                LoggingData.writeDistance(hDis, vDis, hVel, vVel);
                // Keeps at most three entries: the oldest status is dropped before the newest
                // data[8] is appended.
                if (flyInfoDistanceStats.size() >= 3) {
                    flyInfoDistanceStats.remove(0);
                }
                flyInfoDistanceStats.add(data[8]);

                // Three consecutive 0x0F statuses are taken as landed: the cancel button is
                // hidden, the mode is reset and the fly state is set; otherwise any positive
                // reading marks the aircraft as flying.
                if (flyInfoDistanceStats.size() >= 3 && flyInfoDistanceStats.get(0) == 0x0F
                        && flyInfoDistanceStats.get(1) == 0x0F && flyInfoDistanceStats.get(2) == 0x0F) {
                    setBtnCancelShow(false);
                    mCurrentFlyState = -1;
                    setFlyState(true);
                } else if (vDis > 0 || hVel > 0 || vVel > 0 || hDis > 0) {
                    setFlyState(false);
                }

                // With the window full of 0x0F the HUD shows zeros; if only the latest byte is
                // 0x0F, neither branch runs and the previous values stay on screen.
                if (flyInfoDistanceStats.size() >= 3 && flyInfoDistanceStats.get(0) == 0x0F
                        && flyInfoDistanceStats.get(1) == 0x0F && flyInfoDistanceStats.get(2) == 0x0F) {
                    StringBuilder level = new StringBuilder();
                    level.append("D:");
                    level.append(ByteUtils.getFloatToString(0));

                    StringBuilder vertical = new StringBuilder();
                    vertical.append("H:");
                    vertical.append(ByteUtils.getFloatToString(0));

                    StringBuilder speed = new StringBuilder();
                    speed.append("H:");
                    speed.append(ByteUtils.getFloatToString(0));

                    StringBuilder speedVertical = new StringBuilder();
                    speedVertical.append("H:");
                    speedVertical.append(ByteUtils.getFloatToString(0));

                    tvLevel.setText(level.toString());
                    tvVertical.setText(vertical.toString());
                    tvSpeedLevel.setText(speed.toString());
                    tvSpeedVertical.setText(speedVertical.toString());
                } else if (data[8] != 0x0F) {
                    StringBuilder level = new StringBuilder();
                    level.append("D:");
                    level.append(ByteUtils.getFloatToString(hDis));

                    StringBuilder vertical = new StringBuilder();
                    vertical.append("H:");
                    vertical.append(ByteUtils.getFloatToString(vDis));

                    StringBuilder speed = new StringBuilder();
                    speed.append("H:");
                    speed.append(ByteUtils.getFloatToString(hVel));

                    StringBuilder speedVertical = new StringBuilder();
                    speedVertical.append("H:");
                    speedVertical.append(ByteUtils.getFloatToString(vVel));

                    tvLevel.setText(level.toString());
                    tvVertical.setText(vertical.toString());
                    tvSpeedLevel.setText(speed.toString());
                    tvSpeedVertical.setText(speedVertical.toString());
                    // The flight record keeps the maximum horizontal distance, height and
                    // horizontal speed seen during the flight.
                    if (mRecordBean != null) {
                        if (hDis > mRecordBean.getMileage()) {
                            mRecordBean.setMileage(hDis);
                        }
                        if (vDis > mRecordBean.getAltitude()) {
                            mRecordBean.setAltitude(vDis);
                        }
                        if (hVel > mRecordBean.getSpeed()) {
                            mRecordBean.setSpeed(hVel);
                        }
                    }
                }
            }
            break;

            //飞机的控制状态--》状态反送
            case 8012: {
                if (!hasBytes(data, 1)) {
                    break;
                }
                byte b = data[0];

                byte bRemoteCtrlMode;//遥控控制模式
                // Each flag is one bit of the status byte, shifted down and masked; the decoded
                // text is only written to the log.
                bRemoteCtrlMode = (byte) (b & 0x01);
                String remoteCMode = bRemoteCtrlMode == 0x01 ? "手机控制中" : "遥控器控制中";
                byte bFlyAround;//环绕飞行标志
                bFlyAround = (byte) (b >> 1 & 0x01);
                String around = bFlyAround == 0x00 ? "" : "    环绕飞行中";
                byte bBoatFly;//航点飞行标志
                bBoatFly = (byte) (b >> 2 & 0x01);
                String boatFly = bBoatFly == 0x00 ? "" : "    航点飞行中";
                byte bFollowFly;//跟随飞行中
                bFollowFly = (byte) (b >> 2 & 0x01);
                String followFly = bFollowFly == 0x00 ? "" : "    跟随飞行中";
                byte bFlyLock;//飞行中标志
                bFlyLock = (byte) (b >> 6 & 0x01);
                String flyLock = bFlyLock == 0x00 ? "" : "    飞行中";
                byte bFlyUnLock;//解锁标志
                bFlyUnLock = (byte) (b >> 7 & 0x01);
                String unLock = bFlyUnLock == 0x00 ? "" : "    解锁";


                LogUtils.d(remoteCMode + around + boatFly + followFly + flyLock + unLock);
            }
            break;

            case 8018://遥控录像
                if (!hasBytes(data, 1)) {
                    break;
                }
                byte isRecord = data[0];
                LogUtils.i("遥控录像" + isRecord);
                // A value of 0x10 sets isShoot to false and any other value sets it to true; the
                // mode is then switched to recording and the shoot button is clicked in code, so
                // the same path runs as for an on-screen press.
                if (isRecord == 0x10) {
                    isShoot = false;
                } else {
                    isShoot = true;
                }
                isShootSwitch = true;
                switchShoot(true);
                btnShoot.callOnClick();
                break;


            case 8017://遥控拍照
                LogUtils.i("遥控拍照");
                // Switches to photo mode and clicks the shoot button, reading no payload.
                isShootSwitch = false;
                switchShoot(false);
                btnShoot.callOnClick();
                break;


            case 8013://飞机状态反馈
            {
                if (!hasBytes(data, 1)) {
                    break;
                }
                byte bSetData = data[0];

                switch (bSetData) {
                    case 0:
                        LogUtils.d("飞机返回设置数据成功提示");
                        // Status 0 acknowledges received settings: the repeating send is disposed
                        // and the settings popup, if shown, gets status 3.
                        if (isDefaultSendData && mSettingDisposable != null) {
                            RxThread.getInstance().dispose(mSettingDisposable);
                        }

                        if (mSettingPopupView != null) {
                            mSettingPopupView.setNotifyStatus(3, null);
                        }

                        break;

                    case 1:
                        LogUtils.d("飞机询问手机当前保存的设置数据");
                        // The aircraft asking for settings is what starts onSendSettingData.
                        onSendSettingData();
                        break;

                    case 2:
                        LogUtils.d("飞机正常停止");
                        setFlyState(true);

                        // Both a normal stop (2) and an emergency stop (8) mark the aircraft as
                        // stopped and save the record started by takeoff (3).
                        onSaveFlightRecord();
                        break;
                    case 3:
                        LogUtils.d("飞机起飞");
                        initFlightRecord();
                        break;
                    case 8:
                        LogUtils.d("飞机紧急停止");
                        setFlyState(true);

                        onSaveFlightRecord();
                        break;

                    case 0x0F:
                        LogUtils.d("飞机低电");
                        // Low battery triggers lowBattery only on the first report, while every
                        // report is logged as state 9.
                        if (!isLowBat) {
                            lowBattery();
                            isLowBat = true;
                        }
                        LoggingData.writeState(9);

                        break;

                }

            }

            break;
            case 8019:
                if (!hasBytes(data, 1)) {
                    break;
                }
                LogUtils.i(Byte.valueOf(data[0]));
                break;
            case 8020://状态提示
                if (!hasBytes(data, 1)) {
                    break;
                }
                int state = data[0];
                LogUtils.i(state);
                // States 1 to 5 each show one toast; any other value is only logged.
                if (state == 1) {
                    showToast(R.string.receiving_data);
                } else if (state == 2) {
                    showToast(R.string.start_flying);
                } else if (state == 3) {
                    showToast(R.string.flight_disruption);
                } else if (state == 4) {
                    showToast(R.string.flight_complete);
                } else if (state == 5) {
                    showToast(R.string.not_light);
                }


                break;

            case 8022://校准提示
                if (!hasBytes(data, 1)) {
                    break;
                }
                byte guideValue = data[0];
                //写入系统日志
                LogUtils.d("校准提示", guideValue);
                // The dialog is created once and reused, so a dismissed dialog is shown again by
                // the next calibration step.
                if (mCalibrationDialog == null) {
                    mCalibrationDialog = new LHCalibrationDialog(LiHuangActivity.this);
                    mCalibrationDialog.show();
                }
                // Steps 0 to 6 index prompt directly; -1 shows the last prompt and closes the
                // dialog, and any other value only reshows it.
                if (guideValue >= 0 && guideValue <= 6) {
                    mCalibrationDialog.setMessage(prompt[guideValue]);
                }
                if (guideValue == -1) {
                    mCalibrationDialog.setMessage(prompt[6]);
                    mCalibrationDialog.dismiss();
                } else {
                    mCalibrationDialog.show();
                }


                //日志
                LoggingData.writeCalibrationInfo(guideValue);
                break;

        }

    }

    /**
     * Returns false for null or for fewer than length bytes, so the caller skips the packet.
     */
    private static boolean hasBytes(byte[] data, int length) {
        return data != null && data.length >= length;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        if (msg.what == NOTIFY_TEXT_MESSAGE) {
            String text = (String) msg.obj;

            // This one compass warning is ignored completely: it is not shown, logged or matched
            // below.
            if (text.equals("指南针受到干扰,打开螺旋桨臂?移动无人机或者校准指南针")) {
                return;
            }
            tvTip.setText(text);
            LoggingData.writeLHText(text);
            LogUtils.d("飞机返回", text);


            // The checks are independent ifs, so later matches win: "退出跟随" also contains "跟随",
            // first setting state 1, then the exit check resets it to -1.
            if (text.contains("Stop return home") || text.contains("停止返航")) {
                setBtnCancelShow(false);
                mCurrentFlyState = -1;
                mControlConsumer.setGoHome(0);
                VUtils.setStatus(false, btnTurnBack);
            }
            if (text.contains("Return home") || text.contains("返回起飞点")) {
                setBtnCancelShow(true);
                mCurrentFlyState = 4;
                VUtils.setStatus(true, btnTurnBack);

            }
            if (text.contains("环绕飞行") || text.contains("开始环绕") || text.equals("Locked around") || text.equals("Start surround")) {
                setBtnCancelShow(true);
                mCurrentFlyState = 2;

            }
            if (text.contains("取消环绕") || text.contains("surround Exit")) {
                setBtnCancelShow(false);
                mCurrentFlyState = -1;
                mControlConsumer.setAroundValue(0);
            }
            if (text.contains("跟随") || text.contains("Follow Me ready")) {
                mCurrentFlyState = 1;

                setBtnCancelShow(true);
            }
            if (text.contains("退出跟随") || text.contains("Exit Follow Me")) {
                setBtnCancelShow(false);
                mCurrentFlyState = -1;
            }

            // Switching to GPS or attitude mode clears any active mode, hides cancel and turns off
            // the return-home button.
            if (text.contains("GPS模式") || text.contains("GPS mode")) {
                isGpsMode = true;
                setBtnCancelShow(false);
                mCurrentFlyState = -1;
                VUtils.setStatus(false, btnTurnBack);

            }
            if (text.contains("姿态模式") || text.contains("Attitude mode")) {
                isGpsMode = false;
                setBtnCancelShow(false);
                mCurrentFlyState = -1;
                VUtils.setStatus(false, btnTurnBack);
            }


        }


    }
}
