/*
 * Drives the flight-control screen for one drone type: button and rocker callbacks from the base
 * activity become values on consumer objects, and each consumer is subscribed to a periodic
 * RxThread observable that sends them on. Telemetry comes back through data(code, bytes), which
 * updates the widgets, the flight log, the flight record's maximums and the compass calibration
 * dialogs. The 4012 status packet sets mCurrentFlyState, and onCancelFunction reads it to re-send
 * the command for the active mode. onCreate must run initConsumer before any callback that uses
 * mControlConsumer or mFollowConsumer, and onDestroy disposes every subscription.
 */
package com.valdelix.gpspro.activity.control;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;

import com.valdelix.base_map.LngLat;
import com.valdelix.baselibrary.model.SwitchType;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.logs.LoggingData;
import com.valdelix.gpspro.more.MoreType;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.vison.VisonAroundConsumer;
import com.valdelix.gpspro.rx.vison.VisonControlConsumer;
import com.valdelix.gpspro.rx.vison.VisonFollowConsumer;
import com.valdelix.gpspro.rx.vison.VisonPeripheralsConsumer;
import com.valdelix.gpspro.rx.vison.VisonPointFlyConsumer;
import com.valdelix.gpspro.setting.layout.VisonDataLayout;
import com.valdelix.gpspro.utils.ByteUtils;
import com.valdelix.gpspro.utils.VoltageUtils;
import com.valdelix.gpspro.view.dialog.CalibrationCompleteDialog;
import com.valdelix.gpspro.view.dialog.CalibrationDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VisonActivity extends BaseControlActivity {
    /**
     * Used as a Handler message code, not a telemetry code, so it does not clash with the 4003
     * case in data even though the numbers match; onHandleMessage dismisses the completion dialog
     * when it arrives 3000 ms after being queued.
     */
    private final int NOTIFY_GUIDE_CALIBRATION_COMPLETE = 4003;//引导校准完成
    private final int NOTIFY_SLEEP = 4004;//休眠状态
    private VisonControlConsumer mControlConsumer;
    private VisonFollowConsumer mFollowConsumer;
    private VisonAroundConsumer mAroundConsumer;
    private VisonPointFlyConsumer mPointFlyConsumer;//打点模式
    private VisonPeripheralsConsumer mPeripheralsConsumer;//手柄外设
    /**
     * Latest telemetry values are kept between packets because a packet may log values that other
     * codes set, such as planeV from 4000 being logged with the 4003 GPS info.
     */
    private float verticalDistance, levelDistance, verticalSpeed, levelSpeed, planeV;
    /**
     * Set by the 4012 status packet to 1 for follow, 2 for around, 3 for point fly and 4 for
     * return home, and read by onCancelFunction to pick which command to re-send.
     */
    private int mCurrentFlyState = -1;//保存当前飞行状态 跟随/环绕/点飞/返航
    /**
     * Orders the two-step compass calibration: it becomes 1 when the X/Y dialog closes, which
     * allows the one-key dialog, and returns to 0 when the one-key dialog closes.
     */
    private int isMagXYCalib = 0;
    private Disposable mFollowDisposable;
    private Disposable mControlDisposable;
    private Disposable mAroundDisposable;
    private Disposable mPointFlyDisposable;
    private Disposable mPeripheralsDisposable;
    private CalibrationDialog mCalibrationDialog;//校准界面
    private CalibrationDialog mCalibrationDialog1;
    private CalibrationDialog mCalibrationDialog2;
    private CalibrationCompleteDialog mCompleteDialog;//校准完成
    private boolean isLand;//起落状态
    /**
     * Once set, lowBattery() is not called again from data, so the low-battery prompt appears only
     * once.
     */
    private boolean isLowBat;//低电量已提示
    private boolean isPowerShow = true;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConsumer();
    }

    /**
     * Counts 4012 packets where the takeoff bit won the status priority; the fly-mode branch only
     * wins while it is 0 to 3, and the auto-land branch resets it to 0.
     */
    private int firstFly = 0;

    /**
     * The control consumer (fed by both rockers) and the follow consumer are subscribed at once
     * with arguments (0, 80) and (0, 200) and stay subscribed until onDestroy. The peripherals
     * consumer is only created here and is subscribed later by onVSOllbarShow.
     */
    private void initConsumer() {
        mControlConsumer = new VisonControlConsumer(rockerLeft, rockerRight);
        mControlDisposable = RxThread.getInstance().getObservable(0, 80).subscribe(mControlConsumer);

        mFollowConsumer = new VisonFollowConsumer();
        mFollowDisposable = RxThread.getInstance().getObservable(0, 200).subscribe(mFollowConsumer);

        mPeripheralsConsumer = new VisonPeripheralsConsumer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every subscription this activity may have created, so no consumer keeps sending
        // after the screen is destroyed.
        RxThread.getInstance().dispose(mFollowDisposable);
        RxThread.getInstance().dispose(mControlDisposable);
        RxThread.getInstance().dispose(mAroundDisposable);
        RxThread.getInstance().dispose(mPointFlyDisposable);
        RxThread.getInstance().dispose(mPeripheralsDisposable);
    }

    @Override
    protected void onLevelCorrect(boolean isPress) {
        super.onLevelCorrect(isPress);
        // The button state is passed as 1 while pressed and 0 when released; the other button
        // callbacks below use the same mapping.
        mControlConsumer.setLevelCorrect(isPress ? 1 : 0);
    }

    @Override
    protected void onMearthCorrect(boolean isPress) {
        super.onMearthCorrect(isPress);
        mControlConsumer.setMearthCorrect(isPress ? 1 : 0);
    }

    @Override
    protected void onCancelFunction(boolean isPress) {
        super.onCancelFunction(isPress);
        // Only the press acts. It re-issues the command of the mode last reported by the drone:
        // follow and return home are pressed again and a handler message follows after 1 s, around
        // starts a new subscription, and point fly re-sends the map's points.
        if (isPress) {
            if (mCurrentFlyState != -1) {
                switch (mCurrentFlyState) {
                    case 1:
                        onPressFollow(true);
                        mHandler.sendEmptyMessageDelayed(60000, 1000);
                        break;
                    case 2:
                        onPressAround();
                        break;
                    case 3:
                        // Without a map there are no points to re-send, so the cancel press does
                        // nothing in point-fly mode.
                        if (mMapview == null)
                            return;
                        onPointFly(mMapview.getLngLats());
                        break;
                    case 4:
                        onPressTurnBack(true);
                        mHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_REVESER, 1000);
                        break;
                }
            }
        }
    }

    @Override
    protected void onVSOllbarShow(boolean isLeft) {
        super.onVSOllbarShow(isLeft);
        // Showing the left bar starts feeding the peripherals consumer on an (0, 80) observable;
        // any other call disposes that subscription.
        if (isLeft) {
            mPeripheralsDisposable = RxThread.getInstance().getObservable(0, 80).subscribe(mPeripheralsConsumer);
        } else {
            RxThread.getInstance().dispose(mPeripheralsDisposable);
        }
    }

    @Override
    protected void onVSOllbarChanged(int deltaX, int deltaY) {
        super.onVSOllbarChanged(deltaX, deltaY);
        if (null == mPeripheralsConsumer)
            return;
        // Maps the bar's deltaY to a direction: 1 gives 0, 2 gives 1, and any other value,
        // including 0, gives 3.
        if (1 == deltaY) {
            mPeripheralsConsumer.setDirection(0);
        } else if (2 == deltaY) {
            mPeripheralsConsumer.setDirection(1);
        } else
            mPeripheralsConsumer.setDirection(3);
    }

    @Override
    public void onCurrentLocation(Location location) {
        super.onCurrentLocation(location);
        // The phone's location goes to the follow consumer so that follow mode can use it.
        mFollowConsumer.setLocation(location);
    }

    @Override
    protected void onHeadless(boolean isHead) {
        super.onHeadless(isHead);
        if (mControlConsumer != null) {
            mControlConsumer.setNoHeadValue(isHead ? 1 : 0);
        }
    }

    @Override
    public void onPressFollow(boolean isPress) {
        super.onPressFollow(isPress);
        mFollowConsumer.setFollow(isPress);
    }

    @Override
    public void onPressFly(boolean isPress) {
        super.onPressFly(isPress);
        mControlConsumer.setToFlyValue(isPress ? 1 : 0);
    }

    /**
     * 落地点击
     *
     * @param isPress 打开
     */
    @Override
    public void onPressLanding(boolean isPress) {
        super.onPressLanding(isPress);
        mControlConsumer.setToLandValue(isPress ? 1 : 0);
    }

    @Override
    protected void onPressTurnBack(boolean isPress) {
        super.onPressTurnBack(isPress);
        mControlConsumer.setGoHome(isPress ? 1 : 0);
    }

    @Override
    public void onPressUnlock(boolean isPress) {
        super.onPressUnlock(isPress);
        mControlConsumer.setUnLockValue(isPress ? 1 : 0);
    }


    @Override
    public void onPressAround() {
        super.onPressAround();
        // Each press builds a new around consumer and subscription, with the radius taken from
        // getAroundRadius using 5 as its argument.
        mAroundConsumer = new VisonAroundConsumer();
        int radius = getAroundRadius(5);
        mAroundConsumer.setRadius(radius);
        mAroundDisposable = RxThread.getInstance().getObservable(1, 8, 0, 100).subscribe(mAroundConsumer);
    }

    @Override
    protected void onSpeedControl(int progress) {
        super.onSpeedControl(progress);
        mControlConsumer.setSpeedValue(progress);
    }

    /**
     * 打点飞行
     */
    @Override
    public void onPointFly(List<LngLat> lngLats) {
        super.onPointFly(lngLats);
        // Each call builds a new consumer holding the given points and subscribes it on the io
        // scheduler, using the same observable arguments as around mode.
        mPointFlyConsumer = new VisonPointFlyConsumer();
        mPointFlyConsumer.setLngLats(lngLats);
        mPointFlyDisposable = RxThread.getInstance().getObservable(1, 8, 0, 100).observeOn(Schedulers.io()).subscribe(mPointFlyConsumer);
    }

    @Override
    public void data(int code, byte[] data) {
        super.data(code, data);
        // Each code selects one telemetry field, and the payload layout is fixed per code, so data
        // must be long enough for the bytes the chosen case reads.
        switch (code) {
            case 1000://工厂标识
                byte factoryId = data[0];
                mACache.put("factory_identification", (int) factoryId);
                break;
            case 4000://电源值
                // The raw short is in hundredths of a volt, so a raw 1180 gives 11.8 V, which
                // VoltageUtils turns into the battery icon level.
                planeV = (float) (ByteUtils.byte2Short(data) / 100.0);
                ivElectricity.setImageLevel(VoltageUtils.getPlaneLevel(planeV));
                break;
            case 4002://位置
                // Reads two big-endian 32-bit signed ints, latitude from bytes 0 to 3 and
                // longitude from bytes 4 to 7, each scaled by 10^7, so a raw 225000000 gives 22.5
                // degrees.
                int place = data[3] & 0xFF | (data[2] & 0xFF) << 8 | (data[1] & 0xFF) << 16 | (data[0] & 0xFF) << 24;
                int place1 = data[7] & 0xFF | (data[6] & 0xFF) << 8 | (data[5] & 0xFF) << 16 | (data[4] & 0xFF) << 24;
                float latitude = place / (float) Math.pow(10, 7);
                float longitude = place1 / (float) Math.pow(10, 7);
                //更新位置
                if (latitude != 0 && longitude != 0) {
                    if (mMapview.isReady()) {
                        if (ViewUtils.isVisible(mMapview)) {
                            mMapview.getBaseMap().setDroneLocation(longitude, latitude, mPlaneAngle);
                        }
                    }
                }
                LoggingData.writeLocation(latitude, longitude, mPlaneAngle);
                setLastLocation(longitude, latitude);
                break;
            case 4003://GPS信息
                // Maps the count to an icon level: 0 gives 0, 1 to 2 gives 1, 3 to 5 gives 2, 6 to
                // 8 gives 3, 9 to 10 gives 4, and anything higher gives 5. The byte is signed, so
                // a raw value of 0x80 or more is negative and gets level 1.
                byte magHealth = data[0];
                if (magHealth == 0) {
                    ivLevelMoon.setImageLevel(0);
                } else if (magHealth < 3) {
                    ivLevelMoon.setImageLevel(1);
                } else if (magHealth < 6) {
                    ivLevelMoon.setImageLevel(2);
                } else if (magHealth < 9) {
                    ivLevelMoon.setImageLevel(3);
                } else if (magHealth < 11) {
                    ivLevelMoon.setImageLevel(4);
                } else ivLevelMoon.setImageLevel(5);
                tvLevelNumber.setText(String.valueOf(magHealth));
                LoggingData.writeGPSinfo(magHealth, planeV);
                break;
            case 4004://飞机航向角
                // Only stored here; the next 4002 position packet uses it to turn the drone marker
                // and writes it to the log.
                mPlaneAngle = ByteUtils.byteToShort(data);
                break;
            case 4005://水平距离
                // Distances and speeds arrive in tenths, so a raw 123 shows as 12.3. The flight
                // record keeps only the largest value seen.
                levelDistance = (float) (ByteUtils.byte2Short(data) / 10.0);
                tvLevel.setText(String.format("D:%s", ByteUtils.getFloatToString(levelDistance)));
                LoggingData.writeDistance(levelDistance, verticalDistance, levelSpeed, verticalSpeed);
                if (mRecordBean != null) {
                    if (levelDistance > mRecordBean.getMileage()) {
                        mRecordBean.setMileage(levelDistance);
                    }
                }
                break;
            case 4006://垂直距离
                verticalDistance = (float) (ByteUtils.byte2Short(data) / 10.0);
                tvVertical.setText(String.format("H:%s", ByteUtils.getFloatToString(verticalDistance)));
                if (mRecordBean != null) {
                    if (verticalDistance > mRecordBean.getAltitude()) {
                        mRecordBean.setAltitude(verticalDistance);
                    }
                }
                break;
            case 4007://垂直速度
                verticalSpeed = (float) (ByteUtils.byte2Short(data) / 10.0);
                tvSpeedVertical.setText(String.format("V.S:%s", ByteUtils.getFloatToString(verticalSpeed)));
                break;
            case 4008://水平速度
                levelSpeed = (float) (ByteUtils.byte2Short(data) / 10.0);
                tvSpeedLevel.setText(String.format("H.S:%s", ByteUtils.getFloatToString(levelSpeed)));
                if (mRecordBean != null) {
                    if (levelSpeed > mRecordBean.getSpeed()) {
                        mRecordBean.setSpeed(levelSpeed);
                    }
                }
                break;
            case 4010://拍照录像返回
                byte shootSwitch = data[0];
                // Value 2 calls switchShoot(true) before the click, value 3 clicks without
                // switching, and any other value calls switchShoot(false) first.
                if (shootSwitch == 2) {
                    isShootSwitch = true;
                    switchShoot(true);
                    btnShoot.callOnClick();
                } else if (shootSwitch == 3) {
                    btnShoot.callOnClick();
                } else {
                    isShootSwitch = false;
                    switchShoot(false);
                    btnShoot.callOnClick();
                }
                break;
            case 4011://拍照录像距离参数获取
                // Masking with 0xFF reads these bytes as 0 to 255. Distance and return height are
                // multiplied by factors from VisonDataLayout, and a light byte of 1 sets beginner
                // mode.
                int altitude = data[0] & 0xFF;
                int distance = data[1] & 0xFF;
                int backHeight = data[2] & 0xFF;
                byte light = data[3];
                SettingBean bean = new SettingBean();
                bean.setHeight(altitude);
                bean.setDistance(distance * VisonDataLayout.mDistanceMultiple);
                bean.setBackHeight(backHeight * VisonDataLayout.mHeightMultiple);
                bean.setBeginner(light == 1);
                mSettingPopupView.setNotifyStatus(2, bean);
                break;
            case 4012:
                // data[0] is widened from a signed byte, but masking each shift with 0x01 still
                // yields bit 7 correctly. Bits 0 to 2 of data[1] are calibration flags, and bits 1
                // and 3 of data[3] are low battery and magnetic interference, so this packet needs
                // at least 4 bytes.
                int mFlyState = data[0];
                byte isFly = (byte) (mFlyState & 0x01);//是否解锁
                byte land = (byte) (mFlyState >> 1 & 0x01);//是否起飞
                byte gps = (byte) ((mFlyState >> 2) & 0x01);//是否是GPS
                byte follow = (byte) ((mFlyState >> 3) & 0x01);//是否在跟随模式
                byte around = (byte) ((mFlyState >> 4) & 0x01);//是否在环绕模式
                byte point = (byte) ((mFlyState >> 5) & 0x01);//打点
                byte backHome = (byte) ((mFlyState >> 6) & 0x01);//返航
                byte land2 = (byte) (mFlyState >> 7 & 0x01);// 自动降落
                byte state2 = data[1];//参数2
                byte magCal = (byte) (state2 & 0x01);//z轴全方位
                byte automaticMag = (byte) (state2 >> 1 & 0x01);//辅助x轴，y轴
                byte middleMag = (byte) (state2 >> 2 & 0x01);//一键校准
                byte magInterference = (byte) (data[3] >> 3 & 0x01);//地磁干扰
                isGpsMode = gps == 1;
                if (mMorePopupView != null) {
                    mMorePopupView.setUiSelected(MoreType.UNLOCK, isFly == 1);
                    mMorePopupView.setUiSelected(MoreType.AROUND, around == 1);
                    mMorePopupView.setUiSelected(MoreType.POINT, point == 1);
                }
                if (land2 == 1) {
                    isLand = true;
                } else
                    isLand = false;
                // Every status packet either starts the flight record (unlocked) or saves it
                // (locked).
                if (isFly == 1) {
                    initFlightRecord();
                } else {
                    onSaveFlightRecord();
                }
                // The first matching branch sets the tip text and log state. For example, data[0]
                // = 0x0A sets both the takeoff and follow bits: fly mode is shown for the first
                // four such packets, and after that the follow branch wins. Only the follow,
                // around, point and return branches change mCurrentFlyState.
                if (land == 1 && firstFly < 4 && !isLand) {
                    LoggingData.writeState(0);
                    tvTip.setText(R.string.fly_mode);
                    setFlyState(false);
                    firstFly += 1;
                } else if (follow == 1) {
                    LoggingData.writeState(4);
                    tvTip.setText(R.string.follow_mode);
                    setBtnCancelShow(true);
                    mCurrentFlyState = 1;
                } else if (around == 1) {
                    tvTip.setText(R.string.around_mode);
                    LoggingData.writeState(6);
                    setBtnCancelShow(true);
                    mCurrentFlyState = 2;
                } else if (point == 1) {
                    LoggingData.writeState(5);
                    tvTip.setText(getString(R.string.point_mode));
                    setBtnCancelShow(true);
                    mCurrentFlyState = 3;
                } else if (backHome == 1) {
                    LoggingData.writeState(7);
                    tvTip.setText(getString(R.string.turn_back_mode));
                    setBtnCancelShow(true);
                    mCurrentFlyState = 4;
                } else if (land2 == 1) {
                    LoggingData.writeState(1);
                    tvTip.setText(R.string.land_mode);
                    setFlyState(true);
                    firstFly = 0;
                } else if (magInterference == 1) {
                    LoggingData.writeState(8);
                    tvTip.setText(R.string.Geomagnetic_interference);
                } else if (gps == 1) {
                    LoggingData.writeState(2);
                    tvTip.setText(R.string.gps_mode);
                    setBtnCancelShow(false);
                } else {
                    LoggingData.writeState(3);
                    tvTip.setText(R.string.indoor_mode);
                    setBtnCancelShow(false);
                }
                // The prompt is shown once, but state 9 is logged on every packet that has the
                // low-battery bit.
                byte lowBattery = (byte) (data[3] >> 1 & 0x01);//低电量
                if (lowBattery == 1) {//低电量
                    if (!isLowBat) {
                        lowBattery();
                        isLowBat = true;
                    }
                }

                if (lowBattery == 1) {//低电量
                    LoggingData.writeState(9);
                }
                LoggingData.writeCalibrationInfo(magCal, automaticMag, middleMag);
                // Calibration dialogs are driven only for drone types 11 and 12.
                if (MyApplication.vsDroneType == 11 || MyApplication.vsDroneType == 12) {
                    // The omnidirectional dialog stays up while bit 0 of data[1] is set. When the
                    // bit clears after the dialog was shown, the dialog closes and completion
                    // dialog type 1 appears for 3 s.
                    if (magCal == 1) {//全方位校准弹窗
                        if (mCalibrationDialog2 == null) {
                            mCalibrationDialog2 = new CalibrationDialog(this, 3);
                        }
                        mCalibrationDialog2.show();
                    } else {
                        if (mCalibrationDialog2 != null) {
                            mCalibrationDialog2.dismiss();
                            mCalibrationDialog2 = null;
                            mCompleteDialog = new CalibrationCompleteDialog(this, 1);
                            mCompleteDialog.show();
                            mHandler.sendEmptyMessageDelayed(NOTIFY_GUIDE_CALIBRATION_COMPLETE, 3000);
                        }
                    }

                    // The X/Y dialog shows only while bit 1 is set and isMagXYCalib is 0. Once it
                    // closes, isMagXYCalib becomes 1, so it will not reappear until the one-key
                    // step finishes.
                    if (automaticMag == 1 && isMagXYCalib == 0) {//X轴Y轴
                        if (mCalibrationDialog == null) {
                            mCalibrationDialog = new CalibrationDialog(this, 1);
                        }
                        mCalibrationDialog.show();
                    } else {
                        if (mCalibrationDialog != null) {
                            mCalibrationDialog.dismiss();
                            mCalibrationDialog = null;
                            isMagXYCalib = 1;
                        }
                    }
                    // The one-key dialog can only follow a finished X/Y step. When it closes, the
                    // sequence resets and completion dialog type 0 appears for 3 s.
                    if (middleMag == 1 && isMagXYCalib == 1) {//一键校准
                        if (mCalibrationDialog1 == null) {
                            mCalibrationDialog1 = new CalibrationDialog(this, 2);
                        }
                        mCalibrationDialog1.show();
                    } else {
                        if (mCalibrationDialog1 != null) {
                            mCalibrationDialog1.dismiss();
                            mCalibrationDialog1 = null;
                            isMagXYCalib = 0;
                            mCompleteDialog = new CalibrationCompleteDialog(this, 0);
                            mCompleteDialog.show();
                            mHandler.sendEmptyMessageDelayed(NOTIFY_GUIDE_CALIBRATION_COMPLETE, 3000);
                        }
                    }
                }
                break;
            case 4013://广播 推送完成参数
                byte millet = data[0];
                // Only a value of 1 tells the settings view that the parameters were pushed.
                // Returning here has the same effect as break, because nothing follows the switch.
                if (millet != 1)
                    return;
                if (mSettingPopupView == null)
                    return;
                mSettingPopupView.setNotifyStatus(1, null);
                break;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Closes the completion dialog queued by the calibration steps in data; any other message
        // code is left to the base class.
        switch (msg.what) {
            case NOTIFY_GUIDE_CALIBRATION_COMPLETE:
                if (mCompleteDialog != null) {
                    mCompleteDialog.dismiss();
                }
                break;
        }
    }
}
