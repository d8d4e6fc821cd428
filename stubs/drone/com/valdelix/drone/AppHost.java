// Host of the app under Robolectric with the stand-in drone: Wi-Fi with the drone as gateway on 127.0.0.1, the broadcasts a device sends, the user's way through the screens.
package com.valdelix.drone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetra.entity.Setting;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.thread.UdpHeartbeat;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.model.ProtocolEnum;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

/**
 * The app runs in steps: STEP ms of the main looper's clock, then as much real time for its threads and the drone.
 * Every activity the app starts is opened as the system would (the one below paused and stopped, destroyed if it
 * finished).
 */
public class AppHost implements Closeable {
    public static final long STEP = 20, TIMEOUT = 20000;
    public final Drone drone;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Starts the drone of the family and joins the phone to its Wi-Fi (the permissions granted, as a user would). */
    public AppHost(String family) throws Exception {
        reset();
        drone = new Drone(family, Files.createTempDirectory("card").toFile());
        Setting.ftpHost = "127.0.0.1";
        Setting.ftpPort = drone.ftp.port;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.sendStickyBroadcast(new Intent("android.hardware.usb.action.USB_STATE"));
        WifiManager wifi = app.getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = dhcp.gateway = 0x0100007F; // 127.0.0.1, first octet in the low byte
        shadowOf(wifi).setDhcpInfo(dhcp);
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        step();
    }

    /**
     * The process-wide state of a found drone, as before any (an earlier run in this process leaves it); the video
     * heartbeat, which has no stop, is stopped too.
     */
    public static void reset() {
        BaseApplication.wifiConnected = false;
        PlayInfo.initConfigure();
        PlayInfo.chipMaker = PlayInfo.chipType = 0;
        MyApplication.protocol = ProtocolEnum.NONE;
        MyApplication.lgDroneType = "";
        MyApplication.vsDroneType = -1;
        MyApplication.lhDroneNormalType = -1;
        try {
            Field executor = UdpHeartbeat.class.getDeclaredField("executor");
            executor.setAccessible(true);
            ExecutorService beat = (ExecutorService) executor.get(UdpHeartbeat.getInstance());
            if (beat != null) beat.shutdownNow();
            executor.set(UdpHeartbeat.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the app's launcher activity, as its icon does. */
    public Activity launch() {
        makeSaveFolder();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * The media store's part of BaseApplication.initMainSaveFilePath on SDK 30+: its insert under DCIM/<app name> makes
     * that folder, the app's SAVE_PATH.
     */
    public static void makeSaveFolder() {
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AppUtils.getAppName()).mkdirs();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the app until the screen on top is a cls. */
    public <T extends Activity> T waitFor(Class<T> cls) {
        waitUntil(cls.getSimpleName(), () -> cls.isInstance(top()));
        return cls.cast(top());
    }

    public void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what + "; on screen: " + top().getClass().getSimpleName());
            step();
        }
    }

    /** Taps the view of the screen on top. */
    public void tap(int id) {
        top().findViewById(id).performClick();
        step();
    }

    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
        try {
            Thread.sleep(STEP);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) open(next);
    }

    private Activity open(Intent intent) {
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            if (below != null) below.pause();
            c.setup();
            surfaces(c.get().getWindow().getDecorView(), true);
            if (below != null) {
                surfaces(below.get().getWindow().getDecorView(), false);
                below.stop();
                if (below.get().isFinishing()) {
                    below.destroy();
                    stack.remove(below);
                }
            }
            stack.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user leaves the app from the screen on top (away), or comes back to it, as with the home key. */
    public void away(boolean away) {
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        if (away) {
            c.pause();
            surfaces(c.get().getWindow().getDecorView(), false);
            c.stop();
        } else {
            c.restart().resume();
            surfaces(c.get().getWindow().getDecorView(), true);
        }
        step();
    }

    /** Makes (up) or takes away each SurfaceView's surface, as the system does when a screen shows or stops. */
    private static void surfaces(View v, boolean up) {
        if (v instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) v).getHolder();
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
                if (up) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
                } else {
                    callback.surfaceDestroyed(holder);
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaces(((ViewGroup) v).getChildAt(i), up);
        }
    }

    /** The level of a picture that shows one (a battery, a signal). */
    public int level(int id) {
        return ((ImageView) top().findViewById(id)).getDrawable().getLevel();
    }

    /** What the screen on top shows: each visible text and each visible picture's level above 0, by view id. */
    public String shows() {
        StringBuilder s = new StringBuilder();
        shows(top().getWindow().getDecorView(), s);
        return s.toString();
    }

    private static void shows(View v, StringBuilder s) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            if (v.getId() != View.NO_ID) id = v.getResources().getResourceEntryName(v.getId());
        } catch (Exception ignored) { // an id made at run time
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            s.append(id).append(": ").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && ((ImageView) v).getDrawable().getLevel() > 0) {
            s.append(id).append(": level ").append(((ImageView) v).getDrawable().getLevel()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shows(((ViewGroup) v).getChildAt(i), s);
        }
    }

    /** Closes the screens (top first), the app's command link and the drone. */
    @Override
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i == stack.size() - 1) {
                stack.get(i).pause();
                surfaces(stack.get(i).get().getWindow().getDecorView(), false);
                stack.get(i).stop();
            }
            stack.get(i).destroy();
        }
        if (BaseApplication.getInstance().socketClient != null) BaseApplication.getInstance().socketClient.close();
        drone.close();
        reset();
    }
}
