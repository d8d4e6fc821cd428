/*
 * Turns the drone's binary status packets into screen state, flight logs and calibration prompts,
 * and sends control values back through periodic RxThread streams. onCreate starts the control and
 * extension streams, sends default limits once and registers for firmware-upgrade events;
 * onDestroy disposes the streams and unregisters. data() is the entry point for incoming packets
 * and updates the shared readouts and flags that later packets and the button callbacks read.
 * Button callbacks only store values in the consumers, which pick them up on their own schedule.
 * Waypoint upload is a loop: onPointFly marks every point unsent, each upload run ends in a
 * delayed handler message, and the handler resends until every point has been acknowledged by a
 * 3003 packet.
 */
package com.valdelix.gpspro.activity.control;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;

import com.lxj.xpopup.XPopup;
import com.valdelix.base_map.LngLat;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.constant.Config;
import com.valdelix.gpspro.logs.LoggingData;
import com.valdelix.gpspro.more.MoreType;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.hy.HyExtendConsumer;
import com.valdelix.gpspro.rx.hy.LgHyControlConsumer;
import com.valdelix.gpspro.rx.languang.LgAroundOnSubscribe;
import com.valdelix.gpspro.rx.languang.LgFollowConsumer;
import com.valdelix.gpspro.rx.languang.LgPointConsumer;
import com.valdelix.gpspro.rx.languang.LgPointOnSubscribe;
import com.valdelix.gpspro.rx.languang.LgSettingOnSubscribe;
import com.valdelix.gpspro.setting.layout.FirmwareLayout;
import com.valdelix.gpspro.utils.ByteUtils;
import com.valdelix.gpspro.utils.VUtils;
import com.valdelix.gpspro.view.dialog.CalibrationCompleteDialog;
import com.valdelix.gpspro.view.dialog.CalibrationDialog;
import com.valdelix.gpspro.view.dialog.ProgressDialog;
import com.valdelix.macrochip.mode.LGGetSettingBean;
import com.valdelix.macrochip.mode.LGInfo3BHyBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean;
import com.valdelix.macrochip.mode.LGPlaneHyBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class LanGuangHyActivity extends BaseControlActivity {

    /**
     * Message codes posted on mHandler and handled in onHandleMessage. 3501 drives the waypoint
     * resend loop, 3500 clears the point flag again, 3505 closes the calibration-complete dialog
     * and 3504 closes the firmware progress dialog.
     */
    private final int NOTIFY_INIT_POINT_INFO = 3500,//初始信息
            NOTIFY_INIT_POINT_CHANGE = 3501,    // 继续发送
            NOTIFY_GUIDE_CALIBRATION_COMPLETE = 3505,
            NOTIFY_PROGRESS_DISMISS = 3504;

    //设备信息
    private LGInfo3BHyBean lgInfo3BHyBean;

    /**
     * Built on the two rocker views. The setters in the callbacks below store unlock, takeoff,
     * land, follow, around, point, cancel, speed and headless values here, and the consumer runs
     * on the periodic stream subscribed in onCreate and onBusConsumer.
     */
    private LgHyControlConsumer mControlConsumer;
    /**
     * Replaced when bus value 2002 arrives, and disposed on 2001 and in onDestroy.
     */
    private Disposable mControlDisposable;

    /**
     * Gets the phone's location through onCurrentLocation, but only runs while follow is switched
     * on.
     */
    private LgFollowConsumer mFollowConsumer;
    /**
     * Null while follow is off. It is set in onPressFollow and cleared by onCancelFunction.
     */
    private Disposable mFollowDisposable;

    private LgPointConsumer mPointConsumer;
    /**
     * Assigned by mPointObserver.onSubscribe, so it always refers to the most recent waypoint
     * upload run.
     */
    private Disposable mPointDisposable;

    /**
     * One-shot stream that sends the default height and distance limits from onCreate.
     */
    private Disposable mSettingDisposable;

    /**
     * Latest values from a 3002 packet. verticalDistance is also the altitude handed to each
     * waypoint upload.
     */
    private float verticalSpeed, levelSpeed, verticalDistance, levelDistance;

    //航点列表
    private List<LngLat> mLngLats;
    /**
     * Edge detector for the drone's photo flag. It becomes true when Photo is 0, so a run of
     * packets with Photo 1 fires only one shot.
     */
    private boolean isPhoto;
    /**
     * Carries the obstacle switch and obstacle result, and runs on a stream with period argument
     * 100.
     */
    private HyExtendConsumer mExtendConsumer;
    private Disposable mExtendDisposable;
    /**
     * Camera counter from the previous packet. It starts at 0, so the first packet with a non-zero
     * Camera value already counts as a change.
     */
    private int cameraTag = 0;
    /**
     * Latched by the first low-battery packet so lowBattery() runs once. While it is set, the
     * cancel button stays hidden in return mode.
     */
    private boolean isLowBat = false;
    /**
     * Around-radius upload started by onPressAround. It is null when no upload is running.
     */
    private Disposable mAroundDisposable;

    //升级进度弹窗
    private ProgressDialog mProgressDialog;
    //校准弹窗
    private CalibrationDialog mCalibrationDialog, mCalibrationDialog1, mCalibrationDialog2;
    /**
     * Shared by the level and compass completion prompts, and closed by
     * NOTIFY_GUIDE_CALIBRATION_COMPLETE.
     */
    private CalibrationCompleteDialog mCompleteDialog;
    //地磁干扰警告
    private boolean isMagInterference = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mControlConsumer = new LgHyControlConsumer(rockerLeft, rockerRight);
        mControlDisposable = RxThread.getInstance().getObservable(0,  20).subscribe(mControlConsumer);

        mFollowConsumer = new LgFollowConsumer();

        mExtendConsumer = new HyExtendConsumer();
        mExtendDisposable = RxThread.getInstance().getObservable(0,  100).subscribe(mExtendConsumer);

        onSendSettingData();
        // Registered on the application so firmware events reach this screen. It is set back to
        // null in onDestroy so the application stops pointing at a finished activity.
        MyApplication.setUpgradeListener(upgradeListener);
    }

    /**
     * 发送设置界面的默认参数设置
     */
    private void onSendSettingData() {
        // The bean only carries the two limits; of its fields, only height and distance (600 and
        // 600) are passed to the subscribe. The stream is subscribed without an observer, so what
        // it emits is ignored.
        SettingBean bean = new SettingBean();
        bean.setBeginner(true);
        bean.setDistance(600);
        bean.setHeight(600);
        LgSettingOnSubscribe subscribe = new LgSettingOnSubscribe(bean.getHeight(), bean.getDistance());
        mSettingDisposable = RxThread.getInstance().createObservable(subscribe).subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every stream this activity opened, including the follow, around and point
        // streams that may still be running when the screen closes.
        RxThread.getInstance().dispose(mControlDisposable);
        RxThread.getInstance().dispose(mExtendDisposable);
        RxThread.getInstance().dispose(mPointDisposable);
        RxThread.getInstance().dispose(mFollowDisposable);
        RxThread.getInstance().dispose(mAroundDisposable);
        RxThread.getInstance().dispose(mSettingDisposable);
        MyApplication.setUpgradeListener(null);
    }

    /**
     * Each cmd value selects a decoder for one packet type. 3000 and 3002 update the display and
     * the logs, 3003 acknowledges a waypoint, 3004 echoes settings, and 3005 and 3006 update the
     * interference flag and the 3B info bean.
     */
    @Override
    public void data(int cmd, byte[] data) {
        super.data(cmd, data);
        switch (cmd) {
            case 3000: //设备信息
                LGPlaneHyBean lgPlaneHyBean = LGDataUtils.convertGetPlaneHyInfo(data);
                // Created on first use so the battery branch below can read BatPer before any 3006
                // packet has arrived.
                if (lgInfo3BHyBean == null) lgInfo3BHyBean = new LGInfo3BHyBean();
                // Read further down to choose between the GPS and indoor mode tips.
                isGpsMode = lgPlaneHyBean.GpsFine == 1;

                //电池
                if(MyApplication.lgDroneType.equals("HC7277FX") ||
                        MyApplication.lgDroneType.equals("HC7577FX") ||
                        MyApplication.lgDroneType.equals("HC7590FX") ||
                        MyApplication.lgDroneType.equals("TQM101FX") ||
                        MyApplication.lgDroneType.equals("TQM102FX")){
                    // For the five drone-type strings listed above, the battery level comes from
                    // this packet's BatVal. For example, 85 gives level 4 and 10 gives level 0.
                    if (lgPlaneHyBean.BatVal > 95) {
                        ivElectricity.setImageLevel(5);
                    } else if (lgPlaneHyBean.BatVal < 95 && lgPlaneHyBean.BatVal > 80) {
                        ivElectricity.setImageLevel(4);
                    } else if (lgPlaneHyBean.BatVal < 80 && lgPlaneHyBean.BatVal > 60) {
                        ivElectricity.setImageLevel(3);
                    } else if (lgPlaneHyBean.BatVal < 60 && lgPlaneHyBean.BatVal > 40) {
                        ivElectricity.setImageLevel(2);
                    } else if (lgPlaneHyBean.BatVal < 40 && lgPlaneHyBean.BatVal > 20) {
                        ivElectricity.setImageLevel(1);
                    } else if (lgPlaneHyBean.BatVal < 20) {
                        ivElectricity.setImageLevel(0);
                    }
                }else{
                    // Every other drone type uses BatPer from the bean last filled by a 3006
                    // packet. For example, BatPer 50 gives level 2.
                    if (lgInfo3BHyBean.BatPer > 95) {
                        ivElectricity.setImageLevel(5);
                    } else if (lgInfo3BHyBean.BatPer < 95 && lgInfo3BHyBean.BatPer > 80) {
                        ivElectricity.setImageLevel(4);
                    } else if (lgInfo3BHyBean.BatPer < 80 && lgInfo3BHyBean.BatPer > 60) {
                        ivElectricity.setImageLevel(3);
                    } else if (lgInfo3BHyBean.BatPer < 60 && lgInfo3BHyBean.BatPer > 40) {
                        ivElectricity.setImageLevel(2);
                    } else if (lgInfo3BHyBean.BatPer < 40 && lgInfo3BHyBean.BatPer > 20) {
                        ivElectricity.setImageLevel(1);
                    } else if (lgInfo3BHyBean.BatPer < 20) {
                        ivElectricity.setImageLevel(0);
                    }
                }


                //卫星
                int gpsNumber = lgPlaneHyBean.GpsNum;

                // Satellite icon buckets: 0 gives 0, 1–5 give 1, 6–11 give 2, 12–17 give 3, 18–23
                // give 4, and 24 or more give 5. For example, 14 satellites give level 3.
                if (gpsNumber == 0)
                    ivLevelMoon.setImageLevel(0);
                else if (gpsNumber < 6)
                    ivLevelMoon.setImageLevel(1);
                else if (gpsNumber < 12)
                    ivLevelMoon.setImageLevel(2);
                else if (gpsNumber < 18)
                    ivLevelMoon.setImageLevel(3);
                else if (gpsNumber < 24)
                    ivLevelMoon.setImageLevel(4);
                else ivLevelMoon.setImageLevel(5);

                // Only the number shown and logged is capped, after the icon level is chosen. 22
                // satellites show "19" with icon level 4.
                if (gpsNumber >= 19) gpsNumber = 19;
                tvLevelNumber.setText(String.valueOf(gpsNumber));
                // The log always records BatVal, even for drone types whose icon uses BatPer.
                LoggingData.writeGPSinfo(gpsNumber, lgPlaneHyBean.BatVal);


                //拍照
                if (lgPlaneHyBean.Photo == 1 && !isShoot && isPhoto) {
                    // The drone's photo flag fires a shot only when the app is not already
                    // shooting and isPhoto is armed. It switches to photo mode, clicks the shutter
                    // once, then disarms until Photo goes back to 0.
                    isShootSwitch = false;
                    switchShoot(false);
                    btnShoot.callOnClick();
                    isPhoto = false;
                }
                // Re-arms the photo trigger for the next time Photo becomes 1.
                if(lgPlaneHyBean.Photo == 0){
                    isPhoto = true;
                }
                // A change in the Camera counter clicks the shoot button. If VideoOn is 1, it
                // first switches to video. For example, with cameraTag 0 and a packet with Camera
                // 1 and VideoOn 1, the app switches to video, clicks, and stores 1.
                if (cameraTag != lgPlaneHyBean.Camera) {
                    if (lgPlaneHyBean.VideoOn == 1) {
                        isShootSwitch = true;
                        switchShoot(true);
                        btnShoot.callOnClick();
                    } else{
                        btnShoot.callOnClick();
                    }
                    cameraTag = lgPlaneHyBean.Camera;
                }

                //模式显示 如果有干扰优先显示。
                if (isMagInterference) {
                    // The tip is chosen in priority order: magnetic interference, then FlyMode 1
                    // to 4, then Takeoff, then AutoLand, and last the GPS or indoor mode. Each
                    // branch logs its own state code.
                    LoggingData.writeState(8);
                    tvTip.setText(R.string.Geomagnetic_interference);

                }else if (lgPlaneHyBean.FlyMode == 1) {
                    tvTip.setText(getString(R.string.turn_back_mode));
                    LoggingData.writeState(7);
                    // In return mode the cancel button is shown only if no low-battery alert has
                    // fired yet.
                    if(!isLowBat)
                        setBtnCancelShow(true);
                } else if (lgPlaneHyBean.FlyMode == 2) {
                    LoggingData.writeState(4);
                    tvTip.setText(R.string.follow_mode);
                    setBtnCancelShow(true);
                } else if (lgPlaneHyBean.FlyMode == 3) {
                    LoggingData.writeState(6);
                    tvTip.setText(R.string.around_mode);
                    setBtnCancelShow(true);
                } else if (lgPlaneHyBean.FlyMode == 4) {
                    LoggingData.writeState(5);
                    tvTip.setText(getString(R.string.point_mode));
                    setBtnCancelShow(true);
                }  else if (lgPlaneHyBean.Takeoff == 1) {
                    LoggingData.writeState(0);
                    tvTip.setText(R.string.fly_mode);
                    // During takeoff the fly state is set to false and the cancel button is
                    // hidden.
                    setFlyState(false);
                    setBtnCancelShow(false);
                } else if (lgPlaneHyBean.AutoLand == 1) {
                    LoggingData.writeState(1);
                    tvTip.setText(R.string.land_mode);
                    setBtnCancelShow(false);
                } else {
                    setBtnCancelShow(false);
                    // The GPS or indoor choice is also pushed to the more-options popup.
                    if (isGpsMode) {
                        tvTip.setText(R.string.gps_mode);
                        mMorePopupView.setGps(true);
                    } else {
                        tvTip.setText(R.string.indoor_mode);
                        mMorePopupView.setGps(false);
                    }
                }

                //飞行记录
                if (lgPlaneHyBean.Armed == 1) {
                    // 开始记录
                    initFlightRecord();
                } else {
                    // 结束记录
                    setFlyState(true);
                    // Runs on every packet where Armed is not 1, after setFlyState(true). On armed
                    // packets initFlightRecord is called instead, again on every packet.
                    onSaveFlightRecord();
                }
                //低电量
                if(lgPlaneHyBean.LowBat > 0 && !isLowBat){
                    // lowBattery() runs only on the first packet with LowBat above 0, because
                    // isLowBat latches after it.
                    lowBattery();
                    isLowBat = true;
                }
                // State 9 is logged on every packet with low battery, not just the first.
                if(lgPlaneHyBean.LowBat > 0){
                    LoggingData.writeState(9);
                }


                //一键返航、跟随、环绕、点飞
                VUtils.setStatus(lgPlaneHyBean.FlyMode == 1, btnTurnBack);
                // The popup toggles follow the drone on every packet: unlock while Armed is
                // non-zero, and around, point and follow while FlyMode is 3, 4 and 2.
                if(mMorePopupView != null){
                    mMorePopupView.setUiSelected(MoreType.UNLOCK, lgPlaneHyBean.Armed != 0);
                    mMorePopupView.setUiSelected(MoreType.AROUND, lgPlaneHyBean.FlyMode == 3);
                    mMorePopupView.setUiSelected(MoreType.POINT, lgPlaneHyBean.FlyMode == 4);
                    mMorePopupView.setUiSelected(MoreType.FOLLOW, lgPlaneHyBean.FlyMode == 2);
                }

                //水平校准
                if(!MyApplication.lgDroneType.equals("ZCZ210FX") &&
                        !MyApplication.lgDroneType.equals("ZC001R0P")){
                    // For most drone types, InsCalib 0 means level calibration is needed, so the
                    // type-3 dialog is shown. Once the flag changes and that dialog exists, it is
                    // dismissed, set to null, and a type-1 completion dialog is shown and closed
                    // after 3000 ms.
                    if (lgPlaneHyBean.InsCalib == 0) {
                        if (mCalibrationDialog2 == null) {
                            mCalibrationDialog2 = new CalibrationDialog(this, 3);
                        }
                        mCalibrationDialog2.show();
                    }else{
                        if(mCalibrationDialog2 != null){
                            mCalibrationDialog2.dismiss();
                            mCalibrationDialog2 = null;
                            mCompleteDialog = new CalibrationCompleteDialog(this, 1);
                            mCompleteDialog.show();
                            // The null check on mCalibrationDialog2 limits the completion prompt
                            // to the packet where calibration ends, not every later packet.
                            mHandler.sendEmptyMessageDelayed(NOTIFY_GUIDE_CALIBRATION_COMPLETE, 3000);
                        }
                    }
                }else{
                    // For the two drone-type strings checked above, the meaning is inverted:
                    // InsCalib 1 shows the dialog and any other value ends it.
                    if (lgPlaneHyBean.InsCalib == 1) {
                        if (mCalibrationDialog2 == null) {
                            mCalibrationDialog2 = new CalibrationDialog(this, 3);
                        }
                        mCalibrationDialog2.show();
                    }else{
                        if(mCalibrationDialog2 != null){
                            mCalibrationDialog2.dismiss();
                            mCalibrationDialog2 = null;
                            mCompleteDialog = new CalibrationCompleteDialog(this, 1);
                            mCompleteDialog.show();
                            mHandler.sendEmptyMessageDelayed(NOTIFY_GUIDE_CALIBRATION_COMPLETE, 3000);
                        }
                    }
                }

                // The raw calibration flags are logged before the compass dialogs are updated.
                LoggingData.writeCalibrationInfo(lgPlaneHyBean.InsCalib, lgPlaneHyBean.MagXYCalib, lgPlaneHyBean.MagZCalib);
                //水平校准
                if(lgPlaneHyBean.MagXYCalib == 0){
                    // XY compass calibration uses dialog type 1. When the flag clears, that dialog
                    // is closed with no completion prompt.
                    if (mCalibrationDialog == null) {
                        mCalibrationDialog = new CalibrationDialog(this, 1);
                    }
                    mCalibrationDialog.show();
                }else{
                    if(mCalibrationDialog != null){
                        mCalibrationDialog.dismiss();
                        mCalibrationDialog = null;
                    }
                }
                ///垂直校准
                if(lgPlaneHyBean.MagZCalib == 0){
                    // Z compass calibration uses dialog type 2. When the flag clears, a type-0
                    // completion dialog is shown and closed after 4000 ms.
                    if (mCalibrationDialog1 == null) {
                        mCalibrationDialog1 = new CalibrationDialog(this, 2);
                    }
                    mCalibrationDialog1.show();
                }else{
                    if(mCalibrationDialog1 != null){
                        mCalibrationDialog1.dismiss();
                        mCalibrationDialog1 = null;
                        mCompleteDialog = new CalibrationCompleteDialog(this, 0);
                        mCompleteDialog.show();
                        mHandler.sendEmptyMessageDelayed(NOTIFY_GUIDE_CALIBRATION_COMPLETE, 4000);
                    }
                }

                //飞行指南针
                mPlaneAngle = lgPlaneHyBean.AttitudeYaw;

                //传感器初始化状态
                LoggingData.writeFaultInfo(13, lgPlaneHyBean.InsInitOk);
                // The init flags from the line above through here are logged under fault ids
                // 13–17, and the attitude below under angle ids 10–12.
                LoggingData.writeFaultInfo(14, lgPlaneHyBean.BaroInitOk);
                LoggingData.writeFaultInfo(15, lgPlaneHyBean.MagInitOk);
                LoggingData.writeFaultInfo(16, lgPlaneHyBean.GpsInitOk);
                LoggingData.writeFaultInfo(17, lgPlaneHyBean.FlowInitOk);
                LoggingData.writeAngleInfo(10, lgPlaneHyBean.AttitudeRoll);
                LoggingData.writeAngleInfo(11, lgPlaneHyBean.AttitudePitch);
                LoggingData.writeAngleInfo(12, lgPlaneHyBean.AttitudeYaw);
                break;
            case 3001:
                int receiveOk = LGDataUtils.convertGetCycle(data).ReceiveOk;
                break;
            case 3003://返回航迹点
                // Acknowledges one waypoint: PointNum indexes mLngLats and marks that point as
                // sent for the resend loop. Before any point flight, mLngLats is null and
                // acknowledgements are ignored.
                int pointNum = LGDataUtils.convertGetFlyLine(data).PointNum;
                if (mLngLats != null) {
                    mLngLats.get(pointNum).setSendSuccess(true);
                }
                break;
            case 3002: // 获取飞行器GPS信息
                LGPlaneGpsBean info3ugps = LGDataUtils.convertGetPlaneGpsInfo(data);
                // Created on first use so the Distance read below has an object before any 3006
                // packet.
                if (lgInfo3BHyBean == null) lgInfo3BHyBean = new LGInfo3BHyBean();

                // Coordinates arrive as integers scaled by 10^7. For example, 1234567890 becomes
                // about 123.45679.
                float lat = info3ugps.AirplaneLat / 10000000f;
                float lon = info3ugps.AirplaneLon / 10000000f;

                // The map marker moves only when both coordinates are non-zero and the map is
                // ready and visible. The log and the last location are still updated below.
                if (lon != 0 && lat != 0) {
                    if (mMapview.isReady() && ViewUtils.isVisible(mMapview)) {
                        mMapview.getBaseMap().setDroneLocation(lon, lat, mPlaneAngle);
                    }
                }

                LoggingData.writeLocation(lat, lon, mPlaneAngle);
                setLastLocation(lon, lat);

                // Altitude carries an offset of 1000 and a scale of 10. 1250 gives (250)/10 = 25,
                // and 995 gives -0.5, which the short cast truncates to 0.
                int altitude = (short) ((info3ugps.Altitude - 1000) / 10f);

                verticalDistance = altitude;
                tvVertical.setText(String.format("H:%s", ByteUtils.getFloatToString(verticalDistance)));
                // Distance comes from the 3B bean, not from this packet. It is shown raw but
                // logged divided by 10, so 350 shows as 350 and logs as 35.
                levelDistance = lgInfo3BHyBean.Distance;
                tvLevel.setText(String.format("D:%s", ByteUtils.getFloatToString(levelDistance)));
                // Velocity and Speed are both scaled by 10. For example, 45 becomes 4.5.
                verticalSpeed = info3ugps.Velocity / 10f;
                tvSpeedVertical.setText(String.format("DS:%s", ByteUtils.getFloatToString(verticalSpeed)));
                levelSpeed = info3ugps.Speed / 10f;
                tvSpeedLevel.setText(String.format("VS:%s", ByteUtils.getFloatToString(levelSpeed)));

                LoggingData.writeDistance(levelDistance / 10, verticalDistance, levelSpeed, verticalSpeed);

                // The flight record only keeps maximum values. If it holds speed 6.0 and this
                // packet gives 4.5, the record stays at 6.0.
                if(mRecordBean != null){
                    if(levelSpeed > mRecordBean.getSpeed()){
                        mRecordBean.setSpeed(levelSpeed);
                    }
                    if(verticalDistance > mRecordBean.getAltitude()){
                        mRecordBean.setAltitude(verticalDistance);
                    }
                    if(levelDistance > mRecordBean.getMileage()){
                        mRecordBean.setMileage(levelDistance);
                    }
                }
                break;
            case 3004: // 设置回显
                LGGetSettingBean lgGetSettingBean = LGDataUtils.convertGetSetInfo(data);
                LogUtils.d(lgGetSettingBean.Maxdistance, lgGetSettingBean.Maxhigh);
                // With the settings popup closed, this returns from data() altogether, so the
                // firmware version below is not updated.
                if(mSettingPopupView == null) return;
                mSettingPopupView.setNotifyStatus(4, null);
                // The first eight raw bytes are read as the firmware version name using the
                // platform default charset, so the packet must hold at least eight bytes.
                Config.FIRMWARE_CURRENT_VERSION_NAME = new String(new byte[]{data[0], data[1], data[2], data[3], data[4], data[5], data[6], data[7]});
                break;
            case 3005:
                // Sets the interference flag at 120 or above. It only shows as the tip on the next
                // 3000 packet.
                isMagInterference = LGDataUtils.convertGetHyInfo3(data).MagInterference >= 120;
                break;
            case 3006: // 设备信息
                // Replaces the whole bean, which feeds the battery fallback and the distance
                // readout.
                lgInfo3BHyBean = LGDataUtils.convertGetHyInfo3B(data);
                isMagInterference = lgInfo3BHyBean.MagInterference >= 120;
                break;
        }

    }


    @Override
    protected void onBusConsumer(Integer value){
        super.onBusConsumer(value);
        switch (value) {
            // 2001 stops the control stream and 2002 restarts it with the same consumer, so values
            // stored in the consumer survive the pause.
            case 2001:
                RxThread.getInstance().dispose(mControlDisposable);
                break;
            case 2002:
                mControlDisposable = RxThread.getInstance().getObservable(0, 20).subscribe(mControlConsumer);
                break;
        }
    }

    /**
     * 障碍物开关
     * @param checked
     */
    @Override
    public void onObstacleSwitch(boolean checked) {
        super.onObstacleSwitch(checked);
        // Forwarded to the extension consumer, which is subscribed with period argument 100.
        if(mExtendConsumer != null){
            mExtendConsumer.setObstacle(checked);
        }
    }

    /**
     * 障碍物检测结果
     * @param obstacleResult
     */
    @Override
    public void onObstacleResult(int obstacleResult) {
        super.onObstacleResult(obstacleResult);
        if(mExtendConsumer != null){
            mExtendConsumer.setObstacleResult(obstacleResult);
        }
    }

    /**
     * 无头模式
     *
     * @param isHead
     */
    @Override
    protected void onHeadless(boolean isHead) {
        super.onHeadless(isHead);
        // Headless mode is sent as 1 when on and 0 when off.
        if(mControlConsumer != null)
        mControlConsumer.setWutouValue(isHead ? 1 : 0);
    }

    /**
     * 水平校正
     *
     * @param ischecked
     */
    @Override
    protected void onLevelCorrect(boolean ischecked) {
        super.onLevelCorrect(ischecked);
        // Sent to the control consumer as 1 when checked and 0 when not.
        mControlConsumer.setLevelCorrect(ischecked ? 1 : 0);
    }

    /**
     * 指南针校正
     *
     * @param ischecked
     */
    @Override
    protected void onMearthCorrect(boolean ischecked) {
        super.onMearthCorrect(ischecked);
        mControlConsumer.setMearthCorrect(ischecked ? 1 : 0);
    }

    /**
     * 升降值调节
     *
     * @param tag
     * @param progress
     */
    @Override
    protected void onVSOllbarChanged(int tag, int progress) {
        super.onVSOllbarChanged(tag, progress);
        if(mControlConsumer == null) return;
        // Only progress values 1 and 2 pass through; anything else is sent as 0. For example, 3 is
        // sent as 0.
        if(1 == progress){
            mControlConsumer.setPtz_v(1);
        }else if(2 == progress){
            mControlConsumer.setPtz_v(2);
        }else{
            mControlConsumer.setPtz_v(0);
        }
    }

    /**
     * 速度调节
     *
     * @param speed
     */
    @Override
    protected void onSpeedControl(int speed) {
        super.onSpeedControl(speed);
        if(mControlConsumer == null) return;
        mControlConsumer.setSpeedValue(speed);
    }

    /**
     * 取消当前功能
     *
     * @param isCheck
     */
    @Override
    protected void onCancelFunction(boolean isCheck) {
        // Cancel sets the cancel value and stops the follow and around streams. Each disposable is
        // set to null so later checks see that nothing is running. A waypoint upload already in
        // progress is not stopped here.
        super.onCancelFunction(isCheck);
        if(mControlConsumer != null)
            mControlConsumer.setCancelValue(isCheck ? 1 : 0);

        if(mFollowDisposable != null){
            RxThread.getInstance().dispose(mFollowDisposable);
            mFollowDisposable = null;
        }
        if(mAroundDisposable != null){
            RxThread.getInstance().dispose(mAroundDisposable);
            mAroundDisposable = null;
        }
    }

    @Override
    public void onPressUnlock(boolean ischecked) {
        super.onPressUnlock(ischecked);
        if(mControlConsumer != null)
            mControlConsumer.setUnlockValue(ischecked ? 1 : 0);
    }

    @Override
    public void onPressFly(boolean ischecked) {
        super.onPressFly(ischecked);
        if(mControlConsumer != null)
        mControlConsumer.setToflyValue(ischecked ? 1 : 0);
    }

    @Override
    public void onPressLanding(boolean ischecked) {
        super.onPressLanding(ischecked);
        if(mControlConsumer != null)
        mControlConsumer.setToLandValue(ischecked ? 1 : 0);
    }

    @Override
    public void onPointFly(List<LngLat> list){
        super.onPointFly(list);

        // The list is stored by reference, so the acknowledgements from 3003 packets mark these
        // same objects.
        this.mLngLats = list;
        //初始设置为没有发送
        for (LngLat lngLat : list) {
            lngLat.setSendSuccess(false);
        }
        //初次进行发送
        onSendPoints(mLngLats);
    }

    protected void onSendPoints(List<LngLat> list) {
        // The current altitude is read when each upload starts, so a resend uses the altitude at
        // that moment.
        LgPointOnSubscribe subscribe = new LgPointOnSubscribe(list, verticalDistance);
        // Every upload, including resends, reports to the same mPointObserver.
        RxThread.getInstance().createObservable(subscribe).subscribe(mPointObserver);
    }

    /**
     * 一键返航
     *
     * @param ischecked
     */
    @Override
    protected void onPressTurnBack(boolean ischecked) {
        super.onPressTurnBack(ischecked);
        if(mControlConsumer != null)
        mControlConsumer.setOneKeyBack(ischecked ? 1 : 0);
    }

    @Override
    public void onPressFollow(boolean ischeced) {
        super.onPressFollow(ischeced);
        // The previous follow stream is disposed first so switching follow on twice does not leave
        // two streams running. The stream uses period argument 200.
        RxThread.getInstance().dispose(mFollowDisposable);
        if(ischeced){
            mFollowDisposable = RxThread.getInstance().getObservable(0,  200).subscribe(mFollowConsumer);
        }
        if(mControlConsumer != null)
        mControlConsumer.setFollowValue(ischeced ? 1 : 0);

    }

    /**
     * 当前定位
     *
     * @param location
     */
    @Override
    public void onCurrentLocation(Location location) {
        super.onCurrentLocation(location);
        // The location is stored even while follow is off, so a newly started follow stream has a
        // recent fix.
        if(mFollowConsumer != null)
        mFollowConsumer.setLocation(location);
    }

    /**
     * 环绕
     *
     * @param ischeced
     */
    @Override
    public void onPressAround(boolean ischeced) {
        super.onPressAround(ischeced);
        if(ischeced){
            // Switching around off here only clears the control value. The radius stream itself is
            // disposed by onCancelFunction or onDestroy.
            LgAroundOnSubscribe subscribe = new LgAroundOnSubscribe(getAroundRadius(5));
            mAroundDisposable = RxThread.getInstance().createObservable(subscribe).subscribe();
        }
        if(mControlConsumer != null)
        mControlConsumer.setAroundValue(ischeced ? 1 : 0);

    }

    /**
     * 摇杆
     *
     * @param isEnable
     */
    @Override
    protected void onPressRocker(boolean isEnable) {
        super.onPressRocker(isEnable);
        if(mControlConsumer != null)
        mControlConsumer.setRocker(isEnable);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what){
            // Resend loop: if any waypoint is still unsent, the whole list is uploaded again.
            // Otherwise the point value is set to 1 and reset after 1000 ms. For example, with 3
            // points and acknowledgements for 0 and 2, point 1 triggers a resend.
            case NOTIFY_INIT_POINT_CHANGE:
                boolean continueSend = false;
                // mLngLats is set at this point, because this message is only posted after an
                // upload started from onPointFly has completed.
                for (int i = 0; i < mLngLats.size(); i++) {
                    if (!mLngLats.get(i).isSendSuccess()) {
                        continueSend = true;
                        break;
                    }
                }
                if (continueSend) {
                    onSendPoints(mLngLats);
                } else {
                    if(mControlConsumer != null)
                    mControlConsumer.setPointValue(1);
                    mHandler.sendEmptyMessageDelayed(NOTIFY_INIT_POINT_INFO, 1000);
                    RxThread.getInstance().dispose(mPointDisposable);
                }
                break;
            case NOTIFY_INIT_POINT_INFO:
                // Ends the one-second pulse of the point value started above.
                if(mControlConsumer != null)
                mControlConsumer.setPointValue(0);
                break;
            case NOTIFY_PROGRESS_DISMISS:
                // Closes the progress dialog once onFinished or onNoFirmware has shown its final
                // message for one second.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                break;
            case NOTIFY_GUIDE_CALIBRATION_COMPLETE:
                if(mCompleteDialog != null){
                    mCompleteDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Only onComplete moves the loop forward. onNext and onError do nothing, so an upload that
     * errors schedules no resend.
     */
    Observer<Integer> mPointObserver = new Observer<Integer>() {
        @Override
        public void onSubscribe(Disposable d) {
            mPointDisposable = d;
        }

        @Override
        public void onNext(Integer value) {

        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
            // The upload handle is released and the acknowledgements are checked after 200 ms,
            // leaving time for 3003 packets to arrive.
            RxThread.getInstance().dispose(mPointDisposable);
            mHandler.sendEmptyMessageDelayed(NOTIFY_INIT_POINT_CHANGE, 200);
        }
    };

    /**
     * 固件升级监听器
     */
    FirmwareLayout.UpgradeListener upgradeListener = new FirmwareLayout.UpgradeListener() {

        // Each upgrade start builds a new progress dialog that ignores touches outside it, so it
        // stays up until the handler closes it.
        @Override
        public void onBegin() {
            mProgressDialog = (ProgressDialog)new XPopup.Builder(getContext())
                    .hasShadowBg(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(new ProgressDialog(getContext()));
            mProgressDialog.setMessage(getString(R.string.start_upgrading_firmware));
            mProgressDialog.show();
        }

        @Override
        public void onFinished() {
            // The null check covers an onFinished call without an earlier onBegin. The dialog
            // closes 1000 ms after the success message.
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(getString(R.string.firmware_upgrade_successful));
                mHandler.sendEmptyMessageDelayed(NOTIFY_PROGRESS_DISMISS, 1000);
            }
        }

        @Override
        public void onNoFirmware() {
            // Same flow as onFinished, but it shows the no-firmware message before closing.
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(getString(R.string.no_firmware));
                mHandler.sendEmptyMessageDelayed(NOTIFY_PROGRESS_DISMISS, 1000);
            }
        }
    };
}
