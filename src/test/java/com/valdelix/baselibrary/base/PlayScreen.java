/*
 * Opens the play activity under Robolectric the way the flight screens run it, and offers a
 * bounded wait that keeps the main looper running. open first points the host at loopback, sends
 * the USB state and makes the save folder, and only then builds the activity, so all of these are
 * in place before setup. The surface callbacks are then called by hand, so the screen can draw
 * video. waitFor is meant for tests that open a screen this way and then wait for work to land on
 * the main thread.
 */
package com.valdelix.baselibrary.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valdelix.baselibrary.connect.GetStreamManager;
import com.valdelix.drone.AppHost;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Test helper: a play screen with its video surface up, as the flight screens run, and a bounded wait. */
public class PlayScreen {

    /**
     * Puts the drone at 127.0.0.1 (Wi-Fi connect sets it from the gateway), sends the sticky USB state a device sends
     * at start (UsbTransportManager is then made on the main thread), sets the save folder as the launcher does (the
     * phone stand-in makes it, as the media store does), then opens the screen and brings up its video surface.
     */
    public static BasePlayActivity open() {
        BaseApplication.TARGET_HOST = "127.0.0.1";
        GetStreamManager.getInstance().setHost("127.0.0.1");
        BaseApplication.getInstance().sendStickyBroadcast(new Intent("android.hardware.usb.action.USB_STATE"));
        // Runs the main-thread work queued by the sticky broadcast, so it is done before the save
        // path is set and the activity is built.
        shadowOf(Looper.getMainLooper()).idle();
        BaseApplication.getInstance().initMainSaveFilePath();
        AppHost.makeSaveFolder();
        BasePlayActivity activity = Robolectric.buildActivity(BasePlayActivity.class).setup().get();
        // Robolectric never creates the surface itself, so surfaceCreated and then surfaceChanged
        // at 640x360 are called directly, in that order.
        activity.mSurfaceView.surfaceCreated(activity.mSurfaceView.getHolder());
        activity.mSurfaceView.surfaceChanged(activity.mSurfaceView.getHolder(), 0, 640, 360);
        return activity;
    }

    /** Polls up to 10 s, running the main looper between polls. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 100 ms give the 10 s bound, and the condition is checked before each
        // sleep, so a condition that is already true returns at once.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so that a condition made true by the last idle still passes, while a
        // timeout fails the test here.
        assertTrue(done.getAsBoolean());
    }
}
