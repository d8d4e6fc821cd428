/*
 * Hosts a full-screen playback screen: onCreate stacks a GL drawing surface, a hidden snapshot
 * overlay and any subclass content in one black FrameLayout, then registers the activity as the
 * stream manager's frame listener. Frames arrive through onUpdateFrame and pass straight to the
 * drawer manager, while onResume and onPause start and stop the stream and the preview together.
 * Picture-saving callbacks post messages to a main-thread handler that shows, animates and hides
 * the snapshot overlay. In 5G mode, location permissions are checked or requested, and the device
 * location is turned into a country code that is sent through Wi-Fi commands.
 */
package com.valdelix.baselibrary.base;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.connect.GetStreamManager;
import com.valdelix.baselibrary.connect.decode.StreamInfoManager;
import com.valdelix.baselibrary.connect.image.TakePictureManager;
import com.valdelix.baselibrary.egl.drawer.DrawerManager;
import com.valdelix.baselibrary.egl.view.DrawerSurfaceView;
import com.valdelix.baselibrary.helper.WifiCommandHelper;
import com.valdelix.baselibrary.listeners.OnPhotographAnimListener;
import com.valdelix.baselibrary.listeners.OnSavePicturesListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.Country;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ReverseGeocodingUtils;
import com.valdelix.baselibrary.utils.ScreenUtils;
import com.valdelix.baselibrary.widgets.MultiTouchGestureDetector;
import com.valdelix.baselibrary.widgets.squareprogressbar.SquareProgressBar;

import java.util.ArrayList;
import java.util.List;

public class BasePlayActivity extends BaseActivity implements GetStreamManager.OnUpdateFrameListener {


    /**
     * Message codes for mHandler, one to start the snapshot overlay and one to end it.
     */
    private static final int NOTICE_PICTURE_START = 0x03;
    private static final int NOTICE_PICTURE_END = 0x04;
    protected String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * 控制是否显示拍照动画，默认显示
     */
    private boolean showPhotoAnimation = true;
    /**
     * 控制是否可以缩放，默认不可以
     */
    private boolean isTouchZoomScale = false;

    protected DrawerSurfaceView mSurfaceView;
    protected FrameLayout mLayout;
    protected View snapshotView;
    private AnimatorSet animatorSet;
    private SquareProgressBar squareprogressbar;
    protected View contentView;

    protected MultiTouchGestureDetector mMultiTouchGestureDetector;
    private OnPhotographAnimListener mOnPhotographAnimListener;

    /**
     * Filled by initPermissions with the permissions not yet granted, and passed as the permission
     * request.
     */
    protected List<String> failPermissions = new ArrayList<>();

    /**
     * The play activity currently registered as the stream frame listener.
     */
    private static BasePlayActivity sFrameListenerOwner;

    /**
     * Bound to the main looper, so overlay and animation changes run on the UI thread whatever
     * thread posts the messages.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Start shows the overlay with the captured bitmap and plays the shrink-and-move
                // animation; end hides the overlay again and drops the bitmap from the progress
                // bar.
                case NOTICE_PICTURE_START: {
                    snapshotView.setVisibility(View.VISIBLE);
                    squareprogressbar.setImageBitmap((Bitmap) msg.obj);
                    animatorSet.start();
                    if (mOnPhotographAnimListener != null) {
                        mOnPhotographAnimListener.onPhotoStart();
                    }
                }
                break;
                case NOTICE_PICTURE_END: {
                    snapshotView.setVisibility(View.INVISIBLE);
                    squareprogressbar.setImageBitmap(null);
                    if (mOnPhotographAnimListener != null) {
                        mOnPhotographAnimListener.onPhotoEnd();
                    }
                }
                break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that the no-title feature request is still accepted.
        setFullscreen();
        mLayout = new FrameLayout(this);
        mLayout.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams glParams = getGlSurfaceViewParams();
        mSurfaceView = new DrawerSurfaceView(this);
        mSurfaceView.setLayoutParams(glParams);
        // Index 0 keeps the surface beneath the snapshot overlay and any content added later.
        mLayout.addView(mSurfaceView, 0);

        snapshotView = LayoutInflater.from(this).inflate(R.layout.layout_screenshots, null);
        mLayout.addView(snapshotView);
        squareprogressbar = snapshotView.findViewById(R.id.squareprogressbar);
        squareprogressbar.setWidth(10);
        squareprogressbar.setColor("#FFFFFF");
        squareprogressbar.setRoundedCorners(true, 40);
        squareprogressbar.setProgress(100);
        // Stays hidden until a picture-start message arrives.
        snapshotView.setVisibility(View.INVISIBLE);
        setContentView(mLayout);

        // The flag is read only here, so setShowPhotoAnimation must be called before this point in
        // onCreate to have an effect.
        if (showPhotoAnimation) {
            initAnimation();
        }
        initPermissions();
        // The stream manager is a singleton, so the static owner records which instance holds the
        // registration and onDestroy can check it.
        GetStreamManager.getInstance().setOnUpdateFrameListener(this);
        sFrameListenerOwner = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        GetStreamManager.getInstance().start();
        DrawerManager.getInstance().startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GetStreamManager.getInstance().stop();
        DrawerManager.getInstance().stopPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the activity still recorded as owner unregisters and releases stream info, so
        // destroying an older instance after a newer one has registered leaves the newer one's
        // registration in place.
        if (sFrameListenerOwner == this) {
            sFrameListenerOwner = null;
            GetStreamManager.getInstance().setOnUpdateFrameListener(null);
            StreamInfoManager.getInstance().release();
        }
        mHandler.removeCallbacksAndMessages(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2019 is the request code used in initPermissions; the country code is attempted whatever
        // the grant results, and setCountryCode does nothing when no last known location is
        // returned.
        if (2019 == requestCode) {
            setCountryCode();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentRoot(view);
    }


    /**
     * Added last, so the content draws above the GL surface and the snapshot overlay.
     */
    public void setContentRoot(View view) {
        contentView = view;
        mLayout.addView(view);
    }


    private void initAnimation() {
        // Registered only when the animation is enabled, so without it this class posts no overlay
        // messages.
        TakePictureManager.getInstance().setOnSavePicturesListener(new OnSavePicturesListener() {
            @Override
            public void onStartAnim(Bitmap bitmap) {
                Message message = new Message();
                message.what = NOTICE_PICTURE_START;
                message.obj = bitmap;
                mHandler.sendMessage(message);
            }

            @Override
            public void onProgress(int progress) {
                squareprogressbar.setProgress(progress);
            }

            @Override
            public void onComplete() {
                // The 400 ms delay is longer than the 300 ms animation, so the overlay finishes
                // shrinking before it is hidden.
                mHandler.sendEmptyMessageDelayed(NOTICE_PICTURE_END, 400);
            }
        });
        //拍照动画
        ObjectAnimator animatorW = ObjectAnimator.ofFloat(snapshotView, "scaleX", 1f, 0.2f);
        ObjectAnimator animatorH = ObjectAnimator.ofFloat(snapshotView, "scaleY", 1f, 0.2f);
        // Example: if ScreenUtils reports a height of 1920 and a width of 1080, the overlay ends
        // 660 px up and 140 px right of where it started, at 0.2 scale.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(snapshotView, "translationY", 0, -ScreenUtils.getPxHeight(this) / 2 + 300);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(snapshotView, "translationX", 0, ScreenUtils.getPxWidth(this) / 2 - 400);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorW, animatorH, animatorY, animatorX);
        animatorSet.setDuration(300);
    }


    /**
     * Subclasses can override this to size the surface differently; by default it fills the
     * layout.
     */
    protected FrameLayout.LayoutParams getGlSurfaceViewParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }


    /**
     * Called by the stream manager for each frame, and passes the buffer and size on unchanged to
     * the drawer.
     */
    @Override
    public void onUpdateFrame(int width, int height, byte[] buffer) {
        DrawerManager.getInstance().setFrameBuffer(buffer, width, height);
    }


    /**
     * Empty hook; once initTouchZoom has run, it receives every touch on the surface before zoom
     * handling.
     */
    protected void onSurfaceTouch(MotionEvent event) {

    }


    /**
     * Touches always reach onSurfaceTouch. They go to the gesture detector and are consumed only
     * while setTouchZoomScale is true; otherwise they are returned unhandled. The flag is read on
     * every event, so toggling it takes effect at once.
     */
    protected void initTouchZoom(MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener multiTouchListener) {
        mMultiTouchGestureDetector = new MultiTouchGestureDetector(this, multiTouchListener);
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onSurfaceTouch(event);
                if (!isTouchZoomScale)
                    return false;
                mMultiTouchGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * 初始化5G模块权限
     */
    private void initPermissions() {
        // Outside 5G mode nothing happens. Otherwise, if all permissions are already granted, the
        // country code is set at once; if not, the missing ones are requested and the flow
        // continues in onRequestPermissionsResult.
        if (PlayInfo.is5G()) {
            for (String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    failPermissions.add(permission);
                }
            }
            if (ObjectUtils.isEmpty(failPermissions)) {
                setCountryCode();
            } else
                ActivityCompat.requestPermissions(this, failPermissions.toArray(new String[failPermissions.size()]), 2019);
        }
    }


    protected void setCountryCode() {
        LocationUtils locationUtils = new LocationUtils(getContext());
        Location lastKnownLocation = locationUtils.getLastKnownLocation();
        if (lastKnownLocation != null) {
            LogManager.getInstance().addLog(lastKnownLocation.toString());
            Country country = ReverseGeocodingUtils.getCountry(getContext(), lastKnownLocation);
            if (country != null) {
                // Lowercased before it is compared with the stored application country code; an
                // equal value skips sending.
                final String id = country.getId().toLowerCase();
                if (!id.equals(BaseApplication.countryCode)) {
                    LogManager.getInstance().addLog("设置国家码:" + id);
                    LogUtils.i("设置国家码:" + id);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // index-- > 0 runs the loop for 3, 2 and 1, giving three sends one
                            // second apart, on a background thread so the sleeps never block the
                            // UI.
                            int index = 3;
                            while (index-- > 0) {
                                WifiCommandHelper.setCountryCode(id);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                }
            }
        }
    }


    /**
     * 控制是否显示抓图动画
     */
    protected void setShowPhotoAnimation(boolean showPhotoAnimation) {
        // Only takes effect if called before onCreate reads the flag.
        this.showPhotoAnimation = showPhotoAnimation;
    }


    /**
     * 是否触摸可以缩放
     */
    protected void setTouchZoomScale(boolean isTouchZoomScale) {
        // Read on every surface touch, so it can be changed at any time.
        this.isTouchZoomScale = isTouchZoomScale;
    }


    /**
     * 拍照动画监听
     */
    protected void setOnPhotographAnimListener(OnPhotographAnimListener l) {
        // The listener is called on the main thread, from mHandler.
        mOnPhotographAnimListener = l;
    }
}
