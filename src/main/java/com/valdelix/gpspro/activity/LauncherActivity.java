/*
 * Polls every 500 ms on the main thread while visible. Each poll checks that the link and device
 * are up and which protocol the application has found, and opens that protocol's screen once it is
 * known. Nothing opens until the permission step has finished. The opened flag keeps the poll off
 * after a screen is launched, so coming back here doesn't launch it again; a tap on the state text
 * clears the flag and polls again. identifiedAt holds the time of the first poll that saw a
 * device, which feeds the timeout.
 */
package com.valdelix.gpspro.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.control.ControlNormalActivity;
import com.valdelix.gpspro.activity.control.HintInfoActivity;
import com.valdelix.gpspro.activity.control.LiHuangActivity;
import com.valdelix.gpspro.app.MyApplication;

/**
 * Launcher: holds the permissions the flight screens use, sets the save folder, waits while the
 * application finds the drone (Wi-Fi or USB, device, protocol, model) and opens the screen of its
 * protocol. It stays below that screen; a tap opens it again.
 */
public class LauncherActivity extends BaseActivity {
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * A drone still without protocol (or LanGuang model) this long after it is identified is a
     * camera drone whose flight controller does not answer the probe (sent every 2 s).
     */
    public static final long PROTOCOL_TIMEOUT = 6000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView state;
    private boolean permitted, opened;
    private long identifiedAt;

    /**
     * Reschedules itself until screen() gives an answer. onPause removes it whenever this activity
     * goes behind another.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            Class<? extends Activity> screen = screen();
            if (screen == null) {
                handler.postDelayed(this, 500);
            } else {
                // Set before the screen starts, so onResume leaves the poll off when the user
                // comes back.
                opened = true;
                state.setText(R.string.tap_to_fly);
                startActivity(screen);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_launcher);
        state = findViewById(R.id.tv_state);
        state.setOnClickListener(v -> {
            if (opened) {
                opened = false;
                handler.post(poll);
            }
        });
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for all four permissions as soon as one is missing;
                // onRequestPermissionsResult then carries on.
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                return;
            }
        }
        onPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Carries on whatever the grant results are, so polling goes ahead once the dialog closes.
        onPermissions();
    }

    private void onPermissions() {
        // The save folder is set once the permission step is done, and permitted then lets
        // screen() go on.
        MyApplication.getInstance().initMainSaveFilePath();
        permitted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!opened) {
            handler.post(poll);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while hidden; onResume starts it again unless a screen has been opened.
        handler.removeCallbacks(poll);
    }

    /**
     * The screen for the drone found so far, or null while there is still something to wait for.
     */
    private Class<? extends Activity> screen() {
        if (!permitted) {
            return null;
        }
        // the remote controller's USB link stands for the drone's Wi-Fi
        boolean linked = BaseApplication.wifiConnected || UsbTransportManager.getInstance().isStart();
        if (!linked || !BaseApplication.isDeviceConnected()) {
            state.setText(linked ? R.string.check_device : R.string.connect_wifi);
            // Resetting to 0 makes the timeout count from the next identification, not from an
            // earlier link.
            identifiedAt = 0;
            return null;
        }
        state.setText(R.string.connected);
        if (identifiedAt == 0) {
            identifiedAt = SystemClock.uptimeMillis();
        }
        // For example, if the device was identified at 10,000 ms uptime, any poll at 16,000 ms or
        // later is timed out. With 500 ms polls, a screen opens about half a second after that at
        // most.
        boolean timedOut = SystemClock.uptimeMillis() - identifiedAt >= PROTOCOL_TIMEOUT;
        switch (MyApplication.protocol) {
            case LAN_GUANG:
                // Waits for the model name that LanGuangParse stores from the 0xAB reply, or until
                // the timeout passes.
                return TextUtils.isEmpty(MyApplication.lgDroneType) && !timedOut ? null : HintInfoActivity.class;
            case VISON:
                return HintInfoActivity.class;
            case VISON_Normal:
                return ControlNormalActivity.class;
            case LI_HUANG:
                return LiHuangActivity.class;
            default:
                // No protocol yet: falls back to the normal control screen once the timeout has
                // passed.
                return timedOut ? ControlNormalActivity.class : null;
        }
    }
}
