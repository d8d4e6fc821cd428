/*
 * Runs the live flight-control screen on top of the video player base class, and links its
 * on-screen buttons, popups and camera stream to a set of protected hooks that subclasses fill in.
 * Input comes from several places: view clicks go to onClick, "More" popup items arrive as
 * MoreBean events, integer codes come from RxBus, and remote-board and TF-card codes arrive
 * through data(). Most flight commands are momentary: a hook is called with true, and a delayed
 * mHandler message calls it again with false about a second later. mHandler also runs the photo
 * countdown, TF-card popups and the background fade. onDestroy tears down the listeners,
 * subscriptions and pending messages set up in onCreate and onResume.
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
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdelix.baselibrary.widgets.MultiTouchGestureDetector;
import com.jakewharton.rxbinding2.view.RxView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.bravetra.activity.MediaActivity;
import com.valdelix.base_map.CompassUtils;
import com.valdelix.base_map.LngLat;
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
import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SoundPoolUtil;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.bean.RecordBean;
import com.valdelix.gpspro.cache.ACache;
import com.valdelix.gpspro.helper.ControlAnimHelper;
import com.valdelix.gpspro.helper.FilterTypeHelper;
import com.valdelix.gpspro.helper.SwitchMapHelper;
import com.valdelix.gpspro.logs.LoggingData;
import com.valdelix.gpspro.model.LiteDao;
import com.valdelix.gpspro.more.MoreBean;
import com.valdelix.gpspro.more.MorePopupView;
import com.valdelix.gpspro.more.MoreType;
import com.valdelix.gpspro.music.EditModeView;
import com.valdelix.gpspro.obstacle.VisionObstacleSubscribe;
import com.valdelix.gpspro.rx.RxBus;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.camera.CameraConsumser;
import com.valdelix.gpspro.rx.gesture.GesOnSubscribe;
import com.valdelix.gpspro.rx.tf.TFConsumser;
import com.valdelix.gpspro.setting.SettingPopupView;
import com.valdelix.gpspro.utils.FullUtils;
import com.valdelix.baselibrary.utils.ScreenUtils;
import com.valdelix.gpspro.utils.SharePreferenceHelp;
import com.valdelix.gpspro.utils.SpUtil;
import com.valdelix.gpspro.utils.ToastUtils;
import com.valdelix.gpspro.utils.VUtils;
import com.valdelix.gpspro.view.AngleView;
import com.valdelix.gpspro.view.MapView;
import com.valdelix.gpspro.view.ShootButton;
import com.valdelix.gpspro.view.VSollbar;
import com.valdelix.gpspro.view.dialog.FilterDialog;
import com.valdelix.gpspro.view.dialog.FindDronePppu;
import com.valdelix.gpspro.view.dialog.RecordPopu;
import com.valdelix.gpspro.view.dialog.SlidePopupView;
import com.valdelix.gpspro.view.dialog.TFPopu;
import com.valdelix.gpspro.view.dialog.ZoomDialog;
import com.valdelix.gpspro.view.popu.OAWarnPopupWindow;
import com.valdelix.gpspro.view.popu.VoideErrorPopup;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Base control screen. It is the click, location and analysis listener for itself, and leaves the
 * actual flight actions (fly, land, follow, unlock and so on) as empty protected or public hooks
 * for subclasses.
 */
public class BaseControlActivity extends BasePlayActivity implements View.OnClickListener, LocationListener, AnalysisListener {
    //statusBar(topBar) area
    @BindView(R.id.vsb_holder)
    VSollbar vSollbar;

    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_level_number)
    TextView tvLevelNumber;
    @BindView(R.id.tv_vertical)
    TextView tvVertical;
    @BindView(R.id.tv_speed_level)
    TextView tvSpeedLevel;
    @BindView(R.id.tv_speed_vertical)
    TextView tvSpeedVertical;
    @BindView(R.id.tv_sd)
    TextView tvSd;


    @BindView(R.id.iv_level_hd)
    ImageView ivLevelHd;
    @BindView(R.id.iv_level_moon)
    ImageView ivLevelMoon;
    @BindView(R.id.tv_electricity)
    TextView tvElectricity;
    @BindView(R.id.iv_electricity)
    ImageView ivElectricity;

    @BindView(R.id.warning_layout)
    LinearLayout warningLayout;
    @BindView(R.id.iv_warn_mark)
    ImageView ivWarnMark;
    @BindView(R.id.tv_warn_message)
    TextView tvWarnMessage;
    @BindView(R.id.iv_warn_close)
    ImageView ivWarnClose;

    /**
     * Set once in initData from AppUtils.isChinese and passed to the map's init.
     */
    protected boolean isChinese;


    //left area
    @BindView(R.id.angle_view)
    AngleView mAngleView;
    @BindView(R.id.view_map_touch)
    FrameLayout mMapTouch;
    /**
     * Not bound by ButterKnife. It is built in onCreate and added to mLayout before
     * setContentView, as a 150x80 dp inset at the bottom-left.
     */
    protected MapView mMapview;
    //right area
    @BindView(R.id.rocker_left)
    MyRockerGroupView rockerLeft;
    @BindView(R.id.rocker_right)
    MyRockerGroupView rockerRight;
    @BindView(R.id.rocker_layout)
    LinearLayout rockerLayout;

    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.ges_control)
    ImageView gesControl;
    @BindView(R.id.iv_window_switch)
    ImageView ivWindowSwitch;

    @BindView(R.id.tv_picture_anim)
    TextView tvPictureAnim;
    @BindView(R.id.chronometer_record)
    Chronometer mChronometerRecord;

    @BindView(R.id.right_layout)
    LinearLayout rightLayout;
    @BindView(R.id.top_layout)
    LinearLayout topLayout;
    @BindView(R.id.left_layout)
    LinearLayout leftLayout;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.bottom_right_layout)
    RelativeLayout bottomRightLayout;


    @BindView(R.id.btn_back)
    CustomButton btnBack;
    @BindView(R.id.btn_lock)
    CustomButton lockBtn;
    @BindView(R.id.btn_cancel)
    CustomButton btnCancel;

    @BindView(R.id.btn_zoom)
    CustomButton btnZoom;

    @BindView(R.id.btn_fly)
    CustomButton btnFly;

    @BindView(R.id.zoom_dialog)
    ZoomDialog zoomDialog;

    @BindView(R.id.filter_dialog)
    FilterDialog filterDialog;

    @BindView(R.id.btn_record)
    CustomButton btnRecord;
    @BindView(R.id.btn_turn_back)
    CustomButton btnTurnBack;
    @BindView(R.id.btn_more)
    CustomButton btnMore;
    @BindView(R.id.btn_filter)
    CustomButton btnFilter;
    @BindView(R.id.btn_media)
    CustomButton btnMedia;
    @BindView(R.id.btn_setting)
    CustomButton btnSetting;
    @BindView(R.id.btn_shoot_switch)
    CustomButton btnShootSwitch;
    @BindView(R.id.btn_shoot)
    ShootButton btnShoot;

    protected ACache mACache;
    private CompassUtils mCompassUtils;
    protected MorePopupView mMorePopupView;
    protected SettingPopupView mSettingPopupView;
    protected LocationUtils mLocationUtils;
    /**
     * True from onCreate until the first video frame arrives in onUpdateFrame. While it is true,
     * the placeholder background stays on the GL frame; the first frame clears it and posts
     * NOTIFY_HIDE_BG exactly once.
     */
    protected boolean isFigure = false;
    /**
     * Shoot mode. False means photo mode and true means video mode. It drives onShootCallBack and
     * the shoot button's look through switchShoot.
     */
    protected boolean isShootSwitch = false;
    /**
     * True while a recording is in progress. It is toggled by the shoot button, remote codes and
     * gesture results, and onDestroy checks it to stop a recording that is still running.
     */
    protected boolean isShoot = false;
    protected boolean isRocker = false;
    /**
     * True while the map is shown enlarged. It decides whether the angle and window buttons resize
     * the GL frame or just show or hide the small map.
     */
    protected boolean isMapZoom = false;
    protected boolean isGestures = false;
    protected boolean isFilter = false;
    protected boolean isCameraZoom = false;
    /**
     * Chooses which confirm popup the fly button opens: true gives take-off and false gives
     * landing. Only setFlyState changes it.
     */
    protected boolean isFly = true;
    protected boolean isCameraAdjust = false;
    /**
     * Speed index. The SPEED item flips it between 0 and 1, and the result is passed to
     * onSpeedControl.
     */
    protected int mSpeed = 0;
    protected int mPlaneAngle = 0;
    private Location mLocation;
    protected float mPlaneVoltage = 100.0f;
    /**
     * Non-null only between initFlightRecord and onSaveFlightRecord; its time field holds the
     * record's start time.
     */
    protected RecordBean mRecordBean;

    /**
     * Pan offsets added up by the gesture overlay's onMove. The zoom button resets them to zero
     * each time it is pressed.
     */
    private float mOffsetX = 0;
    private float mOffsetY = 0;
    /**
     * Video zoom factor, kept between 1 and 5 by both the zoom dialog steps and the pinch gesture.
     * It is sent to FunctionHelper.setZoomScale on every change.
     */
    private float mScaleFactor = 1.0f;

    private MultiTouchGestureDetector mMultiTouchGestureDetector;

    private Disposable mMoreDisposable;

    private View mGlFrameLayout;

    /**
     * Reassigned by every TF-card or camera request, so it holds only the latest of those
     * subscriptions; onDestroy disposes that one.
     */
    private Disposable mRequestDisposable;
    private TFConsumser mTfConsumser;
    private CameraConsumser mCameraConsumser;
    /**
     * Becomes true once a TF-card status has been handled through a popup in data(). Message 60003
     * keeps polling the card only while it is false.
     */
    private boolean isTFState = false;
    /**
     * Set just before a photo or a recording starts. While it is true, NO_CARD and FORMAT codes
     * show a short toast instead of a popup and clear it. EXIST_CARD returns early and leaves it
     * set.
     */
    private boolean isTfShowTip = false;
    /**
     * Set when the format loading popup is shown for FORMAT_BEGIN. FINISHED and FAIL codes only
     * close the loading popup and show a result while it is true.
     */
    private boolean isTfSFormat = false;
    private TFPopu tfPopu;
    private LoadingPopupView mLoadingPopup;

    private Disposable mBusDisposable;
    private Disposable mGesturesDisposable;

    private VisionObstacleSubscribe mVisionObstacleSubscribe;
    private Disposable mVisionObstacleDisposable;

    /**
     * Starts true and is cleared when the user closes the warning bar with its close icon.
     */
    protected boolean isWraningClose = true;
    /**
     * Read by the SWITCH_CAMERA item. When true, only the listed model strings may switch lenses.
     */
    protected boolean isGpsMode = false;
    protected boolean isVisionObstacle = false;
    protected boolean isHeadless = false;

    private GesOnSubscribe mGesOnSubscribe;

    private SharePreferenceHelp sharePreferenceHelp;

    private OAWarnPopupWindow oaWarnPopupWindow;

    private AlertDialog onErrorDialog;

    private EditModeView editModeView;

    /**
     * Handles integer codes posted on RxBus. 1000 and 1001 start the two correction hooks and
     * schedule 60011 and 60012 one second later to call them again with false. 2000 starts a TF
     * format. 65000, 65001 and 65002 send camera functions 1, 2 and 3.
     */
    private Consumer<Integer> mBusConsumer = new Consumer<Integer>() {
        @Override
        public void accept(Integer integer) throws Exception {
            switch (integer.intValue()) {
                case 1000:
                    onLevelCorrect(true);
                    mHandler.sendEmptyMessageDelayed(60011, 1000);
                    break;
                case 1001:
                    onMearthCorrect(true);
                    mHandler.sendEmptyMessageDelayed(60012, 1000);
                    break;
                case 2000:
                    onFormatTF();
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
            // Runs after the switch for every code, including the ones handled above, so a
            // subclass sees every bus value.
            onBusConsumer(integer);
        }
    };

    /**
     * Forwards each slider change from vSollbar to the onVSOllbarChanged hook.
     */
    VSollbar.onProgressChangedListener onProgressChangedListener = new VSollbar.onProgressChangedListener() {
        @Override
        public void onProgressChanged(int type, int position) {
            onVSOllbarChanged(type, position);
        }
    };

    /**
     * Every touch on the gesture overlay goes to the multi-touch detector. Returning true claims
     * the event, so the later moves of the same gesture keep arriving here.
     */
    View.OnTouchListener mGesControlListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mMultiTouchGestureDetector.onTouchEvent(event);
            return true;
        }
    };

    /**
     * Runs when the map asks to fly a route. It opens a slide-to-confirm popup, and only after the
     * slide is completed is the captured point list checked: an empty list shows a toast, anything
     * else goes to onPointFly.
     */
    MapView.onPointFlyListener onPointFlyListener = new MapView.onPointFlyListener() {
        @Override
        public void PointFly(List<LngLat> list) {
            SlidePopupView slidePopupView = (SlidePopupView) new XPopup.Builder(getContext()).asCustom(new SlidePopupView(getContext()));
            slidePopupView.setTitle(getString(R.string.point_title));
            slidePopupView.setMessag(getString(R.string.point_message));
            slidePopupView.setHint(getString(R.string.point_hint));
            slidePopupView.show();
            slidePopupView.setOnUnLockListener(new SlidePopupView.OnUnLockListener() {
                @Override
                public void onSuccess() {
                    if (list.isEmpty())
                        ToastUtils.showShortSafe(R.string.no_point);
                    else
                        onPointFly(list);
                }
            });
        }
    };
    //指南针回调
    CompassUtils.CompassLister compassLister = new CompassUtils.CompassLister() {
        @Override
        public void onOrientationChange(float orientation) {
            // Turns the compass reading into a view rotation. For example, 0 gives 360 - 90 = 270
            // and 90 gives 180. The result is not wrapped, so 300 gives -30, and the int cast then
            // passes it to both the angle view and the map.
            float rotation = 360.0f - (orientation + 90.0f);
            if (mAngleView != null)
                mAngleView.setOrientation((int) rotation);

            if (mMapview != null)
                mMapview.getBaseMap().onRotate((int) rotation);
        }
    };

    /**
     * Take-off confirm. It presses onPressFly(true), and NOTIFY_TO_FLY calls onPressFly(false) one
     * second later in mHandler.
     */
    SlidePopupView.OnUnLockListener onFlyListener = new SlidePopupView.OnUnLockListener() {
        @Override
        public void onSuccess() {
            onPressFly(true);
            mHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_FLY, 1000);
        }
    };
    /**
     * Runs after the return-home slide is confirmed. onPressTurnBack applies the same
     * press-then-release pattern using NOTIFY_TO_REVESER.
     */
    SlidePopupView.OnUnLockListener onTurnBackListener = new SlidePopupView.OnUnLockListener() {
        @Override
        public void onSuccess() {
            onPressTurnBack();
        }
    };
    /**
     * Landing confirm. It is shared by the fly button's landing popup and the lowBattery popup,
     * and onPressLanding(false) follows one second later through NOTIFY_TO_LAND.
     */
    SlidePopupView.OnUnLockListener onLandListener = new SlidePopupView.OnUnLockListener() {
        @Override
        public void onSuccess() {
            onPressLanding(true);
            mHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_LAND, 1000);
        }
    };
    /**
     * Called only after the gesture slide popup is confirmed. It sets the flag before starting
     * recognition so the next GESTURE tap takes the turn-off path.
     */
    SlidePopupView.OnUnLockListener onGestureListener = () -> {
        isGestures = true;
        onPressGestures(true);
    };
    /**
     * Applies the picked filter to the video and tints the filter button with that filter's color
     * string.
     */
    FilterDialog.onFilterChangeListener onFilterChangeListener = new FilterDialog.onFilterChangeListener() {
        @Override
        public void onFilterChanged(FilterType filterType) {
            FunctionHelper.setFilterType(filterType);

            VUtils.setStatus(true, btnFilter, getString(FilterTypeHelper.FilterType2Color(filterType)));
        }
    };
    /**
     * Each dialog step changes the scale by 1 within 1..5 and sends it even when nothing changed.
     * onZoomIn lowers it: 3.4 becomes 2.4, and 1.5 becomes max(1, 0.5) = 1. At exactly 1 the
     * subtraction is skipped.
     */
    ZoomDialog.OnZoomListener onZoomListener = new ZoomDialog.OnZoomListener() {
        @Override
        public void onZoomIn() {
            if (mScaleFactor > 1)
                mScaleFactor = Math.max(1f, mScaleFactor - 1.0f);
            FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, mScaleFactor);
        }

        @Override
        public void onZoomOut() {
            // onZoomOut raises the scale: 2 becomes 3, and 4.5 becomes min(5, 5.5) = 5.
            if (mScaleFactor < 5)
                mScaleFactor = Math.min(5.0f, mScaleFactor + 1.0f);
            FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, mScaleFactor);
        }
    };
    /**
     * Recording callbacks from FunctionHelper.recordByGL. onStart turns the shoot button into its
     * recording look, starts the on-screen timer and greys out the media and mode-switch buttons;
     * onStop puts them back.
     */
    OnRecordListener RecordListener = new OnRecordListener() {
        @Override
        public void onStart() {
            isTfShowTip = true;
            // Only for these two model strings is the TF card queried when recording starts.
            // onRequestTFState then starts its once-a-second poll.
            if (MyApplication.lgDroneType.equals("TQM101FX") ||
                    MyApplication.lgDroneType.equals("TQM102FX")) {
                onRequestTFState();
            }
            btnShoot.setCenterMode(1);
            btnShoot.setCenterColor(Color.RED);
            SoundPoolUtil.play(getContext(), R.raw.video_rec);
            mChronometerRecord.setVisibility(View.VISIBLE);
            // Setting the base to the current elapsedRealtime makes the chronometer count up from
            // 00:00 for this recording.
            mChronometerRecord.setBase(SystemClock.elapsedRealtime());
            mChronometerRecord.start();
            // The media button finishes this screen and the mode switch changes what the shoot
            // button does, so both stay disabled until onStop turns them back on.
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

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Only an IllegalStateException leads to the size-fallback popup; any other error is
            // handled only by the parent listener's onError.
            if (e instanceof IllegalStateException) {
                LogUtils.d("当前手机不支持4K录像,是否使用1080P录像");
                onVideoError();
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the full-screen setting every time the window gains or loses focus.
        FullUtils.setFull(hasFocus, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the screen size in AppUtils for shared use. The stored width adds the navigation
        // bar height, so for example a 2160 px width with a 120 px bar is stored as 2280.
        AppUtils.HEIGHT_PIXELS = ScreenUtils.getPxHeight(getContext());
        AppUtils.WIDTH_PIXELS = ScreenUtils.getPxWidth(getContext()) + ScreenUtils.getNavigationBarHeight(getContext());

        // Child 0 of mLayout is taken as the GL video frame. It shows the placeholder background
        // until the first frame fades it out.
        mGlFrameLayout = mLayout.getChildAt(0);
        isFigure = true;
        mGlFrameLayout.setBackgroundResource(R.drawable.ic_control_bg);
        //add map
        mMapview = new MapView(this);
        mMapview.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.dp2px(this, 150), ScreenUtils.dp2px(this, 80));
        params.leftMargin = ScreenUtils.dp2px(this, 25);
        params.bottomMargin = ScreenUtils.dp2px(this, 10);
        params.gravity = Gravity.BOTTOM;
        mLayout.addView(mMapview, params);

        // ButterKnife.bind must follow setContentView so the @BindView fields can be found.
        // initView, initData and setListener all use those bound views, so they must run after it
        // and in this order.
        setContentView(R.layout.activity_base_control);
        ButterKnife.bind(this);

        initView();
        initData();
        setListener();
    }

    /**
     * Builds the helpers in dependency order: mLocationUtils before the map init, which takes its
     * last known location, and the consumers before any request is sent. It then starts TF polling
     * through 60003 and sends camera function 3, the same request setCameraAuto sends.
     */
    private void initData() {
        isChinese = AppUtils.isChinese();
        sharePreferenceHelp = SharePreferenceHelp.getInstance(this);
        mLocationUtils = new LocationUtils(getContext());
        mACache = ACache.get(this);
        mCompassUtils = new CompassUtils(this);
        mMapview.init(mLocationUtils.getLastKnownLocation(), isChinese);
        mGesOnSubscribe = new GesOnSubscribe();
        // Every Integer posted on RxBus from now until onDestroy disposes this subscription goes
        // to mBusConsumer.
        mBusDisposable = RxBus.getInstance().toObservable(Integer.class).subscribe(mBusConsumer);
        mTfConsumser = new TFConsumser();
        mCameraConsumser = new CameraConsumser();
        // Handled right away: 60003 asks for the TF state only if it is still unknown and the
        // model string matches.
        mHandler.sendEmptyMessage(60003);
        mCameraConsumser.setFunction(3);
        mRequestDisposable = RxThread.getInstance().getObservable(1, 1, 0, 100).subscribe(mCameraConsumser);
    }

    /**
     * Sends TF function 1 and posts 60003 again one second later. While isTFState stays false and
     * the model string is TQM101FX, the handler calls back here, so the query repeats every
     * second. For any other model the loop stops after one request.
     */
    private void onRequestTFState() {
        mTfConsumser.setFunction(1);
        mRequestDisposable = RxThread.getInstance().getObservable(1, 1, 0, 100).subscribe(mTfConsumser);
        mHandler.sendEmptyMessageDelayed(60003, 1000);
    }

    /**
     * Sends TF function 2 as a one-off request, with no follow-up poll. It is reached from bus
     * code 2000 and from the confirm button of the format popup.
     */
    private void onFormatTF() {
        mTfConsumser.setFunction(2);
        mRequestDisposable = RxThread.getInstance().getObservable(1, 1, 0, 100).subscribe(mTfConsumser);
    }

    /**
     * Bus code 65000 leads here. Each camera setter reuses the one mCameraConsumser, changing only
     * its function number before subscribing again.
     */
    private void setCameraClear() {
        mCameraConsumser.setFunction(1);
        mRequestDisposable = RxThread.getInstance().getObservable(1, 1, 0, 100).subscribe(mCameraConsumser);
    }

    private void setCameraFluency() {
        mCameraConsumser.setFunction(2);
        mRequestDisposable = RxThread.getInstance().getObservable(1, 1, 0, 100).subscribe(mCameraConsumser);
    }

    private void setCameraAuto() {
        mCameraConsumser.setFunction(3);
        mRequestDisposable = RxThread.getInstance().getObservable(1, 1, 0, 100).subscribe(mCameraConsumser);
    }

    /**
     * Sets both rockers to a maximum of 127. The More and Settings popups are built once here and
     * reused on every tap. The edit view is created here, but it is only added to the layout when
     * the MUSIC item is chosen.
     */
    private void initView() {
        rockerLeft.setValueMax(127);
        rockerRight.setValueMax(127);
        mMorePopupView = (MorePopupView) new XPopup.Builder(getContext()).hasShadowBg(false).asCustom(new MorePopupView(this));
        mSettingPopupView = (SettingPopupView) new XPopup.Builder(getContext()).offsetX(ScreenUtils.getPxHeight(this) / 4).asCustom(new SettingPopupView(this));
        editModeView = new EditModeView(this);
    }

    /**
     * Registers this screen as the app's analysis listener; onDestroy clears that registration
     * only if it still points here. It also wires every button, the location and compass
     * callbacks, the overlays and the RxBus MoreBean stream that carries More-popup item taps.
     */
    private void setListener() {
        MyApplication.instance.setAnalysisListener(this);
        btnBack.setOnClickListener(this);
        btnFly.setOnClickListener(this);
        btnTurnBack.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnShootSwitch.setOnClickListener(this);
        btnMedia.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        mMapTouch.setOnClickListener(this);
        mAngleView.setOnClickListener(this);
        ivWindowSwitch.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        btnZoom.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        ivWarnClose.setOnClickListener(this);
        lockBtn.setOnClickListener(this);

        mLocationUtils.setLocationListener(this);
        mCompassUtils.setCompassLister(compassLister);
        mMapview.setOnPointFlyListener(onPointFlyListener);
        filterDialog.setOnFilterChangeListener(onFilterChangeListener);
        zoomDialog.setOnZoomListener(onZoomListener);
        gesControl.setOnTouchListener(mGesControlListener);
        mMultiTouchGestureDetector = new MultiTouchGestureDetector(this, new MultiTouchGestureDetectorListener());
        vSollbar.setProgressChangedListener(onProgressChangedListener);
        mMoreDisposable = RxBus.getInstance().toObservable(MoreBean.class).subscribe(this::onMoreCallBack);

        //一秒内只响应一次拍摄点击
        RxView.clicks(btnShoot).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onShootCallBack());

        // Undoes what the MUSIC item does: hides the edit view, shows the controls again and
        // removes the view from mLayout, so it can be added again next time.
        editModeView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editModeView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                mLayout.removeView(editModeView);
            }
        });
    }

    //control more
    private void onMoreCallBack(MoreBean moreBean) {
        MoreType moreType = moreBean.getType();
        MorePopupView popupView = moreBean.getPopupView();
        switch (moreType) {
            case REV:
                // FunctionHelper runs the reverse action and reports its start and end, so the REV
                // item stays highlighted only while it runs.
                FunctionHelper.switchRev(new OnRevListener() {
                    @Override
                    public void onStart() {
                        popupView.setUiSelected(MoreType.REV, true);
                    }

                    @Override
                    public void onEnd() {
                        popupView.setUiSelected(MoreType.REV, false);
                    }
                });
                break;
            case _3D:
                FunctionHelper.switchVRMode(new OnSwitchVRModeListener() {
                    @Override
                    public void onOpen() {
                        popupView.setUiSelected(MoreType._3D, true);
                    }

                    @Override
                    public void onClose() {
                        popupView.setUiSelected(MoreType._3D, false);
                    }
                });
                break;
            case POINT:
                // The map is enlarged only if it is not already. The panel animations, bringing
                // the controls to the front and turning off the rockers happen every time, so the
                // map can be used without the sticks.
                if (!isMapZoom) {
                    SwitchMapHelper.zoomInMap(mMapview, mGlFrameLayout, getContext());
                    mMapview.setVisibility(View.VISIBLE);
                    mMapTouch.setVisibility(View.VISIBLE);
                    mAngleView.setVisibility(View.GONE);
                    isMapZoom = true;
                }
                ControlAnimHelper.fullLeftRight(null, rightLayout, isMapZoom);
                ControlAnimHelper.fullBottomRight(bottomRightLayout, isMapZoom);
                contentView.bringToFront();
                setRockerCanTouch(false);
                break;
            case FOLLOW:
                // Follow needs a location fix accurate to 10 m or better; getAccuracy is in
                // metres. No fix yet, or an accuracy of 12.5 for example, shows the searching-GPS
                // toast instead.
                if (mLocation == null || mLocation.getAccuracy() > 10) {
                    showToast(R.string.text_seach_gps);
                } else {
                    popupView.setUiSelected(MoreType.FOLLOW, true);
                    onPressFollow();
                }
                break;
            case AROUND:
                onPressAround();
                break;
            case GESTURE:
                // Turning gestures off happens at once. Turning them on needs a slide
                // confirmation, after which onGestureListener sets the flag and starts
                // recognition.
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
            case UNLOCK:
                // Momentary unlock: the hook gets true now and false when NOTIFY_UNLOCK fires one
                // second later.
                onPressUnlock(true);
                mHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_UNLOCK, 1000);
                break;
            case ROCKER:
                isRocker = !isRocker;
                popupView.setUiSelected(MoreType.ROCKER, isRocker);
                setRockerCanTouch(isRocker);
                onPressRocker(isRocker);
                break;
            case SWITCH_CAMERA:
                //除以下机型外,GPS模式下无法切换镜头
                if ("HC7311HM".equals(MyApplication.lgDroneType) ||
                        "HC7321HM".equals(MyApplication.lgDroneType) ||
                        "HC7371HM".equals(MyApplication.lgDroneType) ||
                        "HC7361HM".equals(MyApplication.lgDroneType) ||
                        "HC6701HM".equals(MyApplication.lgDroneType) ||
                        "HC6771HM".equals(MyApplication.lgDroneType) ||
                        !isGpsMode) {
                    FunctionHelper.switchCamera();
                } else {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.view_switch_camera_toast, null);
                    Toast toast = new Toast(getContext());
                    toast.setView(view);
                    toast.show();
                }
                break;
            case FIND_DRONE:
                new XPopup.Builder(getContext()).popupAnimation(PopupAnimation.TranslateFromRight).asCustom(new FindDronePppu(getContext())).show();
                break;
            case CAMERA_ADJUST:
                isCameraAdjust = !isCameraAdjust;
                popupView.setUiSelected(MoreType.CAMERA_ADJUST, isCameraAdjust);
                // INVISIBLE instead of GONE keeps the slider's space in the layout while it is
                // hidden.
                vSollbar.setVisibility(isCameraAdjust ? View.VISIBLE : View.INVISIBLE);
                onVSOllbarShow(isCameraAdjust);
                break;
            case SPEED:
                // Only 0 and 1 are handled, and each swaps the icon. Any other value would be left
                // as it is, but it would still be passed to onSpeedControl.
                if (mSpeed == 0) {
                    popupView.setUiIcon(MoreType.SPEED, R.drawable.ic_more_speed_2);
                    mSpeed = 1;
                } else if (mSpeed == 1) {
                    popupView.setUiIcon(MoreType.SPEED, R.drawable.ic_more_speed_1);
                    mSpeed = 0;
                }
                onSpeedControl(mSpeed);
                break;
            case MUSIC:
                // Swaps the controls for the edit view and then clicks the window switch, so the
                // map goes back to the angle indicator behind it.
                contentView.setVisibility(View.GONE);
                editModeView.setVisibility(View.VISIBLE);
                mLayout.addView(editModeView);
                ivWindowSwitch.callOnClick();
                break;
            case VISION_OBSTACLE:
                // Turning obstacle detection off stops the frame analyzer and its subscription and
                // closes any warning popup. The gesture item is marked selected again here,
                // without changing isGestures.
                if (isVisionObstacle) {
                    isVisionObstacle = false;
                    onObstacleSwitch(false);
                    mMorePopupView.setUiSelected(MoreType.VISION_OBSTACLE, false);
                    mMorePopupView.setUiSelected(MoreType.GESTURE, true);

                    RxThread.getInstance().dispose(mVisionObstacleDisposable);
                    if (mVisionObstacleSubscribe != null) {
                        mVisionObstacleSubscribe.stop();
                        mVisionObstacleSubscribe = null;
                    }
                    if (oaWarnPopupWindow != null) {
                        oaWarnPopupWindow.dismiss();
                        oaWarnPopupWindow = null;
                    }
                } else {
                    SlidePopupView slidePopupView = (SlidePopupView) new XPopup.Builder(this).asCustom(new SlidePopupView(this));
                    slidePopupView.setTitle(getString(R.string.gesture_title));
                    slidePopupView.setCharMessage(getString(R.string.vision_obstacle_message));
                    slidePopupView.setHint(getString(R.string.gesture_hint));
                    slidePopupView.setOnUnLockListener(new SlidePopupView.OnUnLockListener() {
                        @Override
                        public void onSuccess() {
                            isVisionObstacle = true;
                            onObstacleSwitch(true);
                            mMorePopupView.setUiSelected(MoreType.VISION_OBSTACLE, true);
                            mMorePopupView.setUiSelected(MoreType.GESTURE, false);
                            // A new analyzer is made each time it is turned on. onUpdateFrame
                            // feeds it frames, and its results come back through
                            // onVisionObstacleConsumer.
                            mVisionObstacleSubscribe = new VisionObstacleSubscribe();
                            mVisionObstacleDisposable = RxThread.getInstance().createObservable(mVisionObstacleSubscribe).subscribe(onVisionObstacleConsumer);
                        }
                    });
                    slidePopupView.show();
                }
                popupView.dismiss();
                break;
            case HEADLESS:
                isHeadless = !isHeadless;
                onHeadless(isHeadless);
                popupView.setUiSelected(MoreType.HEADLESS, isHeadless);
                break;
        }
        popupView.dismiss();
    }

    //全局的点击监听事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_map_touch:
                // Toggles the enlarged map. The rockers are turned off while it is large and go
                // back to the user's isRocker choice when it shrinks.
                isMapZoom = !isMapZoom;
                if (isMapZoom) {
                    SwitchMapHelper.zoomInMap(mMapview, mGlFrameLayout, getContext());
                    setRockerCanTouch(false);
                } else {
                    SwitchMapHelper.zoomOutMap(mMapview, mGlFrameLayout, getContext());
                    setRockerCanTouch(isRocker);
                }
                ControlAnimHelper.fullLeftRight(null, rightLayout, isMapZoom);
                ControlAnimHelper.fullBottomRight(bottomRightLayout, isMapZoom);
                // The order matters: contentView is brought forward last, so the controls stay
                // above both the snapshot view and the moved map.
                snapshotView.bringToFront();
                contentView.bringToFront();
                break;

            case R.id.angle_view:
                // Shows the map in place of the angle indicator. If the map is enlarged the GL
                // frame is made big instead, because the map is already filling that space.
                mMapTouch.setVisibility(View.VISIBLE);
                mAngleView.setVisibility(View.GONE);
                if (isMapZoom) {
                    SwitchMapHelper.setFrameBig(mGlFrameLayout);
                } else {
                    mMapview.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_window_switch:
                mAngleView.setVisibility(View.VISIBLE);
                mMapTouch.setVisibility(View.GONE);
                if (isMapZoom) {
                    SwitchMapHelper.setFrameSamll(mGlFrameLayout);
                } else {
                    mMapview.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_more:
                mMorePopupView.show();
                break;

            case R.id.btn_shoot_switch:
                isShootSwitch = !isShootSwitch;
                switchShoot(isShootSwitch);
                break;
            case R.id.btn_media:
                // Opening the media screen finishes this one, so its onDestroy teardown runs.
                startActivity(MediaActivity.intent(getContext(), getClass(), MyApplication.SAVE_PATH));
                finish();
                break;
            case R.id.btn_setting:
                mSettingPopupView.show();
                break;
            case R.id.btn_filter:
                // The branch uses the old value of isFilter, and the flag is flipped only at the
                // end. Turning the filter off resets the dialog and goes back to the SOURCE
                // filter. Turning it on opens the dialog with the NONE color.
                if (isFilter) {
                    VUtils.setStatus(false, btnFilter, "");
                    filterDialog.reset();
                    FunctionHelper.setFilterType(FilterType.SOURCE);
                } else {
                    VUtils.setStatus(true, btnFilter, getString(FilterTypeHelper.FilterType2Color(FilterType.NONE)));
                    filterDialog.show();
                }

                // Child 0 is looked up again and, if no frame has arrived yet, the placeholder
                // background is put back on it.
                mGlFrameLayout = mLayout.getChildAt(0);
                if (isFigure)
                    mGlFrameLayout.setBackgroundResource(R.drawable.ic_control_bg);

                isFilter = !isFilter;
                break;
            case R.id.btn_cancel:
                // Momentary cancel: message 5 calls onCancelFunction(false) one second later.
                onCancelFunction(true);
                mHandler.sendEmptyMessageDelayed(5, 1000);
                break;
            case R.id.btn_lock:
                onPressUnlock(true);
                mHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_UNLOCK, 1000);
                break;
            case R.id.btn_zoom:
                // The pan offsets are reset on every press while the scale factor is kept. The
                // zoom dialog and the touch overlay are shown and hidden together.
                mOffsetX = 0.0f;
                mOffsetY = 0.0f;
                if (isCameraZoom) {
                    zoomDialog.dismiss();
                    gesControl.setVisibility(View.GONE);
                } else {
                    zoomDialog.show();
                    gesControl.setVisibility(View.VISIBLE);

                }
                isCameraZoom = !isCameraZoom;
                break;
            case R.id.iv_warn_close:
                warningLayout.setVisibility(View.GONE);
                isWraningClose = false;
                break;
            case R.id.btn_record:
                new XPopup.Builder(getContext()).popupAnimation(PopupAnimation.TranslateFromRight).asCustom(new RecordPopu(getContext())).show();
                break;
            case R.id.btn_turn_back:
                // Return-home needs a slide confirmation first; onTurnBackListener then does the
                // press and the delayed release.
                SlidePopupView slidePopupView = (SlidePopupView) new XPopup.Builder(this).asCustom(new SlidePopupView(this, true));
                slidePopupView.setOnUnLockListener(onTurnBackListener);
                slidePopupView.setRes(R.drawable.ic_popu_returen);
                slidePopupView.setTitle(getString(R.string.turn_back));
                slidePopupView.setMessag(getString(R.string.turn_message));
                slidePopupView.setHint(getString(R.string.turn_hint));
                slidePopupView.show();
                break;
            case R.id.btn_fly:
                // The take-off popup uses the popup's default texts, while the landing popup sets
                // its own icon, title, message and hint.
                if (isFly) {
                    SlidePopupView takeUpPopup = (SlidePopupView) new XPopup.Builder(this).asCustom(new SlidePopupView(this, true));
                    takeUpPopup.setOnUnLockListener(onFlyListener);
                    takeUpPopup.show();
                } else {
                    SlidePopupView landPopup = (SlidePopupView) new XPopup.Builder(this).asCustom(new SlidePopupView(this, true));
                    landPopup.setRes(R.drawable.ic_popu_land);
                    landPopup.setOnUnLockListener(onLandListener);
                    landPopup.setTitle(getString(R.string.land_title));
                    landPopup.setMessag(getString(R.string.land_message));
                    landPopup.setHint(getString(R.string.land_hint));
                    landPopup.show();
                }
                break;
        }
    }

    protected void setRockerCanTouch(boolean isTouch) {
        // Hidden sticks use INVISIBLE, so the layout does not shift, and they also stop taking
        // touches.
        rockerLayout.setVisibility(isTouch ? View.VISIBLE : View.INVISIBLE);
        rockerLeft.setCanTouch(isTouch);
        rockerRight.setCanTouch(isTouch);
    }

    /**
     * Hook for the speed index (0 or 1) chosen by the SPEED item; it does nothing here.
     */
    protected void onSpeedControl(int index) {

    }

    protected void onVSOllbarShow(boolean show) {
    }

    protected void onVSOllbarChanged(int type, int position) {
    }

    /**
     * The parameter hides the isShoot field. Here it means video mode, not whether recording is in
     * progress. Both modes reset the center to mode 0; red marks video and white marks photo.
     */
    protected void switchShoot(boolean isShoot) {
        if (isShoot) {//录像
            btnShootSwitch.setImageResource(R.drawable.ic_control_switch_video);
            btnShoot.setCenterMode(0);
            btnShoot.setCenterColor(Color.RED);
        } else {//拍照
            btnShootSwitch.setImageResource(R.drawable.ic_control_switch_photo);
            btnShoot.setCenterMode(0);
            btnShoot.setCenterColor(Color.WHITE);
        }
    }

    //拍照
    private void onTakingPictures() {
        // Sets the tip flag, so a TF problem found during this capture shows as a toast. For the
        // two listed models it also checks the card before shooting.
        isTfShowTip = true;
        if (MyApplication.lgDroneType.equals("TQM101FX") ||
                MyApplication.lgDroneType.equals("TQM102FX")) {
            onRequestTFState();
        }
        OnPhotographListener photographListener = () -> SoundPoolUtil.play(getContext(), R.raw.shutter);
        // Asks for a 7680 x 4320 custom size and plays the shutter sound when the photograph
        // callback fires.
        FunctionHelper.photograph(MediaPixel.setCustom(7680, 4320), photographListener);
        LoggingData.writeExten("拍照");
    }

    protected void onLSPictures(OnPhotographListener listener) {
    }

    //拍摄和拍照切换
    private void onShootCallBack() {
        // Called at most once a second through the RxView throttle, including the
        // btnShoot.callOnClick from message 4. In video mode it toggles recording; in photo mode
        // it takes a picture.
        if (isShootSwitch) {
            isShoot = !isShoot;
            onShootVideo(isShoot);
        } else {
            onTakingPictures();
        }
    }

    protected void onShootVideo(boolean isRecord) {
        FunctionHelper.recordByGL(isRecord, false, RecordListener);
    }

    /**
     * Holds the size chosen in the video-error popup. It is null until the user confirms one, and
     * it is passed along when onVideoError sends the stop request.
     */
    private MediaPixel videoPixel;

    //录像失败:当前手机无法录制4K
    private void onVideoError() {
        // A new popup is built on each error. If it is not showing, recording is marked stopped
        // and a stop is sent before the popup appears. Confirm restarts recording at the chosen
        // size and keeps it in videoPixel; cancel only closes the popup.
        VoideErrorPopup voideErrorPopup = (VoideErrorPopup) new XPopup.Builder(this)
                .hasShadowBg(false)
                .asCustom(new VoideErrorPopup(this));
        if (!voideErrorPopup.isShow()) {
            isShoot =false;
            FunctionHelper.recordByGL(false,false,videoPixel, RecordListener);
            voideErrorPopup.show();
        }
        voideErrorPopup.setCancelListener(new VoideErrorPopup.OnCancelListener() {
            @Override
            public void OnCancel(CenterPopupView basePopupView) {
                basePopupView.dismiss();
            }
        });
        voideErrorPopup.setConfirmListener(new VoideErrorPopup.OnConfirmListener() {
            @Override
            public void OnConfirm(CenterPopupView basePopupView, MediaPixel pixel) {
                basePopupView.dismiss();
                videoPixel = pixel;
                isShoot = true;
                FunctionHelper.recordByGL(isShoot, false,pixel,RecordListener);
            }
        });
    }

    @Override
    public void data(int what, byte[] data) {
        switch (what) {
            // the camera board's keys
            case SwitchType.NOTIFY_REMOTE_PHOTO:
                // Remote photo sets the photo look and shoots, but does not change isShootSwitch.
                switchShoot(false);
                onTakingPictures();
                break;
            case SwitchType.NOTIFY_REMOTE_RECORD:
                // Remote record forces video mode and toggles recording, so one press starts and
                // the next one stops.
                isShootSwitch = true;
                switchShoot(true);
                isShoot = !isShoot;
                onShootVideo(isShoot);
                break;
            case SwitchType.NOTIFY_REMOTE_RECORD_START:
                // START and STOP only act when the recording state differs, so repeated codes are
                // ignored.
                if (!isShoot) {
                    isShootSwitch = true;
                    switchShoot(true);
                    isShoot = true;
                    onShootVideo(true);
                }
                break;
            case SwitchType.NOTIFY_REMOTE_RECORD_STOP:
                if (isShoot) {
                    isShoot = false;
                    onShootVideo(false);
                }
                break;
            case SwitchType.NOTIFY_WIFI_DISCONNECTED:
                // Losing Wi-Fi stops an active recording.
                if (isShoot) {
                    isShoot = false;
                    onShootVideo(false);
                }
                break;
            case SwitchType.NOTIFY_TF_EXIST_CARD:
                tvSd.setVisibility(View.VISIBLE);
                tvSd.setTextColor(Color.WHITE);
                // Shown only when at least one value is non-zero. Each is divided by 1024: for
                // example, 30720 and 61440 give "30.00G/60.00G".
                if (BaseApplication.TF_CARD_REMAIN_SPACE != 0 || BaseApplication.TF_CARD_TOTAL_SPACE != 0) {
                    double remainGB = BaseApplication.TF_CARD_REMAIN_SPACE / 1024.0;
                    double totalGB = BaseApplication.TF_CARD_TOTAL_SPACE / 1024.0;
                    tvSd.setText(String.format(Locale.getDefault(), "%.2fG/%.2fG", remainGB, totalGB));
                }
                // While a capture started the check, the card being present needs no popup. The
                // flag stays set, and the state stays unknown for polling.
                if (isTfShowTip)
                    return;

                isTFState = true;
                mHandler.sendEmptyMessage(60006);
                break;
            case SwitchType.NOTIFY_TF_NO_CARD:
                // During a capture, the first missing-card report becomes a toast and clears the
                // flag. Later reports go to the popup branch, mark the state known and paint the
                // label red.
                if (isTfShowTip) {
                    Toast.makeText(this, R.string.tf_not_card, Toast.LENGTH_SHORT).show();
                    isTfShowTip = false;
                } else {
                    isTFState = true;
                    mHandler.sendEmptyMessage(60005);
                    tvSd.setVisibility(View.VISIBLE);
                    tvSd.setTextColor(Color.RED);
                    tvSd.setText(R.string.tf_not_card);
                }
                break;
            case SwitchType.NOTIFY_TF_FORMAT:
                if (isTfShowTip) {
                    Toast.makeText(this, R.string.tf_please_format, Toast.LENGTH_SHORT).show();
                    isTfShowTip = false;
                    // This return leaves data(), so the state stays unknown and the label is not
                    // changed while a capture is checking.
                    return;
                }
                isTFState = true;
                mHandler.sendEmptyMessage(60004);
                tvSd.setVisibility(View.VISIBLE);
                tvSd.setTextColor(Color.RED);
                tvSd.setText(R.string.tf_need_format);
                break;
            case SwitchType.NOTIFY_TF_FORMAT_BEGIN:
                // Only creates the loading popup when none exists, so repeated begin codes show a
                // single popup.
                if (mLoadingPopup == null) {
                    mLoadingPopup = (LoadingPopupView) new XPopup.Builder(getContext()).asLoading();
                    mLoadingPopup.setTitle(getString(R.string.tf_formatimg));
                    mLoadingPopup.show();
                    isTfSFormat = true;
                }
                break;
            case SwitchType.NOTIFY_TF_FORMAT_FINISHED:
                if (isTfSFormat) {
                    // Messages run in the order they are sent, so 60008 closes the loading popup
                    // before 60009 shows the success popup. The FAIL branch does the same with
                    // 60010.
                    mHandler.sendEmptyMessage(60008);
                    mHandler.sendEmptyMessage(60009);
                }
                break;
            case SwitchType.NOTIFY_TF_FORMAT_FAIL:
                if (isTfSFormat) {
                    mHandler.sendEmptyMessage(60008);
                    mHandler.sendEmptyMessage(60010);
                }
                break;
            case SwitchType.NOTIFY_TF_NEED_PLUG:
                tvSd.setVisibility(View.VISIBLE);
                tvSd.setText(R.string.tf_card_plugged);
                tvSd.setTextColor(Color.RED);
                break;
        }
    }

    public int getAroundRadius(int defRadius) {
        // Returns the stored around_radius value, or defRadius when none is stored.
        return SpUtil.getSpUtil().getSPValue("around_radius", defRadius);
    }

    //绕
    public void onPressAround() {
        // Momentary around: 60001 calls onPressAround(false) one second later.
        onPressAround(true);
        mHandler.sendEmptyMessageDelayed(60001, 1000);
    }

    public void onPressAround(boolean status) {

    }

    //跟随
    public void onPressFollow() {
        // Momentary follow: 60000 one second later calls onPressFollow(false) and also removes the
        // FOLLOW highlight set when the item was tapped.
        onPressFollow(true);
        mHandler.sendEmptyMessageDelayed(60000, 1000);
    }

    public void onPressFollow(boolean status) {

    }

    /**
     * Hook that gets true when unlock is pressed and false from NOTIFY_UNLOCK; it is empty here,
     * like the other press hooks below.
     */
    public void onPressUnlock(boolean status) {

    }

    protected void onPressRocker(boolean status) {

    }

    public void onPressFly(boolean status) {

    }

    public void onPressLanding(boolean status) {

    }

    protected void onPressTurnBack() {
        onPressTurnBack(true);
        // The NOTIFY_TO_REVESER message calls onPressTurnBack(false) one second after the press.
        mHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_REVESER, 1000);
    }

    protected void onPressTurnBack(boolean status) {

    }

    /**
     * Gets every RxBus integer after mBusConsumer's own handling.
     */
    protected void onBusConsumer(Integer integer) {

    }

    protected void onLevelCorrect(boolean start) {
    }

    protected void onMearthCorrect(boolean start) {
    }

    protected void onCancelFunction(boolean start) {
    }

    public void onPointFly(List<LngLat> list) {
    }

    protected void onHeadless(boolean status) {

    }


    @Override
    public void onLocationChanged(Location location) {
        // Keeps the latest fix for the FOLLOW accuracy check, moves the map's own marker and then
        // calls onCurrentLocation.
        mLocation = location;
        if (mMapview != null)
            mMapview.getBaseMap().setMyLocation(location);

        onCurrentLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public void onCurrentLocation(Location location) {

    }


    /**
     * Pinch and drag on the zoom overlay. Each pinch multiplies the scale and clamps it to 1..5: 4
     * x 1.5 = 6 becomes 5, and 1.2 x 0.5 = 0.6 becomes 1. Drags add up into the pan offsets.
     */
    private final class MultiTouchGestureDetectorListener extends MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener {
        @Override
        public void onScale(MultiTouchGestureDetector detector) {
            mScaleFactor *= detector.getScale();
            mScaleFactor = Math.max(1f, Math.min(mScaleFactor, 5.0f));
            FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, mScaleFactor);
            gesControl.invalidate();
        }

        @Override
        public void onMove(MultiTouchGestureDetector detector) {
            mOffsetX += detector.getMoveX();
            mOffsetY += detector.getMoveY();
            gesControl.invalidate();
        }
    }

    protected void setBtnCancelShow(boolean visibility) {
        btnCancel.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUpdateFrame(int length, int datalen, byte[] data) {
        super.onUpdateFrame(length, datalen, data);
        if (PlayInfo.streamType == PlayInfo.StreamType.JPEG) {
            if (mGesOnSubscribe != null) {
                mGesOnSubscribe.setJpgData(data);
                mGesOnSubscribe.setRecording(isShoot);
            }
            if (mVisionObstacleSubscribe != null) {
                mVisionObstacleSubscribe.setJpgData(data);
            }
        } else {
            if (mGesOnSubscribe != null) {
                mGesOnSubscribe.setYuvData(data, length, datalen);
                mGesOnSubscribe.setRecording(isShoot);
            }

            if (mVisionObstacleSubscribe != null) {
                mVisionObstacleSubscribe.setYuvData(data, length, datalen);
            }
        }


        // On the first frame only, isFigure is cleared and the background fade is posted to the
        // main thread.
        if (isFigure) {
            isFigure = false;
            mHandler.sendEmptyMessage(SwitchType.NOTIFY_HIDE_BG);
        }
    }

    /**
     * Message loop on the thread that built the activity. It runs the countdown, the delayed
     * releases, the TF popups and the background fade. Every message is then passed to
     * onHandleMessage, and returning false lets Handler's own handleMessage run as well.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Clears the gesture recognizer three seconds after a gesture-triggered shot,
                    // so the same hand pose does not fire again at once.
                    if (mGesOnSubscribe != null)
                        mGesOnSubscribe.reset();
                    break;
                case 2://倒计时,结束后拍摄
                    onVibrate();
                    SoundPoolUtil.play(getContext(), R.raw.countdown);
                    AnimationSet animationSet = new AnimationSet(true);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(18, 1, 18, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(900);
                    animationSet.addAnimation(scaleAnimation);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(900);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.setFillAfter(true);
                    // Countdown step. A null obj starts at "3"; each step vibrates, plays a sound
                    // and shrinks the digit from 18x to 1x while fading it over 900 ms. "3" posts
                    // "2" and "2" posts "1", each one second apart. Any other string posts message
                    // 4, which shoots one second later.
                    String time = msg.obj == null ? "3" : (String) msg.obj;
                    tvPictureAnim.setText(time);
                    tvPictureAnim.startAnimation(animationSet);
                    Message message = new Message();
                    message.what = 2;
                    switch (time) {
                        case "3":
                            message.obj = "2";
                            mHandler.sendMessageDelayed(message, 1000);
                            break;
                        case "2":
                            message.obj = "1";
                            mHandler.sendMessageDelayed(message, 1000);
                            break;
                        default:
                            mHandler.sendEmptyMessageDelayed(4, 1000);
                            break;
                    }
                    break;
                case SwitchType.NOTIFY_UNLOCK:
                    // Release half of the momentary commands: each delayed message below calls its
                    // hook with false, one second after the press set it true.
                    onPressUnlock(false);//延时关闭这个功能
                    break;
                case 5:
                    onCancelFunction(false);//延时关闭这个功能
                    break;
                case 60011:
                    onLevelCorrect(false);//延时关闭这个功能
                    break;
                case 60012:
                    onMearthCorrect(false);//延时关闭这个功能
                    break;
                case 60001:
                    onPressAround(false);//延时关闭这个功能
                    break;
                case 60000:
                    mMorePopupView.setUiSelected(MoreType.FOLLOW, false);
                    onPressFollow(false);//延时关闭这个功能
                    break;
                case SwitchType.NOTIFY_TO_FLY:
                    onPressFly(false);//延时关闭这个功能
                    break;
                case SwitchType.NOTIFY_TO_LAND:
                    onPressLanding(false);//延时关闭这个功能
                    break;
                case SwitchType.NOTIFY_TO_REVESER:
                    onPressTurnBack(false);
                    break;
                case 4://触发拍摄,3秒后重置手势识别
                    // Clicks the shoot button, which goes through the throttled handler and acts
                    // on the current mode, then schedules the recognizer reset for three seconds
                    // later.
                    btnShoot.callOnClick();
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                    break;
                case SwitchType.NOTIFY_HIDE_BG:
                    // Fades the placeholder background from alpha 255 to 0 over 1.5 s, using the
                    // drawable captured at the start. The tip text then changes to the connected
                    // message.
                    final Drawable drawable = mGlFrameLayout.getBackground();
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(255, 0);
                    valueAnimator.setDuration(1500);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer value = (Integer) animation.getAnimatedValue();
                            drawable.setAlpha(value);
                        }
                    });
                    valueAnimator.start();
                    tvTip.setText(R.string.connected);
                    break;

                case 3:
                    // Video path of a gesture: no countdown, just a shot one second later through
                    // message 4.
                    mHandler.sendEmptyMessageDelayed(4, 1000);
                    break;
                case 60003:
                    if (!isTFState && MyApplication.lgDroneType.equals("TQM101FX")) {
                        onRequestTFState();
                    }
                    break;
                case 60005:
                    mSettingPopupView.setNotifyStatus(5, 0);
                    tfPopu = (TFPopu) new XPopup.Builder(BaseControlActivity.this).hasShadowBg(false).asCustom(new TFPopu(BaseControlActivity.this));
                    tfPopu.setMessage(getString(R.string.tf_not_card));
                    tfPopu.setOnlyConfirm(true);
                    tfPopu.setConfirmListener(BasePopupView::dismiss);
                    tfPopu.show();
                    // Removing any pending 60007 first means only the newest timer runs, and it
                    // closes whichever TF popup tfPopu points to at that time.
                    mHandler.removeMessages(60007);
                    mHandler.sendEmptyMessageDelayed(60007, 2000);
                    break;
                case 60006:
                    mSettingPopupView.setNotifyStatus(5, 1);
                    tfPopu = (TFPopu) new XPopup.Builder(BaseControlActivity.this).hasShadowBg(false).asCustom(new TFPopu(BaseControlActivity.this));
                    tfPopu.setMessage(getString(R.string.tf_normal));
                    tfPopu.setOnlyConfirm(true);
                    tfPopu.setConfirmListener(BasePopupView::dismiss);
                    tfPopu.show();
                    mHandler.removeMessages(60007);
                    mHandler.sendEmptyMessageDelayed(60007, 2000);
                    break;
                case 60004:
                    tfPopu = (TFPopu) new XPopup.Builder(BaseControlActivity.this).hasShadowBg(false).asCustom(new TFPopu(BaseControlActivity.this));
                    tfPopu.setMessage(getString(R.string.tf_need_format));
                    tfPopu.setOnlyConfirm(false);
                    tfPopu.setCancelListener(BasePopupView::dismiss);
                    // The format prompt has both buttons. Confirm sends the format request and
                    // closes the prompt, and the prompt also closes itself after three seconds
                    // instead of two.
                    tfPopu.setConfirmListener(popupView -> {
                        onFormatTF();
                        popupView.dismiss();
                    });
                    tfPopu.show();
                    mHandler.removeMessages(60007);
                    mHandler.sendEmptyMessageDelayed(60007, 3000);
                    break;
                case 60009:
                    tfPopu = (TFPopu) new XPopup.Builder(BaseControlActivity.this).hasShadowBg(false).asCustom(new TFPopu(BaseControlActivity.this));
                    tfPopu.setMessage(getString(R.string.tf_format_successful));
                    tfPopu.setOnlyConfirm(true);
                    tfPopu.setConfirmListener(BasePopupView::dismiss);
                    tfPopu.show();
                    mHandler.removeMessages(60007);
                    mHandler.sendEmptyMessageDelayed(60007, 2000);
                    break;
                case 60010:
                    tfPopu = (TFPopu) new XPopup.Builder(BaseControlActivity.this).hasShadowBg(false).asCustom(new TFPopu(BaseControlActivity.this));
                    tfPopu.setMessage(getString(R.string.tf_format_fali));
                    tfPopu.setOnlyConfirm(true);
                    tfPopu.setConfirmListener(BasePopupView::dismiss);
                    tfPopu.show();
                    mHandler.removeMessages(60007);
                    mHandler.sendEmptyMessageDelayed(60007, 2000);
                    break;
                case 60007:
                    // tfPopu is replaced by each new TF popup, so only the latest one is closed
                    // here. Nulling it ends the reference.
                    if (tfPopu != null && tfPopu.isShow()) {
                        tfPopu.dismiss();
                        tfPopu = null;
                    }
                    break;
                case 60008:
                    if (mLoadingPopup != null && mLoadingPopup.isShow()) {
                        mLoadingPopup.dismiss();
                        // Nulling the loading popup lets the next FORMAT_BEGIN create a new one.
                        mLoadingPopup = null;
                    }
                    break;
            }
            onHandleMessage(msg);
            return false;
        }
    });

    protected void onHandleMessage(Message msg) {
    }

    private void onPressGestures(boolean status) {
        // Keeps the GESTURE item highlighted while recognition runs. Turning it on runs
        // mGesOnSubscribe on RxThread, and its results go to onGesConsumer.
        mMorePopupView.setUiSelected(MoreType.GESTURE, status);
        if (status) {
            mGesOnSubscribe.setGestures(true);
            mGesturesDisposable = RxThread.getInstance().createObservable(mGesOnSubscribe).subscribe(onGesConsumer);
        } else {
            destroyGestures();
        }
    }

    private void destroyGestures() {
        // Called from the GESTURE turn-off path and also from onDestroy, whether or not
        // recognition was ever started.
        mGesOnSubscribe.setGestures(false);
        RxThread.getInstance().dispose(mGesturesDisposable);
    }

    private Consumer<Integer> onGesConsumer = new Consumer<Integer>() {
        @Override
        public void accept(Integer integer) throws Exception {
            LogUtils.i("GesOnSubscribe = integer " + integer);
            // A result of 0 selects video mode and posts 3, so recording toggles after one second.
            // Any other value selects photo mode and posts 2, so a picture is taken after the
            // 3-2-1 countdown.
            isShootSwitch = integer == 0;
            switchShoot(isShootSwitch);
            if (isShootSwitch) {
                mHandler.sendEmptyMessage(3);
            } else {
                mHandler.sendEmptyMessage(2);
            }
        }
    };


    private Consumer<Boolean> onVisionObstacleConsumer = new Consumer<Boolean>() {
        @Override
        public void accept(Boolean aBoolean) throws Exception {
            LogUtils.i("视觉避障结果", aBoolean);
            // The warning popup opens only on the first true result and closes on the first false
            // one, so repeated results of the same kind do nothing. The hook always gets 1 or 0.
            if (aBoolean && oaWarnPopupWindow == null) {
                oaWarnPopupWindow = new OAWarnPopupWindow(BaseControlActivity.this);
                oaWarnPopupWindow.show(mLayout);
            } else {
                if (!aBoolean && oaWarnPopupWindow != null) {
                    oaWarnPopupWindow.dismiss();
                    oaWarnPopupWindow = null;
                }
            }
            onObstacleResult(aBoolean ? 1 : 0);
        }
    };

    public void onObstacleResult(int result) {
    }

    public void onObstacleSwitch(boolean open) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapview != null)
            mMapview.onResume();
        // Listens for Wi-Fi signal, network and on/off changes; onDestroy unregisters the
        // receiver.
        IntentFilter filter = new IntentFilter();
        //信号强度
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapview != null)
            mMapview.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen destroyed after the next one started leaves that screen's listener in place.
        if (MyApplication.instance.analysisListener == this)
            MyApplication.instance.setAnalysisListener(null);
        if (mMapview != null)
            mMapview.onDestroy();
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
        if (mLocationUtils != null)
            mLocationUtils.removeLocationListener(this);
        if (mCompassUtils != null)
            mCompassUtils.setCompassLister(null);

        // Drops every pending message, including the delayed false releases, so hooks pressed in
        // the last second do not get their false call afterwards.
        mHandler.removeCallbacksAndMessages(null);
        destroyGestures();
        RxThread.getInstance().dispose(mVisionObstacleDisposable);
        if (mVisionObstacleSubscribe != null) {
            mVisionObstacleSubscribe.stop();
            mVisionObstacleSubscribe = null;
        }
        RxThread.getInstance().dispose(mMoreDisposable);
        RxThread.getInstance().dispose(mRequestDisposable);
        RxThread.getInstance().dispose(mBusDisposable);
        // The recording is stopped last if it is still running, after the analyzers and
        // subscriptions are gone.
        if (isShoot) {//还在录像
            onShootVideo(false);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The signal bar is refreshed only while the device reports a connection.
            if (MyApplication.getInstance().isDeviceConnected())
                refreshWifi();
        }
    };


    private void refreshWifi() {
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifiMgr.getConnectionInfo();
        int wifi = info.getRssi();
        int level;
        // Maps RSSI in dBm to a level from 0 to 5 in 10 dB bands, with each bound exclusive. For
        // example, -60 gives 5, exactly -65 gives 4, -90 gives 2 and -110 gives 0.
        if (wifi > -65) {
            level = 5;
        } else if (wifi > -75) {
            level = 4;
        } else if (wifi > -85) {
            level = 3;
        } else if (wifi > -95) {
            level = 2;
        } else if (wifi > -105) {
            level = 1;
        } else {
            level = 0;
        }
        ivLevelHd.setImageLevel(level);
    }

    public void lowBattery() {
        // Low-battery popup with the slide hidden. It reuses onLandListener, so an unlock from it
        // triggers the landing press and release.
        SlidePopupView popupView = (SlidePopupView) new XPopup.Builder(this).asCustom(new SlidePopupView(this, true));
        popupView.setRes(R.drawable.ic_popu_low);
        popupView.setOnUnLockListener(onLandListener);
        popupView.setTitle(getString(R.string.power_low));
        popupView.setMessag(getString(R.string.please_return));
        popupView.setSlideVisible(false);
        popupView.show();
    }

    public void onVibrate() {
        // Vibrates for 200 ms, and only on a device that has a vibrator.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }

    public void initFlightRecord() {
        // Only the first call creates a record, so repeated calls keep the earliest start time.
        if (mRecordBean == null) {
            mRecordBean = new RecordBean();
            mRecordBean.setTime(System.currentTimeMillis());
        }
    }

    public void onSaveFlightRecord() {
        if (mRecordBean == null)
            return;
        // Duration is now minus the start time; for example, a start of 1,000,000 ms and a save at
        // 1,600,000 ms store 600,000 ms.
        mRecordBean.setDuration(System.currentTimeMillis() - mRecordBean.getTime());
        LiteDao.save(mRecordBean);
        // the next take-off starts a new record
        mRecordBean = null;
    }

    public void setFlyState(boolean is) {
        // Updates the fly button's icon and the flag that decides whether its next press offers
        // take-off or landing.
        isFly = is;
        if (is) {
            btnFly.setImageResource(R.drawable.ic_control_up);
        } else {
            btnFly.setImageResource(R.drawable.ic_control_down);
        }
    }

    public CharSequence getGestureHandDialogTitle() {
        Bitmap bitmap_0 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gesture_hand_type_0);
        Bitmap bitmap_1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gesture_hand_type_1);
        ImageSpan imageSpan0 = new ImageSpan(getContext(), bitmap_0);
        ImageSpan imageSpan1 = new ImageSpan(getContext(), bitmap_1);
        String message = getString(R.string.gesture_detector);
        // Puts the two hand images over the [BITMAP0] and [BITMAP1] markers in the gesture text.
        // The string must contain both markers, because indexOf returns -1 for a missing one and
        // setSpan does not accept a negative start.
        int index0 = message.indexOf("[BITMAP0]");
        int index1 = message.indexOf("[BITMAP1]");
        SpannableString ss = new SpannableString(message);
        ss.setSpan(imageSpan0, index0, index0 + "[BITMAP0]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(imageSpan1, index1, index1 + "[BITMAP1]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    public void setLastLocation(float longitude, float latitude) {
        // Stores the aircraft's last position as two float preferences.
        SpUtil.getSpUtil().putSPValue("drone_longitude", longitude);
        SpUtil.getSpUtil().putSPValue("drone_latitude", latitude);
    }


}
