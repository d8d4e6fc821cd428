/*
 * Runs a remote-control screen over a live camera view. The on-screen rockers, the trim buttons
 * and the toggles in a popup menu write into fields of this activity, and a background
 * SendHuiYuanThread reads those fields about every 30 ms to build a 20-byte packet that it sends
 * with MyApplication.writeUDPCmd. Decoded frames arrive in onUpdateFrame and go to a TrackThread
 * for target following and to a GesOnSubscribe for hand-gesture shooting. Their results come back
 * as messages on myHandler, which also runs the welcome fade, the countdowns, the watchdogs and
 * the timed flag resets. Board status and remote keys reach data() through AnalysisListener and
 * drive the battery icon and photo or video capture. The one-shot command flags are set by a click
 * and cleared by a delayed handler message about one second later, so the sender carries them in a
 * run of consecutive packets.
 */
package com.valdelix.gpspro.activity.control;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdelix.baselibrary.widgets.MultiTouchGestureDetector;
import com.jakewharton.rxbinding2.view.RxView;
import com.lxj.xpopup.XPopup;
import com.bravetra.activity.MediaActivity;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.BasePlayActivity;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.SwitchType;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.GravityUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.SoundPoolUtil;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.HeliwayRockerView;
import com.valdelix.baselibrary.widgets.RockerGroupView;
import com.valdelix.baselibrary.widgets.TrackView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.bean.TrackResultBean;
import com.valdelix.gpspro.helper.FilterTypeHelper;
import com.valdelix.gpspro.logs.LoggingData;
import com.valdelix.gpspro.more.MoreNormalBean;
import com.valdelix.gpspro.more.MoreNormalType;
import com.valdelix.gpspro.more.MorePopupNormalView;
import com.valdelix.gpspro.music.EditModeView;
import com.valdelix.gpspro.rx.RxBus;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.camera.CameraConsumser;
import com.valdelix.gpspro.rx.gesture.GesOnSubscribe;
import com.valdelix.gpspro.setting.SettingPopupView;
import com.valdelix.gpspro.thread.TrackCalculationThread;
import com.valdelix.gpspro.thread.TrackThread;
import com.valdelix.gpspro.utils.ByteUtils;
import com.valdelix.baselibrary.utils.ScreenUtils;
import com.valdelix.gpspro.utils.SharePreferenceHelp;
import com.valdelix.gpspro.utils.VUtils;
import com.valdelix.gpspro.view.FollowView;
import com.valdelix.gpspro.view.ShootButton;
import com.valdelix.gpspro.view.dialog.FilterDialog;
import com.valdelix.gpspro.view.dialog.SlidePopupView;
import com.valdelix.gpspro.view.dialog.ZoomDialog;
import com.valdelix.macrochip.sdk.JNIManage;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements AnalysisListener so board messages arrive in data(). It also implements
 * RockerGroupView.OnRockerGroupTouchListener so both rockers report presses to onTouch. All
 * control state lives in fields of this activity that the UI thread writes and the send thread
 * reads.
 */
public class ControlNormalActivity extends BasePlayActivity implements AnalysisListener, RockerGroupView.OnRockerGroupTouchListener {
    @BindView(R.id.rocker_left)
    HeliwayRockerView rockerLeft;
    @BindView(R.id.btn_stop)
    CustomButton shopBtn;
    @BindView(R.id.chronometer_record)
    Chronometer mChronometerRecord;
    @BindView(R.id.iv_electricity)
    ImageView ivElectricity;
    @BindView(R.id.rocker_right)
    HeliwayRockerView rockerRight;
    @BindView(R.id.left_img)
    RelativeLayout leftImg;
    @BindView(R.id.right_img)
    RelativeLayout rightImg;
    @BindView(R.id.trim_left_btn)
    CustomButton trimLeftBtn;
    @BindView(R.id.trim_right_btn)
    CustomButton trimRightBtn;
    @BindView(R.id.trim_layout)
    RelativeLayout trimLayout;
    @BindView(R.id.btn_shoot)
    ShootButton btnShoot;
    @BindView(R.id.trim_backward_btn)
    CustomButton trimBackwardBtn;
    @BindView(R.id.trim_forward_btn)
    CustomButton trimForwardBtn;
    @BindView(R.id.track_fly_tv)
    TrackView trackFlyTv;
    @BindView(R.id.btn_filter)
    CustomButton btnFilter;
    @BindView(R.id.iv_level_hd)
    ImageView ivLevelHd;
    @BindView(R.id.btn_follow)
    CustomButton trackBtn;
    @BindView(R.id.btn_follow_go)
    CustomButton trackGoBtn;
    @BindView(R.id.trim_btn)
    CustomButton trimBtn;
    @BindView(R.id.tv_picture_anim)
    TextView tvPictureAnim;
    @BindView(R.id.hand_count_down_tv)
    TextView handCountDownTv;
    @BindView(R.id.btn_zoom)
    CustomButton btnZoom;
    @BindView(R.id.btn_fly)
    CustomButton flyBtn;
    @BindView(R.id.btn_shoot_switch)
    CustomButton btnShootSwitch;
    @BindView(R.id.btn_media)
    CustomButton btnMedia;
    @BindView(R.id.ges_control)
    ImageView gesControl;
    @BindView(R.id.zoom_dialog)
    ZoomDialog zoomDialog;
    @BindView(R.id.rocker_layout)
    LinearLayout rockerLayout;
    @BindView(R.id.btn_cali)
    CustomButton caliBtn;
    @BindView(R.id.filter_dialog)
    FilterDialog filterDialog;
    @BindView(R.id.tv_tip)
    TextView tvTip;

    /**
     * Set by btn_shoot_switch, by gesture results and by remote record keys. onShootCallBack reads
     * it to choose between recording and taking a photo.
     */
    protected boolean isShootSwitch = false; //false:Photo, true:Video
    /**
     * The filter and camera-zoom modes exclude each other. Turning either one on disables the
     * other's button until it is turned off again.
     */
    protected boolean isFilter = false;
    protected boolean isCameraZoom = false;
    /**
     * Pan offsets built up by the pinch listener. They are reset to 0 whenever zoom mode is
     * toggled.
     */
    private float mOffsetX = 0;
    private float mOffsetY = 0;
    /**
     * Camera zoom scale. The zoom dialog and the pinch listener both keep it within 1 to 5.
     */
    private float mScaleFactor = 1.0f;
    /**
     * These are the what-codes for myHandler. Together with the codes 1 to 4 and the ones declared
     * lower down, every code the handler switches on is distinct.
     */
    private static final int NOTIFY_PHOTO = 2012;
    private static final int NOTIFY_CONTINUE_DETECTOR = 2013;
    private static final int NOTIFY_OUTPUT_VIDEO = 2014;
    private static final int NOTIFY_CANCEL_TRACK = 2015;
    private static final int NOTIFY_CANCEL_TRACK_RECT = 2016;
    private static final int NOTIFY_TO_360_ROLL_CLEAN = 5;
    private static final int NOTIFY_TO_CALIBRATION = 6;

    /**
     * Set in onCreate and cleared by the first decoded frame. That frame posts TO_CANCEL_WELCOME
     * exactly once.
     */
    protected boolean isFigure = false;//是否页面首次加载
    protected boolean isAudio = false;
    protected boolean isGestures = false; //是否使用手势控制
    protected boolean isRocker = false; //是否使用摇杆控制，默认不开启
    private boolean isFly = false; //默认不是起飞状态
    private boolean isSpeed = false; //默认速度正常
    private boolean isGravity = false; //默认不开启重力控制
    private boolean isTrack = false; //默认不开启留空
    private boolean isRoll = false; //默认不开启360度
    private boolean isHeadless = false; //默认不开启无头
    private boolean sendRoll = false; //默认不需要发送360度
    /**
     * Trim steps run from 0 to 32, with 16 as centre. addTrim turns each step away from 16 into an
     * offset of 2.
     */
    private int mTrimLeftRightValue = 16;//默认中值
    private int mTrimForwardBackwardValue = 16;//默认中值
    /**
     * Counts send-loop passes while the roll bit is held. Once it passes 30, the roll is ended.
     */
    private int m360RollValueCount = 0;

    /**
     * Sliding window of the latest tracker results, each paired with the zoom scale at arrival.
     * Averaging starts once it holds three entries.
     */
    private List<TrackResultBean> resultRectList = new ArrayList<>();
    /**
     * When true, the send thread takes forward/back and rotation from trackCalculationThread
     * instead of from the sticks alone.
     */
    private boolean sendTrackData = false;
    /**
     * Ratios of video frame size to screen size, computed on the first follow press. Multiplying
     * converts screen coordinates to frame coordinates; dividing converts back.
     */
    private double coefficientX = 0.0;
    private double coefficientY = 0.0;
    private SendHuiYuanThread mSendHuiYuanThread;
    private MultiTouchGestureDetector mMultiTouchGestureDetector;
    private GesOnSubscribe mGesOnSubscribe;
    private long mPhotographLastTime;
    private boolean isRecord = false;
    /**
     * Holds the "hand" preference. It picks the rocker artwork and, while rockers are on, sets
     * isLeft.
     */
    private boolean isJananHand = false;
    /**
     * Selects one of two byte layouts in the send thread, which swap the two sticks' vertical axes
     * between bytes 3 and 4.
     */
    private boolean isLeft = false;
    /**
     * Previous capture bits from cmd 10000. A photo or recording starts only on a 0 to 1 change.
     */
    private int lastPhotoValue = 0;
    private int lastVideoValue = 0;
    private boolean isShowTrimLayout = false;//是否展开微调layout

    /**
     * Each of these holds 0 or 1 and becomes one bit of packet byte 6 or 7 in the send thread.
     */
    private int mStopValue;//急停
    private int mToFlyValue;//一键起飞
    private int mNoHeadValue;//无头
    private int mCalibrationValue;//校准
    private int m360RollValue;//360

    private SharePreferenceHelp sharePreferenceHelp;

    private View mGlFrameLayout;
    private TrackCalculationThread trackCalculationThread;//追踪数据计算线程

    /**
     * A press on a rocker hides its static image and shows the live rocker. Release or cancel
     * calls showRocker(false) and leaves the image hidden.
     */
    @Override
    public void onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.rocker_right) {
                    rightImg.setVisibility(View.GONE);
                    rockerRight.setVisibility(View.VISIBLE);
                }
                if (v.getId() == R.id.rocker_left) {
                    leftImg.setVisibility(View.GONE);
                    rockerLeft.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (v.getId() == R.id.rocker_right) {
                    rockerRight.showRocker(false);

                }
                if (v.getId() == R.id.rocker_left) {
                    rockerLeft.showRocker(false);
                }
                break;
        }
    }

    private CameraConsumser mCameraConsumser;
    protected SettingPopupView mSettingPopupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mGlFrameLayout is taken from mLayout before setContentView and given the welcome
        // background. onUpdateFrame later fades that background out through TO_CANCEL_WELCOME.
        mGlFrameLayout = mLayout.getChildAt(0);
        isFigure = true;
        mGlFrameLayout.setBackgroundResource(R.drawable.ic_control_bg);
        setContentView(R.layout.activity_base_control_normal);
        ButterKnife.bind(this);

        editModeView = new EditModeView(this);
        // Registers this screen for board data. onDestroy clears the registration only if this
        // screen is still the registered listener.
        MyApplication.instance.setAnalysisListener(this);
        initView();
        // For the double-camera device id, initTrack is skipped, so followView and its follow
        // listener are never created on that device.
        if (PlayInfo.deviceId != PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId()) {
            initTrack();
        }
        myHandler.sendEmptyMessageDelayed(NOTIFY_OUTPUT_VIDEO, 3000);
    }

    private GravityUtils gravityUtils;
    private MorePopupNormalView morePopupNormalView;
    private EditModeView editModeView;
    private Disposable mMoreDisposable;
    private Disposable mBusDisposable;

    /**
     * Sets every rocker axis to a 0 to 255 range so each fits one packet byte. It then wires the
     * dialogs and popups, subscribes to RxBus for menu choices and integer events, and starts the
     * first camera request stream.
     */
    private void initView() {
        rockerRight.setMaxX(255);
        rockerRight.setMaxY(255);
        rockerLeft.setMaxX(255);
        rockerLeft.setMaxY(255);
        trackFlyTv.setMaxX(255);
        trackFlyTv.setMaxY(255);
        gravityUtils = new GravityUtils(getContext());

        filterDialog.setOnFilterChangeListener(onFilterChangeListener);
        zoomDialog.setOnZoomListener(onZoomListener);

        // gesControl is made visible only in zoom mode. It forwards all its touches to the
        // multi-touch detector that drives pinch zoom.
        gesControl.setOnTouchListener(mGesControlListener);
        mMultiTouchGestureDetector = new MultiTouchGestureDetector(this, new MultiTouchGestureDetectorListener());

        morePopupNormalView = (MorePopupNormalView) new XPopup.Builder(getContext())
                .hasShadowBg(false)
                .asCustom(new MorePopupNormalView(this));

        // btn_music adds editModeView over the content. Closing it reverses that: the view is
        // hidden and removed, and contentView is shown again.
        editModeView.setOnCloseListener(view -> {
            editModeView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            mLayout.removeView(editModeView);
        });

        rockerLeft.setOnRockerGroupTouchListener(this);
        rockerRight.setOnRockerGroupTouchListener(this);

        mGesOnSubscribe = new GesOnSubscribe();

        // Every menu item posts a MoreNormalBean on RxBus, and onMoreCallBack handles it on this
        // screen.
        mMoreDisposable = RxBus.getInstance().toObservable(MoreNormalBean.class).subscribe(this::onMoreCallBack);

        mSettingPopupView = (SettingPopupView) new XPopup.Builder(getContext()).offsetX(ScreenUtils.getPxHeight(this) / 4).asCustom(new SettingPopupView(this));
        sharePreferenceHelp = SharePreferenceHelp.getInstance(this);
        // Read once here. mBusConsumer reloads it when event 64002 arrives.
        isJananHand = sharePreferenceHelp.getBooleanValue("hand", false);

        // Runs after the next layout pass and then removes itself, so the rocker backgrounds are
        // set once per registration instead of on every layout.
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isJananHand) {
                    rockerRight.setBackgroundId(R.drawable.ic_rocker_right_x);
                    rockerLeft.setBackgroundId(R.drawable.ic_rocker_left_x);
                } else {
                    rockerRight.setBackgroundId(R.drawable.ic_rocker_right);
                    rockerLeft.setBackgroundId(R.drawable.ic_rocker_left);
                }
                mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Integer events from the settings side: hand changes and camera modes. Kept in
        // mBusDisposable so onDestroy can dispose it.
        mBusDisposable = RxBus.getInstance().toObservable(Integer.class).subscribe(mBusConsumer);

        mCameraConsumser = new CameraConsumser();

        // Throttled to one click per second, so a quick double tap cannot start and at once stop a
        // recording. The countdown's callOnClick goes through this same stream.
        RxView.clicks(btnShoot).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onShootCallBack());
        // The stored "clear" preference sets the camera function before the first request stream
        // subscribes mCameraConsumser.
        mCameraConsumser.setFunction(sharePreferenceHelp.getIntValue("clear"));
        mRequestDisposable = RxThread.getInstance().getObservable(1L, 1L, 0L, 100L).subscribe(mCameraConsumser);
    }

    private Disposable mRequestDisposable;

    /**
     * INVISIBLE keeps the rocker layout's space, so nearby views do not shift when the rockers are
     * hidden.
     */
    protected void setRockerCanTouch(boolean visible) {
        rockerLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private Disposable mGesturesDisposable;

    /**
     * Keeps the menu's gesture item in step with the state. Turning on starts a new subscription
     * to GesOnSubscribe through RxThread, with onGesConsumer handling each result; turning off
     * goes through destroyGestures.
     */
    private void onPressGestures(boolean isPress) {
        morePopupNormalView.setUiSelected(MoreNormalType.GESTURE, isPress);
        if (!isPress) {
            destroyGestures();
        } else {
            mGesOnSubscribe.setGestures(true);
            mGesturesDisposable = RxThread.getInstance().createObservable(mGesOnSubscribe).subscribe(onGesConsumer);
        }
    }

    /**
     * Called when the user turns gestures off and again from onDestroy. It first turns the
     * subscriber's flag off, then disposes the stream.
     */
    private void destroyGestures() {
        mGesOnSubscribe.setGestures(false);
        RxThread.getInstance().dispose(mGesturesDisposable);
    }

    /**
     * Builds the gesture dialog text with the two hand images drawn over the placeholder tokens.
     * Both messages contain both tokens, and 9 is the token length, so each image covers exactly
     * its token. A message without a token would make indexOf return -1 and setSpan throw.
     */
    public CharSequence getGestureHandDialogTitle() {
        Bitmap videoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gesture_hand_type_0);
        Bitmap photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gesture_hand_type_1);
        ImageSpan videoSpan = new ImageSpan(getContext(), videoBitmap);
        ImageSpan photoSpan = new ImageSpan(getContext(), photoBitmap);
        String message;
        if (AppUtils.isChinese()) {
            message = "请在光线充足,摄像头顺光,3米范围内操作.右手[BITMAP0]为录像,右手[BITMAP1]为拍照";
        } else {
            message = "Please make a [BITMAP0] gesture with your right hand for recording a video, a [BITMAP1] gesture for taking a photo within 3m under a light-filled circumstance.";
        }
        //占位符替换为手势图片
        int videoIndex = message.indexOf("[BITMAP0]");
        int photoIndex = message.indexOf("[BITMAP1]");
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(videoSpan, videoIndex, videoIndex + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(photoSpan, photoIndex, photoIndex + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Hook for subclasses, run after mBusConsumer has handled each integer. It does nothing here.
     */
    protected void onBusConsumer(Integer integer) {

    }

    /**
     * 64002 reloads the hand preference and re-applies the rocker artwork after layout. 65000,
     * 65001 and 65002 set the camera function to 1, 2 or 3. Every value, known or not, is then
     * passed to onBusConsumer.
     */
    private Consumer<Integer> mBusConsumer = new Consumer<Integer>() {
        @Override
        public void accept(Integer integer) throws Exception {
            switch (integer) {
                case 64002:
                    isJananHand = sharePreferenceHelp.getBooleanValue("hand", false);
                    // isLeft follows the preference only while rockers are on. When they are off,
                    // it is set again the next time rockers are turned on.
                    if (isRocker) {
                        if (isJananHand) {
                            isLeft = true;
                        } else {
                            isLeft = false;
                        }
                    }
                    mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (isJananHand) {
                                rockerRight.setBackgroundId(R.drawable.ic_rocker_right_x);
                                rockerLeft.setBackgroundId(R.drawable.ic_rocker_left_x);
                            } else {
                                rockerRight.setBackgroundId(R.drawable.ic_rocker_right);
                                rockerLeft.setBackgroundId(R.drawable.ic_rocker_left);
                            }
                            mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                    break;
                case 65000:
                    setCameraClear();
                    break;
                case 65001:
                    setCameraFluency();
                    break;
                case 65002:
                    setCameraAuto();
                    break;
            }
            onBusConsumer(integer);
        }
    };

    /**
     * Vibrates for 200 ms if the device has a vibrator. Message 2 calls it at each countdown step.
     */
    public void onVibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }

    /**
     * Each camera mode sets the consumer's function value and subscribes it again to a new request
     * stream from RxThread. The newest disposable is stored in mRequestDisposable.
     */
    private void setCameraClear() {
        mCameraConsumser.setFunction(1);
        mRequestDisposable = RxThread.getInstance().getObservable(1L, 1L, 0L, 100L).subscribe(mCameraConsumser);
    }

    private void setCameraFluency() {
        mCameraConsumser.setFunction(2);
        mRequestDisposable = RxThread.getInstance().getObservable(1L, 1L, 0L, 100L).subscribe(mCameraConsumser);
    }

    private void setCameraAuto() {
        mCameraConsumser.setFunction(3);
        mRequestDisposable = RxThread.getInstance().getObservable(1L, 1L, 0L, 100L).subscribe(mCameraConsumser);
    }

    /**
     * Handles one menu choice from MorePopupNormalView. Every case, including the switch-camera
     * case, falls through to dismissing the popup at the end.
     */
    private void onMoreCallBack(MoreNormalBean bean) {
        MoreNormalType type = bean.getType();
        MorePopupNormalView popupView = bean.getPopupView();
        switch (type) {
            case _3D:
                FunctionHelper.switchVRMode(new OnSwitchVRModeListener() {
                    @Override
                    public void onOpen() {
                        popupView.setUiSelected(MoreNormalType._3D, true);
                    }

                    @Override
                    public void onClose() {
                        popupView.setUiSelected(MoreNormalType._3D, false);
                    }
                });
                break;
            case GESTURE:
                // Turning gestures off takes effect at once. Turning them on first needs the
                // slide-to-unlock dialog, whose listener sets isGestures and starts recognition.
                if (isGestures) {
                    isGestures = false;
                    onPressGestures(false);
                } else {
                    SlidePopupView slidePopupView = (SlidePopupView) new XPopup.Builder(this).asCustom(new SlidePopupView(this));
                    slidePopupView.setOnUnLockListener(onGestureListener);
                    slidePopupView.setTitle(getString(R.string.gesture_title));
                    slidePopupView.setCharMessage(getGestureHandDialogTitle());
                    slidePopupView.setHint(getString(R.string.gesture_hint));
                    slidePopupView.show();
                }
                break;
            case ROCKER:
                // Turning rockers on starts the sender. Turning them off stops it only when no
                // follow session exists, because following also needs packets; it also folds the
                // trim panel and resets its icon.
                isRocker = !isRocker;//切换摇杆控制
                popupView.setUiSelected(MoreNormalType.ROCKER, isRocker);
                setRockerCanTouch(isRocker);
                if (isRocker) {
                    openSendThread();
                    if (isJananHand) {
                        isLeft = true;
                    } else {
                        isLeft = false;
                    }
                    // The trim button is shown only for the double-camera device id.
                    if (PlayInfo.deviceId == PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId()) {
                        trimBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    //关闭摇杆控制
                    if (trackThread == null) {
                        cloneSendThread();
                    }
                    trimBtn.setVisibility(View.GONE);
                    isShowTrimLayout = false;
                    trimLayout.setVisibility(View.GONE);
                    trimBtn.setBackgroundResource(R.drawable.ic_trim_off);
                }
                break;
            case SPEED:
                // Cycles 0 → 1 → 2 → 0. speedLimit scales stick deflection by 0.3, 0.6 or 1 for
                // these levels.
                if (mSpeedValue == 0) {
                    mSpeedValue = 1;
                    popupView.setUiIcon(MoreNormalType.SPEED, R.drawable.ic_more_speed_2);
                } else if (mSpeedValue == 1) {
                    mSpeedValue = 2;
                    popupView.setUiIcon(MoreNormalType.SPEED, R.drawable.ic_more_speed_3);
                } else {
                    mSpeedValue = 0;
                    popupView.setUiIcon(MoreNormalType.SPEED, R.drawable.ic_more_speed_1);
                }
                break;
            case GRAVITY:
                // Gravity control needs the sender, so rockers are forced on. When the sensor
                // starts, the right rocker stops centring and both rockers stop taking touch;
                // otherwise only a toast is shown.
                isGravity = !isGravity;//切换重力控制
                popupView.setUiSelected(MoreNormalType.GRAVITY, isGravity);
                rockerRight.showRocker(true);
                rockerLeft.showRocker(true);
                if (!isRocker) {
                    isRocker = true;//强制打开摇杆控制
                    openSendThread();
                    popupView.setUiSelected(MoreNormalType.ROCKER, isRocker);
                    setRockerCanTouch(isRocker);
                }
                if (isGravity) {
                    if (gravityUtils.startGravityControl(rockerRight)) {
                        rockerRight.setCentre(false);
                        rockerRight.setManual(false);
                        rockerRight.setTouch(false);
                        rockerLeft.setTouch(false);
                    } else {
                        showToast("device not support SensorManager");
                    }
                } else {
                    // Turning gravity off gives the right rocker back its centring, manual input
                    // and touch, and resets isLeft from the preference.
                    rockerRight.setCentre(true);
                    rockerRight.setManual(true);
                    gravityUtils.closeGravityControl();
                    rockerRight.setTouch(true);
                    rockerLeft.setTouch(true);
                    rockerRight.showRocker(false);
                    rockerLeft.showRocker(false);
                    if (isJananHand) {
                        isLeft = true;
                    } else {
                        isLeft = false;
                    }
                }
                break;
            case TRACK:
                // Track mode swaps the right rocker for trackFlyTv, whose axes the send thread
                // reads instead. It also freezes the left rocker.
                isTrack = !isTrack;//留空控制
                popupView.setUiSelected(MoreNormalType.TRACK, isTrack);
                if (isTrack) {
                    rockerRight.setVisibility(View.GONE);
                    trackFlyTv.setVisibility(View.VISIBLE);
                    rockerLeft.setTouch(false);
                    rockerLeft.showRocker(true);
                } else {
                    rockerRight.setVisibility(View.VISIBLE);
                    trackFlyTv.setVisibility(View.GONE);
                    rockerLeft.setTouch(true);
                    rockerLeft.showRocker(false);
                    if (isJananHand) {
                        isLeft = true;
                    } else {
                        isLeft = false;
                    }
                }
                break;
            case ROLL:
                // Only arms the roll. The send thread sets the roll bit when a stick is pushed far
                // enough, and the handler later clears isRoll and the menu item.
                isRoll = !isRoll;//360度翻滚控制
                popupView.setUiSelected(MoreNormalType.ROLL, isRoll);
                break;
            case HEADLESS:
                // Byte 7 bit 0 of every packet follows this flag through mNoHeadValue.
                isHeadless = !isHeadless;
                popupView.setUiSelected(MoreNormalType.HEADLESS, isHeadless);
                if (isHeadless) {
                    mNoHeadValue = 1;
                } else {
                    mNoHeadValue = 0;
                }
                break;
            case SWITCH_CAMERA:
                FunctionHelper.switchCamera();
                break;
            case REV:
                FunctionHelper.switchRev(new OnRevListener() {
                    @Override
                    public void onStart() {
                        popupView.setUiSelected(MoreNormalType.REV, true);
                    }

                    @Override
                    public void onEnd() {
                        popupView.setUiSelected(MoreNormalType.REV, false);
                    }
                });
                break;
        }
        popupView.dismiss();
    }

    /**
     * Runs when the user completes the slide dialog opened from the GESTURE menu item.
     */
    SlidePopupView.OnUnLockListener onGestureListener = () -> {
        isGestures = true;
        onPressGestures(true);
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Wi-Fi signal, network and state broadcasts all lead to refreshWifi, but only while
        // BaseApplication reports a connected device.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mBroadcastReceiver, mFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BaseApplication.isDeviceConnected()) {
                refreshWifi();
            }
        }
    };

    /**
     * Maps RSSI in dBm to icon levels 0 to 5 in 10 dB bands starting above -65. For example, -70
     * is not above -65 but is above -75, which gives level 4; -105 or lower gives 0.
     */
    private void refreshWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int rssi = wifiInfo.getRssi();
        int imageLevel;
        if (rssi > -65) {
            imageLevel = 5;
        } else if (rssi > -75) {
            imageLevel = 4;
        } else if (rssi > -85) {
            imageLevel = 3;
        } else if (rssi > -95) {
            imageLevel = 2;
        } else if (rssi > -105) {
            imageLevel = 1;
        } else {
            imageLevel = 0;
        }

        ivLevelHd.setImageLevel(imageLevel);
    }

    /**
     * Stops everything this screen started: the receiver, the gesture stream, the send and
     * tracking threads, the gravity sensor, pending handler messages, any running recording and
     * the Rx subscriptions.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        destroyGestures();
        // A screen destroyed after the next one started leaves that screen's listener in place.
        if (MyApplication.instance.analysisListener == this)
            MyApplication.instance.setAnalysisListener(null);
        cloneSendThread();
        if (trackThread != null) {
            trackThread.cancel();
            trackThread = null;
        }
        if (trackCalculationThread != null) {
            trackCalculationThread.cancel();
            trackCalculationThread = null;
        }
        if (isGravity) {
            gravityUtils.closeGravityControl();
        }
        // Removing all messages first means delayed countdown clicks, flag resets and track
        // time-outs cannot run after the screen is gone.
        myHandler.removeCallbacksAndMessages(null);

        // A recording left running, whether started by the user or by a remote key, is stopped
        // here.
        if (isRecord) {
            onShootVideo(false);
        }

        RxThread.getInstance().dispose(mRequestDisposable);
        RxThread.getInstance().dispose(mBusDisposable);
        RxThread.getInstance().dispose(mMoreDisposable);
    }

    /**
     * Builds and sends one control packet each pass while isRun is true. It reads rocker, trim,
     * mode and flag fields that the UI thread changes at any time. Bytes 2 to 5 hold four axis
     * values, bytes 6 and 7 hold flag bits, byte 18 holds a checksum, and bytes 0, 1 and 19 are
     * fixed.
     */
    private class SendHuiYuanThread extends Thread {
        private boolean isRun = true;

        @Override
        public void run() {
            //data packet
            byte[] packet;
            while (isRun) {
                // A new zero-filled array on each pass. Bytes 18 and 19 are still 0 when the
                // checksum is taken.
                packet = new byte[20];
                packet[0] = 0x66;
                packet[1] = 0x14;
                // isLeft only decides which stick's vertical axis goes into byte 3 and which into
                // byte 4. In both layouts byte 2 is the right or track horizontal axis and byte 5
                // is the left horizontal axis.
                if (isLeft) {
                    //刹车数据逻辑 开始
                    if (isTrack) {
                        packet[2] = (byte) getRockerValue(trackFlyTv.getXV());
                    } else {
                        packet[2] = (byte) getRockerValue(rockerRight.getXV());
                    }
                    // While following, if the right stick's vertical reads exactly 127, byte 3
                    // becomes 255 minus the tracker distance. With no calculation thread the
                    // distance defaults to 128, which gives 127.
                    if (sendTrackData && rockerRight.getYV() == 127) {
                        packet[3] = (byte) ((255 - (trackCalculationThread == null ? 128 : trackCalculationThread.getDistance())));
                    } else {
                        packet[3] = (byte) getRockerValue(rockerLeft.getYV());
                        // addTrim also applies speedLimit, so this byte is both speed-scaled and
                        // trimmed.
                        packet[3] = (byte) addTrim(packet[3], mTrimForwardBackwardValue);
                    }
                    //刹车数据逻辑 结束
                    if (isTrack) {
                        // trackFlyTv's vertical value goes out as is, without the centre dead band
                        // that getRockerValue adds.
                        packet[4] = (byte) trackFlyTv.getYV();
                    } else {
                        packet[4] = (byte) getRockerValue(rockerRight.getYV());
                    }
                    packet[5] = (byte) getRockerValue(rockerLeft.getXV());
                } else {
                    if (isTrack) {
                        packet[2] = (byte) getRockerValue(trackFlyTv.getXV());
                    } else {
                        packet[2] = (byte) getRockerValue(rockerRight.getXV());
                    }
                    //刹车数据逻辑 开始
                    if (sendTrackData && rockerRight.getYV() == 127) {
                        packet[3] = (byte) ((255 - (trackCalculationThread == null ? 128 : trackCalculationThread.getDistance())));
                    } else {
                        if (isTrack) {
                            packet[3] = (byte) trackFlyTv.getYV();
                        } else {
                            packet[3] = (byte) getRockerValue(rockerRight.getYV());
                        }
                        // In roll mode, byte 3 in this layout skips both trim and speed scaling.
                        if (!isRoll) {
                            packet[3] = (byte) addTrim(packet[3], mTrimForwardBackwardValue);
                        }
                    }
                    //刹车数据逻辑 结束
                    packet[4] = (byte) getRockerValue(rockerLeft.getYV());
                    packet[5] = (byte) getRockerValue(rockerLeft.getXV());
                }
                //360逻辑 开始
                if (ByteUtils.byteToInt(packet[2]) <= 64 || ByteUtils.byteToInt(packet[2]) >= 192 ||
                        ByteUtils.byteToInt(packet[3]) <= 64 || ByteUtils.byteToInt(packet[3]) >= 192) {
                    if (isRoll) {
                        sendRoll = true;
                    }
                }
                // Holds the roll bit for 31 passes, about a second at 30 ms each. When the count
                // passes 30, NOTIFY_TO_360_ROLL_CLEAN is posted, which disarms roll on the UI
                // thread.
                if (sendRoll) {
                    m360RollValue = 1;
                    m360RollValueCount++;
                    if (m360RollValueCount > 30) {
                        myHandler.sendEmptyMessage(NOTIFY_TO_360_ROLL_CLEAN);
                        sendRoll = false;
                    }
                } else {
                    // Resetting here means every roll starts counting from zero.
                    m360RollValue = 0;
                    m360RollValueCount = 0;
                }
                //360逻辑 结束
                packet[2] = (byte) addTrim(packet[2], mTrimLeftRightValue);
                //追踪逻辑 开始
                if (sendTrackData) {
                    packet[5] = (byte) addTrim(packet[5], trackCalculationThread == null ? 16 : trackCalculationThread.getRotateTrim());
                } else {
                    packet[5] = (byte) addTrim(packet[5], 16);
                }
                //追踪逻辑 结束
                packet[6] = (byte) ((byte) ((byte) ((byte) ((byte) (mToFlyValue << 0x00)) | (byte) (mStopValue << 0x01)) | (byte) (mCalibrationValue << 0x02)) | (byte) (m360RollValue << 0x03));
                // Byte 7: bit 0 is the headless flag and bit 1 is always set.
                packet[7] = (byte) ((byte) (mNoHeadValue << 0x00) | (byte) (0x02));
                packet[8] = 0x00;
                packet[9] = 0x00;
                packet[10] = 0x00;
                packet[11] = 0x00;
                packet[12] = 0x00;
                packet[13] = 0x00;
                packet[14] = 0x00;
                packet[15] = 0x00;
                packet[16] = 0x00;
                packet[17] = 0x00;
                //checksum
                byte checksum = 0x00;
                for (int i = 2; i < 20; i++) {
                    checksum ^= (packet[i] & 0xff);
                }
                packet[18] = checksum;
                packet[19] = (byte) 0x99;

                MyApplication.getInstance().writeUDPCmd(packet);

                try {
                    // The 30 ms sleep sets the send rate. cancel() interrupts it, so the exception
                    // is caught, isRun is read as false and the loop ends without waiting out the
                    // sleep.
                    Thread.sleep(30);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            isRun = false;
            interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }

    /**
     * At most one sender exists, and a call while one exists does nothing. This lets the rocker,
     * gravity and follow modes each request it without starting duplicates.
     */
    private void openSendThread() {
        if (mSendHuiYuanThread == null) {
            mSendHuiYuanThread = new SendHuiYuanThread();
            mSendHuiYuanThread.start();
        }
    }

    /**
     * Stops and drops the sender. openSendThread can start a new one later, since a finished
     * Thread cannot be restarted.
     */
    private void cloneSendThread() {
        if (mSendHuiYuanThread != null) {
            mSendHuiYuanThread.cancel();
            mSendHuiYuanThread = null;
        }
    }

    /**
     * Returning true consumes every touch on gesControl, so pinches reach the detector and not the
     * views beneath.
     */
    View.OnTouchListener mGesControlListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mMultiTouchGestureDetector.onTouchEvent(event);
            return true;
        }
    };

    FilterDialog.onFilterChangeListener onFilterChangeListener = new FilterDialog.onFilterChangeListener() {
        @Override
        public void onFilterChanged(FilterType filterType) {
            FunctionHelper.setFilterType(filterType);
            // A chosen filter is applied to the GL view, and the filter button is tinted with that
            // filter's colour.
            VUtils.setStatus(true, btnFilter, getString(FilterTypeHelper.FilterType2Color(filterType)));
        }
    };

    /**
     * Zoom-in lowers the scale by 1 and zoom-out raises it by 1, staying within 1 to 5. For
     * example, 2.5 zoomed in becomes 1.5, and 4.5 zoomed out becomes 5.
     */
    ZoomDialog.OnZoomListener onZoomListener = new ZoomDialog.OnZoomListener() {
        @Override
        public void onZoomIn() {
            if (mScaleFactor > 1.0) mScaleFactor = Math.max(1.0f, mScaleFactor - 1.0f);
            FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, mScaleFactor);
        }

        @Override
        public void onZoomOut() {
            if (mScaleFactor < 5.0f) mScaleFactor = Math.min(5.0f, mScaleFactor + 1.0f);
            FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, mScaleFactor);
        }
    };

    private AlertDialog onErrorDialog;
    /**
     * While recording, the media and mode-switch buttons are disabled and dimmed, and the
     * chronometer counts from the start time. onStop restores them.
     */
    OnRecordListener RecordListener = new OnRecordListener() {
        @Override
        public void onStart() {
            btnShoot.setCenterMode(1);
            btnShoot.setCenterColor(Color.RED);
            SoundPoolUtil.play(getContext(), R.raw.video_rec);
            mChronometerRecord.setVisibility(View.VISIBLE);
            mChronometerRecord.setBase(SystemClock.elapsedRealtime());
            mChronometerRecord.start();
            btnMedia.setEnabled(false);
            ViewUtils.setEnabledByAlpha(btnMedia, false);
            btnShootSwitch.setEnabled(false);
            ViewUtils.setEnabledByAlpha(btnShootSwitch, false);
            LoggingData.writeExten("开始录像");
        }

        @Override
        public void onStop() {
            btnShoot.setCenterMode(0);
            btnShoot.setCenterColor(Color.RED);
            mChronometerRecord.setVisibility(View.GONE);
            mChronometerRecord.stop();
            btnMedia.setEnabled(true);
            ViewUtils.setEnabledByAlpha(btnMedia, true);
            btnShootSwitch.setEnabled(true);
            ViewUtils.setEnabledByAlpha(btnShootSwitch, true);
            LoggingData.writeExten("结束录像");
        }

        // An IllegalStateException is treated as the phone failing to record 4K and opens the 1080
        // retry dialog. Other errors go only to the default handling.
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (e instanceof IllegalStateException) {
                LogUtils.d("当前手机不支持4K录像,是否使用1080P录像");
                onVideoError();
            }
        }
    };

    /**
     * A result of 0 selects video and shoots 1 s later (message 3, then 4). Any other value
     * selects photo and starts the 3-2-1 countdown with message 2.
     */
    private Consumer<Integer> onGesConsumer = new Consumer<Integer>() {
        @Override
        public void accept(Integer integer) throws Exception {
            LogUtils.i("GesOnSubscribe = integer " + integer);
            isShootSwitch = integer == 0;
            switchShoot(isShootSwitch);
            if (isShootSwitch) {
                myHandler.sendEmptyMessage(3);
            } else {
                myHandler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Runs all delayed UI work on the main thread: the welcome fade, the gesture countdown and
     * shot, the one-second flag resets, tracker results and the follow watchdog.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On the first frame, fades the background set in onCreate from alpha 255 to 0
                // over 1.5 s and shows the connected text.
                case TO_CANCEL_WELCOME:
                    Drawable drawable = mGlFrameLayout.getBackground();
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(255, 0);
                    valueAnimator.setDuration(1500);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer alpha = (Integer) animation.getAnimatedValue();
                            drawable.setAlpha(alpha);
                        }
                    });
                    valueAnimator.start();
                    tvTip.setText(R.string.connected);
                    break;
                // Posted 3 s after a gesture-triggered shot to reset the gesture subscriber's
                // state.
                case 1:
                    if (mGesOnSubscribe != null) {
                        mGesOnSubscribe.reset();
                    }
                    break;
                // One countdown step. obj is null on the first step and is read as "3". Each step
                // shows its digit with a shrinking fade and posts the next digit after 1 s; after
                // "1" it posts message 4, so the shot comes 3 s after the countdown starts.
                case 2:
                    onVibrate();
                    SoundPoolUtil.play(getContext(), R.raw.countdown);
                    AnimationSet animationSet = new AnimationSet(true);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(18, 1, 18, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(900);
                    animationSet.addAnimation(scaleAnimation);
                    //透明度动画
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(900);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.setFillAfter(true);
                    String countText = msg.obj == null ? "3" : (String) msg.obj;
                    tvPictureAnim.setText(countText);
                    tvPictureAnim.startAnimation(animationSet);
                    Message message = new Message();
                    message.what = 2;
                    switch (countText) {
                        case "3":
                            message.obj = "2";
                            myHandler.sendMessageDelayed(message, 1000);
                            break;
                        case "2":
                            message.obj = "1";
                            myHandler.sendMessageDelayed(message, 1000);
                            break;
                        default:
                            myHandler.sendEmptyMessageDelayed(4, 1000);
                            break;
                    }
                    break;
                case 3:
                    myHandler.sendEmptyMessageDelayed(4, 1000);
                    break;
                // Clicks the shoot button through its throttled stream, so this goes through
                // onShootCallBack, then schedules the gesture reset 3 s later.
                case 4:
                    btnShoot.callOnClick();
                    myHandler.sendEmptyMessageDelayed(1, 3000);
                    break;
                case NOTIFY_OUTPUT_VIDEO:
                    isDestroyed();
                    break;
                // Watchdog that runs when no tracker result has re-armed it within 1 s while
                // following. It stops using follow data, tells TrackThread to stop following and
                // clears the box 100 ms later.
                case NOTIFY_CANCEL_TRACK:
                    if (!sendTrackData) return;
                    showToast(getString(R.string.stop_follow));
                    //一段时间发送追踪坐标，如果长时间没有更新坐标就取消追踪
                    if (trackCalculationThread != null) {
                        trackCalculationThread.cancelCalculation();
                    }
                    sendTrackData = false;
                    trackGoBtn.setBackgroundResource(R.drawable.ic_follow_go);
                    if (trackThread != null) {
                        trackThread.setFollow(false);
                        myHandler.sendEmptyMessageDelayed(NOTIFY_CANCEL_TRACK_RECT, 100);
                    }
                    break;
                // Clears all follow state. If the follow button's tag is false and rockers are
                // off, nothing else needs the sender, so it is stopped.
                case NOTIFY_CANCEL_TRACK_RECT:
                    resultRectList.clear();
                    followView.cleanView();
                    sendTrackData = false;
                    trackGoBtn.setBackgroundResource(R.drawable.ic_follow_go);
                    trackGoBtn.setVisibility(View.GONE);
                    if (!(boolean) trackBtn.getTag()) {
                        if (!isRocker) {
                            cloneSendThread();
                        }
                    }
                    break;
                // Target lost: empties the results and the calculation. If a follow session is on,
                // it lets the user draw a new box.
                case 180600:
                    showToast(getString(R.string.target_missing));
                    resultRectList.clear();
                    if (trackCalculationThread != null) {
                        trackCalculationThread.cancelCalculation();
                    }
                    if ((boolean) trackBtn.getTag()) {
                        followView.setShowDrawRect(true);
                        followView.setTouch(true);
                    }
                    sendEmptyMessageDelayed(NOTIFY_CANCEL_TRACK_RECT, 100);
                    break;
                // A tracker result as int[4] holding left, top, width and height in frame
                // coordinates. Any zero field marks it as invalid; it is then skipped, but the
                // watchdog below is still re-armed.
                case 180601:
                    if (trackThread == null) return;
                    int[] arr = (int[]) msg.obj;
                    if (arr[0] == 0 || arr[1] == 0 || arr[2] == 0 || arr[3] == 0) {
                        //保证无效数据不参与运算
                    } else {
                        // Divides by the coefficients to get screen coordinates. For example, a
                        // frame box at left 320 with coefficientX ≈ 0.533 is drawn at about 600.
                        Rect rect = new Rect();
                        rect.left = (int) (arr[0] / coefficientX);//left
                        rect.top = (int) (arr[1] / coefficientY);//top
                        rect.right = rect.left + (int) (arr[2] / coefficientX);//width
                        rect.bottom = rect.top + (int) (arr[3] / coefficientY);//height
                        followView.setFollowRect(rect);//设置跟随框
                        // Each result is stored together with the zoom scale in effect when it
                        // arrived.
                        resultRectList.add(new TrackResultBean(JNIManage.getCurrentScaleFactor(), arr));//添加到结果集合
                        // Averages a window of three: height (arr[3], kept in totalAverageW),
                        // centre X, centre Y and scale. It then drops the oldest entry, so every
                        // later result again averages three. Integer division truncates: heights
                        // 100, 101 and 103 average to 101.
                        if (resultRectList.size() >= 3) {
                            int totalAverageW = 0;
                            int totalAverageX = 0;
                            int totalAverageY = 0;
                            float totalAverageScaleW = 0f;
                            for (TrackResultBean integerList : resultRectList) {
                                totalAverageW += integerList.getRect()[3];//累加高度
                                totalAverageX += integerList.getRect()[0] + integerList.getRect()[2] / 2;//累加矩形中心点X
                                totalAverageY += integerList.getRect()[1] + integerList.getRect()[3] / 2;//累加矩形中心点Y
                                totalAverageScaleW += integerList.getSaleFactor();//累加缩放比例
                            }
                            totalAverageW = totalAverageW / resultRectList.size();//计算高度
                            totalAverageX = totalAverageX / resultRectList.size();//计算矩形中心点X
                            totalAverageY = totalAverageY / resultRectList.size();//计算矩形中心点Y
                            totalAverageScaleW = totalAverageScaleW / resultRectList.size();//计算缩放比例
                            resultRectList.remove(0); //移除最久一帧数据
                            trackGoBtn.setVisibility(View.VISIBLE);
                            if (trackCalculationThread != null) {
                                // Before go is pressed, the averages set the target height and
                                // scale to hold. After it, they set the current centre, height and
                                // scale that the calculation thread compares with that target.
                                if (sendTrackData) {
                                    trackCalculationThread.setNowRectWidthCenter(totalAverageX);//设置平均后的矩形中心点X
                                    trackCalculationThread.setNowRectHeight(totalAverageW);//设置平均后的高度
                                    trackCalculationThread.setNowRectHeightCenter(totalAverageY);//设置平均后的矩形中心点Y
                                    trackCalculationThread.setNowScaleFactor(totalAverageScaleW);//设置平均后的缩放比例
                                } else {
                                    trackCalculationThread.setTargetRectHeight(totalAverageW);//设置锁定的平均后的高度
                                    trackCalculationThread.setTargetScaleFactor(totalAverageScaleW);//设置锁定的平均后的缩放比例
                                }
                            }
                        } else {
                            trackGoBtn.setVisibility(View.GONE);
                        }
                    }
                    // Pushes the watchdog back by 1 s on every result while following.
                    if (sendTrackData) {
                        removeMessages(NOTIFY_CANCEL_TRACK);
                        sendEmptyMessageDelayed(NOTIFY_CANCEL_TRACK, 1000);//一段时间发送追踪坐标，如果长时间没有更新坐标就取消追踪
                    }
                    break;
                // Ends the roll started by the send thread and unticks the menu item.
                case NOTIFY_TO_360_ROLL_CLEAN:
                    isRoll = false;
                    m360RollValue = 0;
                    morePopupNormalView.setUiSelected(MoreNormalType.ROLL, false);
                    break;
                // Each of these ends the one-second flag pulse its button started and enables the
                // button again.
                case NOTIFY_TO_CALIBRATION:
                    mCalibrationValue = 0;
                    caliBtn.setEnabled(true);
                    break;
                case NOTIFY_TO_STOP:
                    mStopValue = 0;
                    shopBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(shopBtn, true);
                    break;
                case NOTIFY_TO_FLY:
                    mToFlyValue = 0;
                    flyBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(flyBtn, true);
                    break;
            }
        }
    };

    /**
     * Inserts FollowView at index 1 of mLayout, above the video view at index 0. Boxes the user
     * draws on it are passed to trackThread.
     */
    private void initTrack() {
        followView = new FollowView(getContext());
        mLayout.addView(followView, 1, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        followView.setOnFollowListener(new FollowView.OnFollowListener() {
            @Override
            public void follow(int x, int y, int w, int h) {
                //转换成原始数据
                int _x = (int) (x * coefficientX);
                int _y = (int) (y * coefficientY);
                int _w = (int) (w * coefficientX);
                int _h = (int) (h * coefficientY);
                int[] arr = {_x, _y, _w, _h};
                LogUtils.i("开始跟随", _x, _y, _w, _h);
                trackThread.setFollowData(arr);
            }

            @Override
            public void reFollow() {
                trackThread.setFollow(false);
                resultRectList.clear();
            }
        });
        trackBtn.setVisibility(View.VISIBLE);
        trackGoBtn.setVisibility(View.GONE);
    }

    private TrackThread trackThread;
    private FollowView followView;

    /**
     * Each decoded frame goes to the tracker and the gesture detector in the form the stream uses:
     * raw JPEG bytes, or YUV data with its size. The current recording flag is passed along with
     * every frame.
     */
    @Override
    public void onUpdateFrame(int width, int height, byte[] data) {
        super.onUpdateFrame(width, height, data);

        if (PlayInfo.streamType == PlayInfo.StreamType.JPEG) {
            if (trackThread != null) {
                trackThread.setJpgData(data);
            }
            if (mGesOnSubscribe != null) {
                mGesOnSubscribe.setJpgData(data);
                mGesOnSubscribe.setRecording(isRecord);
            }
        } else {
            if (mGesOnSubscribe != null) {
                mGesOnSubscribe.setYuvData(data, width, height);
                mGesOnSubscribe.setRecording(isRecord);
            }
            if (trackThread != null) {
                trackThread.setYuvInfo(data, width, height);
            }
        }

        if (isFigure) {
            isFigure = false;
            myHandler.sendEmptyMessage(TO_CANCEL_WELCOME);
        }
    }

    /**
     * More handler codes. These are distinct from the ones declared above and from 1 to 4, 180600
     * and 180601.
     */
    private static final int TO_CANCEL_WELCOME = 3004;
    private static final int NOTIFY_TO_STOP = 3007;
    private static final int NOTIFY_TO_FLY = 3005;

    @OnClick({R.id.btn_back, R.id.btn_more, R.id.btn_stop, R.id.btn_filter, R.id.btn_fly, R.id.btn_setting,
            R.id.trim_btn, R.id.trim_forward_btn, R.id.trim_backward_btn, R.id.btn_follow, R.id.trim_left_btn, R.id.trim_right_btn,
            R.id.btn_music, R.id.btn_shoot_switch, R.id.btn_media, R.id.btn_zoom, R.id.btn_cali, R.id.btn_follow_go})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                this.finish();
            }
            break;
            case R.id.btn_more: {
                morePopupNormalView.show();
            }
            break;
            // Stop pulse: sets bit 1 of byte 6 and disables the button for 1 s, until
            // NOTIFY_TO_STOP clears both.
            case R.id.btn_stop: {
                mStopValue = 1;
                shopBtn.setEnabled(false);
                ViewUtils.setEnabledByAlpha(shopBtn, false);
                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_STOP, 1000);
            }
            break;
            // Calibration pulse: sets bit 2 of byte 6 for 1 s, until NOTIFY_TO_CALIBRATION clears
            // it.
            case R.id.btn_cali: {
                mCalibrationValue = 1;
                caliBtn.setEnabled(false);
                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_CALIBRATION, 1000);
            }
            break;
            // Turning the filter on shows the picker and disables zoom. Turning it off restores
            // the source image, resets the picker and enables zoom again.
            case R.id.btn_filter: {
                if (isFilter) {
                    VUtils.setStatus(false, btnFilter, "");
                    filterDialog.reset();
                    ViewUtils.setEnabledByAlpha(btnZoom, true);
                    btnZoom.setEnabled(true);
                    FunctionHelper.setFilterType(FilterType.SOURCE);
                } else {
                    VUtils.setStatus(true, btnFilter, getString(FilterTypeHelper.FilterType2Color(FilterType.NONE)));
                    filterDialog.show();
                    ViewUtils.setEnabledByAlpha(btnZoom, false);
                    btnZoom.setEnabled(false);
                }
                // The welcome background is re-applied only if no frame has arrived yet.
                mGlFrameLayout = mLayout.getChildAt(0);
                if (isFigure) {
                    mGlFrameLayout.setBackgroundResource(R.drawable.ic_control_bg);
                }
                isFilter = !isFilter;
            }
            break;
            case R.id.btn_fly: {
                // Both branches send the same one-second mToFlyValue pulse. Only the button icon
                // differs between them.
                isFly = !isFly;
                if (isFly) {
                    mToFlyValue = 1;
                    flyBtn.setEnabled(false);
                    ViewUtils.setEnabledByAlpha(flyBtn, false);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_FLY, 1000);
                    flyBtn.setBackgroundResource(R.drawable.ic_control_down_normal);
                } else {
                    mToFlyValue = 1;
                    flyBtn.setEnabled(false);
                    ViewUtils.setEnabledByAlpha(flyBtn, false);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_FLY, 1000);
                    flyBtn.setBackgroundResource(R.drawable.ic_control_up_nomal);
                }
            }
            break;
            case R.id.btn_setting: {
                mSettingPopupView.show();
            }
            break;
            case R.id.trim_btn:
                // The trim panel's visibility and the trim button's on/off icon are toggled
                // together.
                isShowTrimLayout = !isShowTrimLayout;
                if (isShowTrimLayout) {
                    trimLayout.setVisibility(View.VISIBLE);
                    trimBtn.setBackgroundResource(R.drawable.ic_trim_on);
                } else {
                    trimLayout.setVisibility(View.GONE);
                    trimBtn.setBackgroundResource(R.drawable.ic_trim_off);
                }
                break;
            // Each trim press moves one step within 0 to 32, and a press at the limit does
            // nothing. Landing on 16 plays the centre sound; any other step plays a click.
            case R.id.trim_forward_btn: //前进 微调加
                if (mTrimForwardBackwardValue < 32) {
                    mTrimForwardBackwardValue++;
                    if (mTrimForwardBackwardValue == 16) {
                        SoundPoolUtil.play(getContext(), R.raw.btn_trim_centre);
                    } else {
                        SoundPoolUtil.play(getContext(), R.raw.btn_trim_click);
                    }
                }
                break;
            case R.id.trim_backward_btn: //后退 微调减
                if (mTrimForwardBackwardValue > 0) {
                    mTrimForwardBackwardValue--;
                    if (mTrimForwardBackwardValue == 16) {
                        SoundPoolUtil.play(getContext(), R.raw.btn_trim_centre);
                    } else {
                        SoundPoolUtil.play(getContext(), R.raw.btn_trim_click);
                    }
                }
                break;
            case R.id.trim_left_btn:
                if (mTrimLeftRightValue > 0) {
                    mTrimLeftRightValue--;
                    if (mTrimLeftRightValue == 16) {
                        SoundPoolUtil.play(getContext(), R.raw.btn_trim_centre);
                    } else {
                        SoundPoolUtil.play(getContext(), R.raw.btn_trim_click);
                    }
                }
                break;
            case R.id.trim_right_btn:
                if (mTrimLeftRightValue < 32) {
                    mTrimLeftRightValue++;
                    if (mTrimLeftRightValue == 16) {
                        SoundPoolUtil.play(getContext(), R.raw.btn_trim_centre);
                    } else {
                        SoundPoolUtil.play(getContext(), R.raw.btn_trim_click);
                    }
                }
                break;
            case R.id.btn_follow: {
                // The coefficients are computed once. Frames wider than 1280 are measured against
                // 1280×720. For example, a 1920-wide frame on a 2400×1080 screen gives 1280/2400 ≈
                // 0.533 and 720/1080 ≈ 0.667.
                if (coefficientX == 0 || coefficientY == 0) {
                    if (PlayInfo.frameWidth > 1280) {
                        coefficientX = 1280f / (float) AppUtils.WIDTH_PIXELS;
                        coefficientY = 720f / (float) AppUtils.HEIGHT_PIXELS;
                    } else {
                        coefficientX = (float) PlayInfo.frameWidth / (float) AppUtils.WIDTH_PIXELS;
                        coefficientY = (float) PlayInfo.frameHeight / (float) AppUtils.HEIGHT_PIXELS;
                    }
                }
                // Starting follow: sets trackBtn's tag to true, forces speed level 0, shows a
                // drawing area inset 70 dp by 45 dp from the edges, starts both tracking threads
                // and the sender, and hides the rockers.
                if (trackThread == null) {
                    trackBtn.setTag(true);
                    trackBtn.setBackgroundResource(R.drawable.ic_follow_press);
                    mSpeedValue = 0;//把低速限定速度大的影响
                    Rect rect = new Rect();
                    rect.left = ViewUtils.dp2px(this,70);
                    rect.top = ViewUtils.dp2px(this,45);
                    rect.right = AppUtils.WIDTH_PIXELS - rect.left;
                    rect.bottom = AppUtils.HEIGHT_PIXELS - rect.top;
                    followView.setShowDrawRect(true);
                    followView.setDrawRect(rect);
                    followView.setTouch(true);

                    trackThread = new TrackThread(myHandler);
                    trackThread.start();
                    trackCalculationThread = new TrackCalculationThread();
                    trackCalculationThread.start();
                    //打开发送线程，隐藏摇杆
                    openSendThread();
                    setRockerCanTouch(false);
                } else {
                    // Stopping follow: ends both threads and follow data, then clears the box 100
                    // ms later. That same message stops the sender when rockers are off. Rockers
                    // are shown again if rocker mode is on.
                    trackBtn.setTag(false);
                    trackBtn.setBackgroundResource(R.drawable.ic_follow);

                    followView.setDrawRect(null);
                    followView.setTouch(false);
                    followView.cleanView();

                    trackThread.cancel();
                    trackThread = null;

                    trackCalculationThread.cancel();
                    trackCalculationThread = null;
                    sendTrackData = false;
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CANCEL_TRACK_RECT, 100);
                    if (isRocker) {
                        setRockerCanTouch(true);
                    }
                }
            }
            break;
            case R.id.btn_follow_go:{
                // Go switches whether tracker output steers the packet. Turning it off also tells
                // TrackThread to stop following and clears the box after 100 ms.
                sendTrackData = !sendTrackData;
                if (sendTrackData) {
                    trackGoBtn.setBackgroundResource(R.drawable.ic_follow_go_press);
                    followView.setTouch(false);
                    followView.setShowDrawRect(false);
                } else {
                    trackGoBtn.setBackgroundResource(R.drawable.ic_follow_go);
                    followView.setTouch(true);
                    followView.setShowDrawRect(true);
                    trackThread.setFollow(false);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CANCEL_TRACK_RECT, 100);
                }
            }
            break;
            case R.id.btn_shoot_switch: {
                isShootSwitch = !isShootSwitch;
                switchShoot(isShootSwitch);
            }
            break;
            case R.id.btn_media: {
                // Opens the media browser for the save path and closes this screen, which runs
                // onDestroy.
                startActivity(MediaActivity.intent(getContext(), ControlNormalActivity.class, MyApplication.SAVE_PATH));
                finish();
            }
            break;
            case R.id.btn_zoom: {
                // Pan offsets start again from 0 each time. Zoom mode shows the zoom dialog and
                // the pinch overlay and disables the filter button; leaving zoom mode reverses all
                // three.
                mOffsetX = 0;
                mOffsetY = 0;
                if (isCameraZoom) {
                    zoomDialog.dismiss();
                    gesControl.setVisibility(View.GONE);
                    ViewUtils.setEnabledByAlpha(btnFilter, true);
                    btnFilter.setEnabled(true);
                } else {
                    zoomDialog.show();
                    gesControl.setVisibility(View.VISIBLE);
                    ViewUtils.setEnabledByAlpha(btnFilter, false);
                    btnFilter.setEnabled(false);
                }
                isCameraZoom = !isCameraZoom;
            }
            break;
            case R.id.btn_music:
                contentView.setVisibility(View.GONE);
                editModeView.setVisibility(View.VISIBLE);
                mLayout.addView(editModeView);
                break;
        }
    }

    /**
     * Pinch changes the scale by multiplying and clamps it to 1 to 5. For example, 4.0 × 1.5 = 6.0
     * is cut to 5.0, and 1.2 × 0.5 = 0.6 is raised to 1.0.
     */
    private final class MultiTouchGestureDetectorListener
            extends MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener {

        @Override
        public void onScale(MultiTouchGestureDetector detector) {
            mScaleFactor *= detector.getScale();
            mScaleFactor = Math.max(1.0F, Math.min(mScaleFactor, 5.0f));
            FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, mScaleFactor);
            gesControl.invalidate();
        }

        @Override
        public void onMove(MultiTouchGestureDetector detector) {
            // Adds up pan offsets. Toggling zoom mode resets them.
            mOffsetX += detector.getMoveX();
            mOffsetY += detector.getMoveY();
            gesControl.invalidate();
        }
    }


    /**
     * Video mode shows a red centre on the shoot button and photo mode a white one. Both set
     * centre mode 0.
     */
    protected void switchShoot(boolean isVideo) {
        if (isVideo) {
            btnShootSwitch.setImageResource(R.drawable.ic_control_switch_video);
            btnShoot.setCenterMode(0);
            btnShoot.setCenterColor(Color.RED);
        } else {
            btnShootSwitch.setImageResource(R.drawable.ic_control_switch_photo);
            btnShoot.setCenterMode(0);
            btnShoot.setCenterColor(Color.WHITE);
        }
    }

    /**
     * Photos default to 6144×3456. The double-camera device id, or device id 2, uses 7680×4320
     * when the locale is Chinese. The shutter sound plays from the photograph callback.
     */
    private void onTakingPictures() {
        OnPhotographListener photographListener = () -> SoundPoolUtil.play(getContext(), R.raw.shutter);
        MediaPixel pixel = MediaPixel.P_6K_6144_3456;
        if ((PlayInfo.deviceId == PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId() || PlayInfo.deviceId == 2) && AppUtils.isChinese()) {
            pixel = MediaPixel.setCustom(7680, 4320);
        }
        FunctionHelper.photograph(pixel, photographListener);
        LoggingData.writeExten("拍照");
    }

    private void onShootCallBack() {
        // In video mode each call toggles recording. In photo mode each call takes one picture.
        if (isShootSwitch) {
            isRecord = !isRecord;
            onShootVideo(isRecord);
        } else {
            onTakingPictures();
        }
    }

    private void onShootVideo(boolean flag) {
        // Always records through the GL path at 4K. Stopping passes the same size.
        FunctionHelper.recordByGL(flag, false, MediaPixel.P_4K, RecordListener);
    }

    /**
     * Stops the failed 4K attempt and asks whether to record at 1080 instead; confirming restarts
     * recording with isRecord set to true. The dialog is built once and shown again on later
     * failures if it is not already showing.
     */
    private void onVideoError() {
        isRecord = false;
        FunctionHelper.recordByGL(false, false, MediaPixel.P_4K, RecordListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.prompt);
        builder.setMessage(getString(R.string.mobile_not_4k));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            dialog.dismiss();
            isRecord = true;
            FunctionHelper.recordByGL(true, false, MediaPixel.P_1080, RecordListener);
        });

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });

        if (onErrorDialog == null) {
            onErrorDialog = builder.show();
        } else {
            if (!onErrorDialog.isShowing()) {
                onErrorDialog.show();
            }
        }

    }

    @Override
    public void data(int cmd, byte[] data) {
        // cmd 10000 carries a battery reading in data[1] and capture keys in data[2]. The
        // SwitchType cases come straight from remote keys.
        switch (cmd) {
            case 10000:
                // data[1] divided by 10 sets the battery icon level. For example, 35 gives 3.5,
                // which is not above 3.5 but is above 3.3, so level 2.
                float f = ObjectUtils.toInt(data[1]) / 10.0F;
                if (f > 3.7) {
                    ivElectricity.setImageLevel(5);
                } else if (f > 3.6) {
                    ivElectricity.setImageLevel(4);
                } else if (f > 3.5) {
                    ivElectricity.setImageLevel(3);
                } else if (f > 3.3) {
                    ivElectricity.setImageLevel(2);
                } else if (f > 3.2) {
                    ivElectricity.setImageLevel(1);
                } else {
                    ivElectricity.setImageLevel(0);
                }
                // Bit 1 of data[2] is the record key and bit 0 the photo key. Acting only on a 0
                // to 1 change means a held key fires once.
                byte recordValue = (byte) (data[2] >> 1 & 1);
                byte photoValue = (byte) (data[2] & 1);
                LogRecordUtils.addLog("photoValue === " + photoValue + "recordValue === " + recordValue
                        + "lastPhotoValue === " + lastPhotoValue + "planeV === " + f);
                if (lastPhotoValue == 0 && photoValue == 1) {
                    switchShoot(false);
                    onTakingPictures();
                }
                lastPhotoValue = photoValue;
                // A rising record bit switches to video mode and toggles recording, just as the
                // remote record key does.
                if (lastVideoValue == 0 && recordValue == 1) {
                    isShootSwitch = true;
                    switchShoot(true);
                    isRecord = !isRecord;
                    onShootVideo(isRecord);
                }
                lastVideoValue = recordValue;
                break;
            // the camera board's keys
            case SwitchType.NOTIFY_REMOTE_PHOTO:
                switchShoot(false);
                onTakingPictures();
                break;
            case SwitchType.NOTIFY_REMOTE_RECORD:
                isShootSwitch = true;
                switchShoot(true);
                isRecord = !isRecord;
                onShootVideo(isRecord);
                break;
            case SwitchType.NOTIFY_REMOTE_RECORD_START:
                // Start and stop act only when recording is not already in the requested state, so
                // repeated keys are ignored.
                if (!isRecord) {
                    isShootSwitch = true;
                    switchShoot(true);
                    isRecord = true;
                    onShootVideo(true);
                }
                break;
            case SwitchType.NOTIFY_REMOTE_RECORD_STOP:
                if (isRecord) {
                    isRecord = false;
                    onShootVideo(false);
                }
                break;
        }
    }


    private int mSpeedValue;

    /**
     * @param value: 摇杆原始数据
     * @return 限速后的数据
     */
    private int speedLimit(byte value) {
        // Scales the distance from the 128 centre by 0.3, 0.6 or 1 for speed levels 0, 1 and 2,
        // then truncates. For example, at level 0, 200 becomes 128 + 72 × 0.3 = 149.6, truncated
        // to 149, and 28 becomes 128 − 30 = 98.
        float tempValue;
        float float_value = ByteUtils.byteToInt(value);
        float valueR;//根据速度等级限定范围
        if (mSpeedValue == 0) {
            valueR = 0.3f;
        } else if (mSpeedValue == 1) {
            valueR = 0.6f;
        } else {
            valueR = 1f;
        }
        if (float_value > 128) {
            tempValue = ((float_value - 128f) * valueR) + 128f;
        } else if (float_value < 128) {
            tempValue = (128 - ((128 - float_value) * valueR));
        } else {
            tempValue = float_value;
        }
        return (int) tempValue;
    }


    //微调,每次加减2
    private int addTrim(byte value, int addValue) {
        // Speed-scales first, then shifts by 2 per trim step away from 16 and clamps to 0 to 255.
        // For example, 149 with trim 13 gives 149 − 6 = 143; 250 with trim 20 gives 258, cut to
        // 255.
        int tempValue = speedLimit(value);
        if (addValue > 16) {
            tempValue += (addValue - 16) * 2;
            if (tempValue > 255) {
                tempValue = 255;
            }
            return tempValue;
        } else {
            tempValue -= (16 - addValue) * 2;
            if (tempValue < 0) {
                tempValue = 0;
            }
            return tempValue;
        }
    }

    /**
     * 中位附近的值归为128
     */
    private int getRockerValue(float rockerValue) {
        // Values strictly between 112 and 144 become 128. For example, 130 becomes 128, while 112
        // and 144 pass through; fractional values are truncated.
        if (144 > rockerValue && rockerValue > 112) {
            return 128;
        }
        return (int) rockerValue;
    }

}
