/*
 * Controls one drone model from the flight screen and turns its packets into on-screen state. In
 * onCreate, a control consumer is subscribed to a repeating RxThread observable. The UI callbacks
 * below set flags on that consumer. data() decodes each incoming packet type into battery,
 * satellite, flight-mode, warning, calibration and position displays. A waypoint upload runs on
 * its own observable: its completion schedules a handler check, type 3003 packets mark each point
 * as acknowledged, and the check resends the list until all points are marked. Follow, around and
 * setting commands run as separate subscriptions, and several features apply only when the drone
 * type string equals "LSLGCY01".
 */
package com.valdelix.gpspro.activity.control;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.valdelix.base_map.LngLat;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.Watermark;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.bean.DataLgInfo;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.logs.LoggingData;
import com.valdelix.gpspro.more.MoreType;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.languang.LgAroundOnSubscribe;
import com.valdelix.gpspro.rx.languang.LgControlConsumer;
import com.valdelix.gpspro.rx.languang.LgFollowConsumer;
import com.valdelix.gpspro.rx.languang.LgPointConsumer;
import com.valdelix.gpspro.rx.languang.LgPointOnSubscribe;
import com.valdelix.gpspro.rx.languang.LgSettingOnSubscribe;
import com.valdelix.gpspro.utils.ByteUtils;
import com.valdelix.gpspro.utils.VUtils;
import com.valdelix.gpspro.view.dialog.CalibrationCompleteDialog;
import com.valdelix.gpspro.view.dialog.CalibrationDialog;
import com.valdelix.gpspro.view.dialog.TFPopu;
import com.valdelix.gpspro.view.popu.DataPopuWindow;
import com.valdelix.macrochip.mode.LGGetSettingBean;
import com.valdelix.macrochip.mode.LGPlaneBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean;
import com.valdelix.macrochip.mode.LGTestBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Each override below calls super first, so BaseControlActivity's own handling of the event still
 * runs before this class adds its consumer flags.
 */
public class LanGuangActivity extends BaseControlActivity {

    /**
     * Handler message codes handled in onHandleMessage. This switch has no case for the literal
     * 60012 posted from onCreate, so only the base handler can act on that message.
     */
    private final int NOTIFY_INIT_POINT_INFO = 3500;
    private final int NOTIFY_INIT_POINT_CHANGE = 3501;
    private final int NOTIFY_GUIDE_CALIBRATION_COMPLETE = 3504;
    private final int NOTIFY_WARNING_DISPLAY = 3505;
    private final int NOTIFY_RECORD_VIDEO = 3506;

    /**
     * Aircraft position in degrees, decoded from packet 3002 by dividing the raw integer by
     * 10,000,000. Both values are reused for the photo watermark.
     */
    private float lat;
    private float lon;

    /**
     * Also passed as the altitude of every waypoint upload in onSendPoints, so waypoints take
     * whatever height was last reported.
     */
    private float verticalDistance;//垂直距离
    private float levelSpeed;//水平速度

    private CalibrationCompleteDialog mCompleteDialog;

    private LgControlConsumer mControlConsumer;
    private Disposable mControlDisposable;

    private LgFollowConsumer mFollowConsumer;
    private Disposable mFollowDisposable;
    private Disposable mAroundDisposable;

    private DataPopuWindow mDataPopuWindow;//数据popupwindow
    /**
     * Flipped every 500 ms by the NOTIFY_WARNING_DISPLAY loop, and sent to the control consumer as
     * a 0/1 display flag.
     */
    private boolean isTestData = false;

    private LgPointConsumer mPointConsumer;
    private Disposable mPointDisposable;
    private Disposable mSettingDisposable;

    /**
     * Waypoint list from the latest onPointFly. Packet 3003 marks entries in it, and
     * NOTIFY_INIT_POINT_CHANGE scans it to decide whether to resend.
     */
    private List<LngLat> mLngLats;
    /**
     * Dialog kinds are 1 for horizontal compass, 2 for vertical compass and 3 for the InsCalib
     * flag. A non-null field means the dialog is showing, and the drop back to null is what
     * triggers a completion dialog.
     */
    private CalibrationDialog mCalibrationDialog;
    private CalibrationDialog mCalibrationDialog1;
    private CalibrationDialog mCalibrationDialog2;

    /**
     * GpsQuality divided by 100, taken from packet 3007. It stays 0 until that packet is
     * processed, and packet 3007 is only processed while the data popup is open.
     */
    private float mGpsAccValue;
    /**
     * Warning code from the previous 3000 packet (0 to 3). Comparing against it decides whether
     * the warning banner stays visible.
     */
    private float mWraningType;
    private TFPopu mPopu;

    /**
     * 航点发送完成后检查是否全部发送成功
     **/
    Observer<Integer> mPointObserver = new Observer<Integer>() {
        @Override
        public void onSubscribe(Disposable d) {
            mPointDisposable = d;
        }

        @Override
        public void onNext(Integer integer) {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
            RxThread.getInstance().dispose(mPointDisposable);
            // The 200 ms delay gives the last 3003 acknowledgements time to arrive before the list
            // is checked for unmarked points.
            mHandler.sendEmptyMessageDelayed(NOTIFY_INIT_POINT_CHANGE, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //控制指令
        mControlConsumer = new LgControlConsumer(rockerLeft, rockerRight);
        // The consumer is kept in a field so the callbacks below can change its values while this
        // subscription keeps running until onDestroy.
        mControlDisposable = RxThread.getInstance().getObservable(0, 80).subscribe(mControlConsumer);

        //跟随指令
        mFollowConsumer = new LgFollowConsumer();

        //发送设置数据
        onSendSettingData();

        btnSetting.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // For other drone types the method returns false, so the long press is not
                // consumed.
                if (!MyApplication.lgDroneType.equals("LSLGCY01")) {
                    return false;
                }
                mDataPopuWindow = (DataPopuWindow) new XPopup.Builder(LanGuangActivity.this.getContext())
                        .asCustom(new DataPopuWindow(LanGuangActivity.this));
                mDataPopuWindow.show();
                if (mControlConsumer != null) {
                    // Display flag 1 is set while the data popup is open. Bus event 7001 in
                    // onBusConsumer sets it back to 0.
                    mControlConsumer.setDisplay(1);
                }
                return true;
            }
        });

        // For LSLGCY01 only: shows the warning banner, starts the display-flag toggle loop one
        // second later, and asks for calibration. Confirming sends the compass-correct flag and
        // posts message 60012 after one second.
        if (MyApplication.lgDroneType.equals("LSLGCY01")) {
            warningLayout.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(NOTIFY_WARNING_DISPLAY, 1000);
            mPopu = (TFPopu) new XPopup.Builder(LanGuangActivity.this).hasShadowBg(false).asCustom(new TFPopu(LanGuangActivity.this));
            mPopu.setMessage(getString(R.string.please_calibration));
            mPopu.setOnlyConfirm(false);
            mPopu.setCancelListener(BasePopupView::dismiss);
            mPopu.setConfirmListener(popup -> {
                onMearthCorrect(true);
                mHandler.sendEmptyMessageDelayed(60012, 1000);
                popup.dismiss();
            });
            mPopu.show();
        }
        MyApplication.getWifiChannel();
    }

    /**
     * Reads the cached settings. With no cache it falls back to beginner mode, distance 15 and
     * height 30. Only height and distance are passed on to LgSettingOnSubscribe.
     */
    private void onSendSettingData() {
        SettingBean asObject = (SettingBean) mACache.getAsObject("setting_lg_data", null);
        if (asObject == null) {
            asObject = new SettingBean();
            asObject.setBeginner(true);
            asObject.setDistance(15);
            asObject.setHeight(30);
        }
        LgSettingOnSubscribe mSettingOnSubscribe = new LgSettingOnSubscribe(asObject.getHeight(), asObject.getDistance());
        // Subscribed with no observer. The disposable is kept only so onDestroy can dispose it.
        mSettingDisposable = RxThread.getInstance().createObservable(mSettingOnSubscribe).subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing every stored subscription stops periodic sends and pending uploads once the
        // activity is gone. Only the most recent follow and around subscriptions are held, so only
        // those are disposed here.
        RxThread.getInstance().dispose(mControlDisposable);
        RxThread.getInstance().dispose(mPointDisposable);
        RxThread.getInstance().dispose(mFollowDisposable);
        RxThread.getInstance().dispose(mAroundDisposable);
        RxThread.getInstance().dispose(mSettingDisposable);
    }

    private float levelDistance;//水平距离
    private float verticalSpeed;//垂直速度

    /**
     * Low-battery, photo and video flags remember the previous packet's state, so actions fire
     * only when a value changes.
     */
    private boolean isLowBat;//低电量
    private boolean isPhoto;
    private boolean isVideo;

    /**
     * 飞机返回数据
     */
    @Override
    public void data(int type, byte[] data) {
        super.data(type, data);
        // Packet types: 3000 status, 3001 cycle, 3002 position, 3003 waypoint acknowledgement,
        // 3004 settings, 3007 sensor test data, 3008 video resolution.
        switch (type) {
            case 3000:
                LGPlaneBean infoBean = LGDataUtils.convertGetPlaneInfo(data);
                isGpsMode = infoBean.modeGps == 1;//获取gps模式
                //低电量
                if (infoBean.LowBat > 0) {
                    // lowBattery() runs only on the first packet with LowBat set, not on every
                    // packet after it.
                    if (!isLowBat) {
                        lowBattery();
                    }
                    // LowBat 1 shows icon level 1, and any other positive value shows level 0.
                    if (infoBean.LowBat == 1) {
                        ivElectricity.setImageLevel(1);
                    } else {
                        ivElectricity.setImageLevel(0);
                    }
                    LoggingData.writeState(9);
                } else if (infoBean.BatVal >= 90) {
                    ivElectricity.setImageLevel(5);
                } else if (infoBean.BatVal >= 70) {
                    ivElectricity.setImageLevel(4);
                } else if (infoBean.BatVal >= 50) {
                    ivElectricity.setImageLevel(3);
                } else if (infoBean.BatVal >= 30) {
                    ivElectricity.setImageLevel(2);
                }
                isLowBat = infoBean.LowBat > 0;
                //卫星状态组件
                int gpsWeak = infoBean.GpsNum;
                // Satellite icon: 0 satellites gives level 0, 1 to 5 gives 1, 6 to 11 gives 2, 12
                // to 17 gives 3, 18 to 23 gives 4, and 24 or more gives 5.
                if (gpsWeak == 0) {
                    ivLevelMoon.setImageLevel(0);
                } else if (gpsWeak < 6) {
                    ivLevelMoon.setImageLevel(1);
                } else if (gpsWeak < 12) {
                    ivLevelMoon.setImageLevel(2);
                } else if (gpsWeak < 18) {
                    ivLevelMoon.setImageLevel(3);
                } else if (gpsWeak < 24) {
                    ivLevelMoon.setImageLevel(4);
                } else {
                    ivLevelMoon.setImageLevel(5);
                }
                // Only the shown number and the logged value are capped at 19; the icon above uses
                // the uncapped count. For example, 22 satellites gives icon level 4 but displays
                // "19".
                if (gpsWeak >= 19) {
                    gpsWeak = 19;
                }
                tvLevelNumber.setText(String.valueOf(gpsWeak));
                LoggingData.writeGPSinfo(gpsWeak,infoBean.BatVal);
                // Photo == 0 arms isPhoto, and the next Photo == 1 triggers one photo click,
                // provided no shot is in progress. isPhoto starts false, so a 1 in the first
                // packet does nothing.
                if (infoBean.Photo == 1) {
                    if (!isShoot) {
                        if (isPhoto) {
                            isShootSwitch=false;
                            switchShoot(false);
                            btnShoot.callOnClick();
                            isPhoto = false;
                        }
                    }
                }
                if (infoBean.Photo == 0) {
                    isPhoto = true;
                }
                // Video start fires only on the change to VideoOn == 1 with Camera == 1. Stop
                // fires only once both values read 0 again. Each click toggles recording through
                // btnShoot.
                if (infoBean.VideoOn == 1 && infoBean.Camera == 1) {
                    if (!isVideo) {
                        isShootSwitch=true;
                        switchShoot(true);
                        btnShoot.callOnClick();
                        isVideo = true;
                    }
                }
                if (infoBean.VideoOn == 0 && infoBean.Camera == 0) {
                    if (isVideo) {
                        btnShoot.callOnClick();
                        isVideo = false;
                    }
                }
                //飞行状态提示语
                int wraningType = 0;
                if (infoBean.Takeoff == 1) {//起飞
                    LoggingData.writeState(0);
                    tvTip.setText(R.string.fly_mode);
                    setFlyState(false);
                } else if (infoBean.AutoLand == 1) {//降落
                    LoggingData.writeState(1);
                    tvTip.setText(R.string.land_mode);
                } else if (infoBean.FlyMode == 1) {//返航
                    LoggingData.writeState(7);
                    tvTip.setText(getString(R.string.turn_back_mode));
                    // On return home, the cancel button is offered only when the battery is not
                    // low. Otherwise its state is left as it was.
                    if (!isLowBat) {
                        setBtnCancelShow(true);
                    }
                } else if (infoBean.FlyMode == 2) {//跟随
                    LoggingData.writeState(4);
                    tvTip.setText(R.string.follow_mode);
                    setBtnCancelShow(true);
                } else if (infoBean.FlyMode == 3) {//绕点
                    LoggingData.writeState(6);
                    tvTip.setText(R.string.around_mode);
                    setBtnCancelShow(true);
                } else if (infoBean.FlyMode == 4) {//点飞
                    LoggingData.writeState(5);
                    tvTip.setText(getString(R.string.point_mode));
                    setBtnCancelShow(true);
                } else if (infoBean.modeGps == 1) {//gps模式
                    LoggingData.writeState(2);
                    tvTip.setText(R.string.gps_mode);
                    if (infoBean.GpsFine == 1) {
                        tvTip.append(getString(R.string.gps_ready));
                    } else {
                        tvTip.append(getString(R.string.gps_not_ready));
                    }
                    setBtnCancelShow(false);
                    if (MyApplication.lgDroneType.equals("LSLGCY01")) {
                        // Accuracy under 1.0 counts as good. Because mGpsAccValue starts at 0, the
                        // green message shows until test data says otherwise.
                        if (mGpsAccValue < 1.0f) {
                            wraningType = 1;
                            warningLayout.setVisibility(View.VISIBLE);
                            ivWarnMark.setImageResource(R.drawable.ic_warning_normal);
                            tvWarnMessage.setText(R.string.warn_has_loaction);
                            tvWarnMessage.setTextColor(Color.GREEN);
                        } else {
                            wraningType = 2;
                            warningLayout.setVisibility(View.VISIBLE);
                            ivWarnMark.setImageResource(R.drawable.ic_warning);
                            tvWarnMessage.setText(R.string.warn_loaction_accurate);
                            tvWarnMessage.setTextColor(Color.YELLOW);
                        }
                    }
                } else if (infoBean.modeGps == 0) {//attitude模式
                    LoggingData.writeState(3);
                    tvTip.setText(R.string.indoor_mode);
                    setBtnCancelShow(false);
                    if (MyApplication.lgDroneType.equals("LSLGCY01")) {
                        wraningType = 3;
                        ivWarnMark.setImageResource(R.drawable.ic_warning);
                        tvWarnMessage.setText(R.string.warn_not_loaction);
                        tvWarnMessage.setTextColor(Color.YELLOW);
                    }
                }
                // isWraningClose forces the banner visible. Otherwise it shows only on a packet
                // whose code differs from the previous one. For example, codes 2 then 2 leave it
                // hidden on the second packet.
                if (MyApplication.lgDroneType.equals("LSLGCY01")) {
                    if (isWraningClose) {
                        warningLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (mWraningType != wraningType) {
                            warningLayout.setVisibility(View.VISIBLE);
                        } else {
                            warningLayout.setVisibility(View.GONE);
                        }
                    }
                    mWraningType = wraningType;
                }

                //飞行时间的记时
                if (infoBean.Armed == 1) {
                    initFlightRecord();
                } else {
                    setFlyState(true);
                    onSaveFlightRecord();
                }

                //一键返航按钮的显示
                VUtils.setStatus(infoBean.GoHomeStatu > 0, btnTurnBack);

                if (mMorePopupView != null) {
                    mMorePopupView.setUiSelected(MoreType.UNLOCK, infoBean.Armed != 0);
                    mMorePopupView.setUiSelected(MoreType.AROUND, infoBean.FlyMode == 3);
                    mMorePopupView.setUiSelected(MoreType.POINT, infoBean.FlyMode == 4);
                    mMorePopupView.setUiSelected(MoreType.FOLLOW, infoBean.FlyMode == 2);
                }

                // While InsCalib is 0, the kind-3 dialog is shown. When InsCalib becomes non-zero
                // while that dialog exists, the dialog is closed and completion dialog 1 is shown.
                // NOTIFY_GUIDE_CALIBRATION_COMPLETE closes it three seconds later.
                if (infoBean.InsCalib == 0) {
                    if(mCalibrationDialog2 == null) {
                        mCalibrationDialog2 = new CalibrationDialog(this, 3);
                    }
                    mCalibrationDialog2.show();
                } else {
                    if(mCalibrationDialog2 != null) {
                        mCalibrationDialog2.dismiss();
                        mCalibrationDialog2 = null;
                        mCompleteDialog = new CalibrationCompleteDialog(this, 1);
                        mCompleteDialog.show();
                        mHandler.sendEmptyMessageDelayed(NOTIFY_GUIDE_CALIBRATION_COMPLETE, 3000);
                    }
                }

                LoggingData.writeCalibrationInfo(infoBean.InsCalib, infoBean.MagXYCalib, infoBean.MagZCalib);

                //指南针水平未校准弹窗
                if (infoBean.MagXYCalib == 0) {
                    if (mCalibrationDialog == null) {
                        mCalibrationDialog = new CalibrationDialog(this, 1);
                    }
                    mCalibrationDialog.show();
                } else if (mCalibrationDialog != null) {
                    mCalibrationDialog.dismiss();
                    mCalibrationDialog = null;
                }

                //指南针垂直未校准弹窗
                if (infoBean.MagZCalib == 0 && infoBean.MagXYCalib == 1) {
                    if (mCalibrationDialog1 == null) {
                        mCalibrationDialog1 = new CalibrationDialog(this, 2);
                    }
                    mCalibrationDialog1.show();
                } else {
                    if(mCalibrationDialog1 != null) {
                        mCalibrationDialog1.dismiss();
                        mCalibrationDialog1 = null;
                        mCompleteDialog = new CalibrationCompleteDialog(this, 0);
                        mCompleteDialog.show();
                        mHandler.sendEmptyMessageDelayed(NOTIFY_GUIDE_CALIBRATION_COMPLETE, 3000);
                    }
                }

                // The yaw is kept as the map heading for the next 3002 position packet, so the
                // drone icon uses the latest status packet's yaw.
                mPlaneAngle = infoBean.AttitudeYaw;

                // Each init flag and attitude angle is logged under its own numeric key.
                LoggingData.writeFaultInfo(13, infoBean.InsInitOk);
                LoggingData.writeFaultInfo(14, infoBean.BaroInitOk);
                LoggingData.writeFaultInfo(15, infoBean.MagInitOk);
                LoggingData.writeFaultInfo(16, infoBean.GpsInitOk);
                LoggingData.writeFaultInfo(17, infoBean.FlowInitOk);

                LoggingData.writeAngleInfo(10, infoBean.AttitudeRoll);
                LoggingData.writeAngleInfo(11, infoBean.AttitudePitch);
                LoggingData.writeAngleInfo(12, infoBean.AttitudeYaw);
                break;

            case 3001:

                int pointSuccess = LGDataUtils.convertGetCycle(data).ReceiveOk;

                break;

            case 3002:

                LGPlaneGpsBean gpsBean = LGDataUtils.convertGetPlaneGpsInfo(data);
                // Raw coordinates are integers in units of 1e-7 degrees. For example, 225000000
                // becomes 22.5.
                lat = gpsBean.AirplaneLat /10000000.0f;
                lon = gpsBean.AirplaneLon /10000000.0f;
                //更新地图上的飞机位置
                if (lon != 0 && lat != 0) {
                    if (mMapview.isReady() && ViewUtils.isVisible(mMapview)) {
                        mMapview.getBaseMap().setDroneLocation(lon, lat, mPlaneAngle);
                    }
                }
                LoggingData.writeLocation(lat, lon, mPlaneAngle);
                setLastLocation(lon,lat);
                //垂直距离
                verticalDistance = (short) ((gpsBean.Altitude - 1000) / 10.0f);
                tvVertical.setText(String.format("H:%s", ByteUtils.getFloatToString(verticalDistance)));
                //水平距离Home点
                levelDistance = gpsBean.Distance;
                tvLevel.setText(String.format("D:%s", ByteUtils.getFloatToString(levelDistance)));
                //垂直速度
                verticalSpeed = gpsBean.Velocity / 10.0f;
                tvSpeedVertical.setText(String.format("DS:%s", ByteUtils.getFloatToString(verticalSpeed)));
                //水平速度
                levelSpeed = gpsBean.Speed / 10.0f;
                tvSpeedLevel.setText(String.format("VS:%s", ByteUtils.getFloatToString(levelSpeed)));
                LoggingData.writeDistance(levelDistance,verticalDistance,levelSpeed,verticalSpeed);
                // The flight record keeps the maximum speed, altitude and distance seen during the
                // flight.
                if (mRecordBean != null) {
                    if (levelSpeed > mRecordBean.getSpeed()) {
                        mRecordBean.setSpeed(levelSpeed);
                    }
                    if (verticalDistance > mRecordBean.getAltitude()) {
                        mRecordBean.setAltitude(verticalDistance);
                    }
                    if (levelDistance > mRecordBean.getMileage()) {
                        mRecordBean.setMileage(levelDistance);
                    }
                }

                break;

            //航线点回传信息
            case 3003:
                // PointNum is used directly as an index into the last uploaded list, so it must
                // lie within 0 to size-1 of that list.
                int lastPointIndex = LGDataUtils.convertGetFlyLine(data).PointNum;
                if (mLngLats != null) {
                    mLngLats.get(lastPointIndex).setSendSuccess(true);
                }

                break;

            case 3004:

                LGGetSettingBean settingBean = LGDataUtils.convertGetSetInfo(data);
                LogUtils.d(settingBean.Maxdistance, settingBean.Maxhigh);
                // The settings status is only pushed while the settings popup exists.
                if (mSettingPopupView == null) {
                    return;
                }
                mSettingPopupView.setNotifyStatus(4, null);

                break;
            case 3007:
                LGTestBean testBean = LGDataUtils.convertGetTestInfo(data);
                // Without the data popup, the rest of this case is skipped, including the update
                // of mGpsAccValue.
                if (mDataPopuWindow == null) {
                    return;
                }
                DataLgInfo dataLgInfo = new DataLgInfo();
                dataLgInfo.setGyroscopeX(testBean.gyro_x);
                dataLgInfo.setGyroscopeY(testBean.gyro_y);
                dataLgInfo.setGyroscopeZ(testBean.gyro_z);
                dataLgInfo.setGradienterX(testBean.acc_x);
                dataLgInfo.setGradienterY(testBean.acc_y);
                dataLgInfo.setGradienterZ(testBean.acc_z);
                dataLgInfo.setCompassX(testBean.mag_x);
                dataLgInfo.setCompassY(testBean.mag_y);
                dataLgInfo.setCompassZ(testBean.mag_z);
                dataLgInfo.setGpsNumber(testBean.GpsNum);
                dataLgInfo.setGpsLocation(testBean.GpsFine);
                dataLgInfo.setGpsLocationAcc(testBean.GpsQuality);
                dataLgInfo.setOtherT(testBean.temperature);
                dataLgInfo.setBarometer(testBean.baro_alt);
                dataLgInfo.setVoltage(testBean.BatVal);
                dataLgInfo.setElectricity1(testBean.current1);
                dataLgInfo.setElectricity2(testBean.current2);
                //姿态角与飞控各模块异常标志
                dataLgInfo.setAttitudeRoll(testBean.AttitudeRoll);
                dataLgInfo.setAttitudePitch(testBean.AttitudePitch);
                dataLgInfo.setAttitudeYaw(testBean.AttitudeYaw);
                dataLgInfo.setAnomalyInsinit(testBean.InsInitOk);
                dataLgInfo.setAnomalyBaroinit(testBean.BaroInitOk);
                dataLgInfo.setAnomalyMaginit(testBean.MagInitOk);
                dataLgInfo.setAnomalyGpsinit(testBean.GpsInitOk);
                dataLgInfo.setAnomalyFlowinit(testBean.FlowInitOk);
                // For example, a GpsQuality of 85 gives 0.85, which falls under 1.0 and selects
                // the green warning in the next status packet.
                mGpsAccValue = dataLgInfo.getGpsLocationAcc() / 100.0f;
                mDataPopuWindow.setDataLgInfo(dataLgInfo);
                // The popup also shows the distances and speeds from the most recent 3002 packet.
                mDataPopuWindow.setDistanceInfo(verticalDistance, levelDistance, verticalSpeed, levelSpeed);

                break;
            case 3008:
                // The first byte selects the resolution icon. Values other than 1 and 2 leave the
                // icon unchanged.
                byte videoRezolution = data[0];
                if (videoRezolution == 0x01) {
                    ivLevelHd.setImageResource(R.drawable.draw_level_24);
                } else if (videoRezolution == 0x02) {
                    ivLevelHd.setImageResource(R.drawable.draw_level_58);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onBusConsumer(Integer type) {
        super.onBusConsumer(type);
        // Event 7001 clears the display flag that the settings long press set to 1.
        if (type == 7001) {
            if (mControlConsumer != null) {
                mControlConsumer.setDisplay(0);
            }
        }
    }

    @Override
    protected void onLevelCorrect(boolean value) {
        super.onLevelCorrect(value);
        // Each boolean becomes a 0/1 flag on the control consumer. The other press callbacks below
        // use the same mapping.
        mControlConsumer.setLevelCorrect(value ? 1 : 0);
    }

    @Override
    protected void onMearthCorrect(boolean value) {
        super.onMearthCorrect(value);
        mControlConsumer.setMearthCorrect(value ? 1 : 0);//开始校准指令
    }

    @Override
    protected void onCancelFunction(boolean value) {
        super.onCancelFunction(value);
        if (mControlConsumer != null) {
            mControlConsumer.setCancelValue(value ? 1 : 0);
        }
    }


    @Override
    protected void onSpeedControl(int progress) {
        super.onSpeedControl(progress);
        mControlConsumer.setSpeedValue(progress);
    }

    @Override
    public void onPressUnlock(boolean value) {
        super.onPressUnlock(value);
        if (mControlConsumer != null) {
            mControlConsumer.setUnlockValue(value ? 1 : 0);
        }
    }

    @Override
    public void onPressFly(boolean value) {
        super.onPressFly(value);
        if (mControlConsumer != null) {
            mControlConsumer.setToflyValue(value ? 1 : 0);
        }
    }

    @Override
    public void onPressLanding(boolean value) {
        super.onPressLanding(value);
        if (mControlConsumer != null) {
            mControlConsumer.setToLandValue(value ? 1 : 0);
        }
    }

    @Override
    public void onPointFly(List<LngLat> list) {
        super.onPointFly(list);
        // All points are reset to unsent, so only acknowledgements for this upload count toward
        // completion.
        mLngLats = list;
        for (LngLat lngLat : mLngLats) {
            lngLat.setSendSuccess(false);
        }
        onSendPoints(mLngLats);
    }

    @Override
    protected void onShootVideo(boolean isShooting) {
        super.onShootVideo(isShooting);
        if (mControlConsumer != null) {
            // The video flag is sent as a pulse: set to 1 here and reset to 0 by
            // NOTIFY_RECORD_VIDEO one second later. isShooting is not used, so start and stop send
            // the same pulse.
            mControlConsumer.setVideoValue(1);
            mHandler.sendEmptyMessageDelayed(NOTIFY_RECORD_VIDEO, 1000);
        }
    }

    @Override
    protected void onVSOllbarChanged(int adjustId, int value) {
        super.onVSOllbarChanged(adjustId, value);
        if (mControlConsumer == null) {
            return;
        }
        // Gimbal values 1 and 2 are passed through and anything else becomes 0. adjustId is not
        // used.
        if (1 == value) {
            mControlConsumer.setPtz_v(1);
        } else if (2 == value) {
            mControlConsumer.setPtz_v(2);
        } else {
            mControlConsumer.setPtz_v(0);
        }
    }

    protected void onSendPoints(List<LngLat> lngLats) {
        // The altitude is read at send time, so a resend from the handler uses whatever height is
        // current at that moment.
        LgPointOnSubscribe mPointOnSubscribe = new LgPointOnSubscribe(lngLats, verticalDistance);
        RxThread.getInstance().createObservable(mPointOnSubscribe).subscribe(mPointObserver);
    }

    @Override
    protected void onPressTurnBack(boolean isSible) {
        super.onPressTurnBack(isSible);
        if (mControlConsumer != null) {
            mControlConsumer.setOneKeyBack(isSible ? 1 : 0);
        }
    }

    @Override
    protected void onHeadless(boolean isHead) {
        super.onHeadless(isHead);
        if (mControlConsumer != null) {
            mControlConsumer.setWutouValue(isHead ? 1 : 0);
        }
    }

    @Override
    public void onPressFollow(boolean isChecked) {
        super.onPressFollow(isChecked);
        // The previous follow stream is disposed before any new subscription, so at most one is
        // active. Unchecking only disposes it.
        RxThread.getInstance().dispose(mFollowDisposable);
        if (isChecked) {
            // The follow consumer sends whatever location onCurrentLocation last gave it.
            mFollowDisposable = RxThread.getInstance().getObservable(0, 200).subscribe(mFollowConsumer);
        }
        if (mControlConsumer != null) {
            mControlConsumer.setFollowValue(isChecked ? 1 : 0);
        }
    }

    @Override
    public void onCurrentLocation(Location location) {
        super.onCurrentLocation(location);
        //跟随模式设置
        if (mFollowConsumer != null) {
            mFollowConsumer.setLocation(location);
        }
    }

    @Override
    public void onPressAround(boolean isChecked) {
        super.onPressAround(isChecked);
        if (isChecked) {
            // A new around subscription replaces the stored one each time the option is checked.
            // Unchecking only clears the around flag on the control consumer.
            LgAroundOnSubscribe mAroundOnSubscribe = new LgAroundOnSubscribe(getAroundRadius(5));
            mAroundDisposable = RxThread.getInstance().createObservable(mAroundOnSubscribe).subscribe();
        }
        if (mControlConsumer != null) {
            mControlConsumer.setAroundValue(isChecked ? 1 : 0);
        }
    }

    @Override
    protected void onPressRocker(boolean isLock) {
        super.onPressRocker(isLock);
        if (mControlConsumer != null) {
            mControlConsumer.setRocker(isLock);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        boolean isSual;
        switch (msg.what) {
            // Second half of the point-flag pulse: the flag is set to 1 once all points are
            // acknowledged and back to 0 one second later.
            case NOTIFY_INIT_POINT_INFO:
                if (mControlConsumer != null) {
                    mControlConsumer.setPointValue(0);
                }
                break;
            case NOTIFY_INIT_POINT_CHANGE:
                isSual = false;
                // mLngLats must be set before this runs; onPointFly sets it before the upload that
                // triggers this check. For example, with 3 points where only 0 and 2 are
                // acknowledged, point 1 is false and the whole list is resent.
                for (int i = 0; i < mLngLats.size(); i++) {
                    if (!mLngLats.get(i).isSendSuccess()) {
                        isSual = true;
                        break;
                    }
                }
                if (isSual) {
                    onSendPoints(mLngLats);
                } else {
                    if (mControlConsumer != null) {
                        mControlConsumer.setPointValue(1);
                    }
                    mHandler.sendEmptyMessageDelayed(NOTIFY_INIT_POINT_INFO, 1000);
                    RxThread.getInstance().dispose(mPointDisposable);
                }
                break;
            case NOTIFY_GUIDE_CALIBRATION_COMPLETE:
                if (mCompleteDialog != null) {
                    mCompleteDialog.dismiss();
                }
                break;
            case NOTIFY_WARNING_DISPLAY:
                // The toggle reschedules itself every 500 ms with no stop condition here, so it
                // overwrites any display value set by the long press.
                isTestData = !isTestData;
                int isTest = isTestData ? 1 : 0;
                if (mControlConsumer != null) {
                    mControlConsumer.setDisplay(isTest);
                }
                mHandler.sendEmptyMessageDelayed(NOTIFY_WARNING_DISPLAY, 500);
                break;
            case NOTIFY_RECORD_VIDEO:
                if (mControlConsumer != null) {
                    mControlConsumer.setVideoValue(0x00);
                }
                break;
        }
    }

    @Override
    protected void onLSPictures(OnPhotographListener mListener) {
        super.onLSPictures(mListener);
        // The watermark uses the last decoded altitude and coordinates, so a photo taken before
        // any 3002 packet shows zeros.
        String content = String.format("altitude:%s [lon:%s,lat:%s]", verticalDistance, lat, lon);
        Watermark watermark = new Watermark();
        watermark.setText(content);
        watermark.setDirection(Watermark.Direction.RIGHT_BOTTOM);//右下角水印
        FunctionHelper.photograph(MediaPixel.P_4K, watermark, mListener);
    }
}
