package com.valdelix.gpspro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.drone.AppHost;
import com.valdelix.drone.Drone;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.control.ControlNormalActivity;
import com.valdelix.gpspro.activity.control.HintInfoActivity;
import com.valdelix.gpspro.activity.control.LanGuangActivity;
import com.valdelix.gpspro.activity.control.LanGuangHyActivity;
import com.valdelix.gpspro.activity.control.LiHuangActivity;
import com.valdelix.gpspro.activity.control.VisonActivity;
import com.valdelix.gpspro.app.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** From the launcher to the flight screen of each family, with the stand-in drone's first telemetry shown. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private AppHost host;

    @After
    public void close() {
        if (host != null) host.close();
    }

    /** Waits until the drone got a command starting with head (the flight screen flies it). */
    private void sent(int... head) {
        host.waitUntil("a command from the flight screen", () -> host.drone.received().stream().anyMatch(c -> c.startsWith(head)));
    }

    @Test
    public void lanGuangOpensTheGuideOnceTheModelIsKnownAndItsSkipTheFlightScreen() throws Exception {
        host = new AppHost("LAN_GUANG");
        host.launch();
        host.waitFor(HintInfoActivity.class);
        assertEquals("HC7277FX", MyApplication.lgDroneType);
        // the FX guide's sender (empty payloads) stops while the user is away and goes on when they come back
        host.away(true);
        Thread.sleep(200);
        long before = empty();
        host.away(false);
        host.waitUntil("the guide's commands again", () -> empty() > before + 5);
        host.tap(R.id.next_text);
        assertEquals(host.top().getString(R.string.text_level_cali), ((TextView) host.top().findViewById(R.id.level_cali)).getText().toString());
        host.tap(R.id.skip);
        host.waitFor(LanGuangHyActivity.class);
        host.waitUntil("battery 90 %", () -> host.level(R.id.iv_electricity) == 4);
        sent(0x68, 0x01);
    }

    /** A LanGuang drone not of the FX type gets its own screen from the guide, by Skip and by Start flying; a level calibration is sent. */
    @Test
    public void nonFxLanGuangDroneGetsItsOwnScreenFromTheGuide() throws Exception {
        for (int[] taps : new int[][]{{R.id.next_text, R.id.level_cali, R.id.skip}, {R.id.next_text, R.id.next_text, R.id.next_text}}) {
            host = new AppHost("LAN_GUANG");
            host.drone.fc.lgModel = "HC7361HM";
            host.launch();
            host.waitFor(HintInfoActivity.class);
            for (int id : taps) host.tap(id);
            host.waitFor(LanGuangActivity.class);
            if (taps[1] == R.id.level_cali) host.waitUntil("the level calibration's commands", () -> empty() > 0);
            host.close();
            host = null;
        }
    }

    /** The guide's commands: their payloads are empty. */
    private long empty() {
        return host.drone.received().stream().filter(c -> c.bytes.length == 0).count();
    }

    @Test
    public void visonGoesThroughTheGuidePages() throws Exception {
        host = new AppHost("VISON");
        host.launch();
        host.waitFor(HintInfoActivity.class);
        for (int page = 0; page < 3; page++) host.tap(R.id.next_text);
        host.waitFor(VisonActivity.class);
        host.waitUntil("11.8 V", () -> host.level(R.id.iv_electricity) == 4);
        sent(0xFF, 0xFD, 0x0C, 0x01);
    }

    private static int saved(String suffix) {
        String[] names = new File(BaseApplication.SAVE_PATH).list((dir, name) -> name.endsWith(suffix));
        return names == null ? 0 : names.length;
    }

    /** The photo button's shot and each press of the camera board's photo key are saved (names are to the second). */
    @Test
    public void toyDroneOpensTheNormalScreenWhosePhotosAreSaved() throws Exception {
        host = new AppHost("VISON_Normal");
        host.launch();
        host.waitFor(ControlNormalActivity.class);
        host.waitUntil("3.8 V", () -> host.level(R.id.iv_electricity) == 5);
        host.tap(R.id.btn_shoot);
        host.waitUntil("the photo saved", () -> saved(".jpg") == 1);
        for (int photos = 2; photos <= 3; photos++) {
            Thread.sleep(1000);
            host.drone.press("photo");
            int n = photos;
            host.waitUntil("the board's photo saved", () -> saved(".jpg") == n);
        }
        Thread.sleep(1000);
        host.step();
        assertEquals("one photo a press", 3, saved(".jpg"));
    }

    @Test
    public void liHuangOpensItsScreenWhereTheBoardsKeysShootAndRecord() throws Exception {
        host = new AppHost("LI_HUANG");
        host.launch();
        host.waitFor(LiHuangActivity.class);
        host.waitUntil("8.2 V", () -> host.level(R.id.iv_electricity) == 5);
        sent(0x5A, 0x56);
        // the camera board's keys: a photo; recording from "recort" to "stop"
        host.drone.press("photo");
        host.waitUntil("the board's photo saved", () -> saved(".jpg") == 1);
        host.drone.press("recort");
        host.waitUntil("recording (the album locked)", () -> !host.top().findViewById(R.id.btn_media).isEnabled());
        host.drone.press("stop");
        host.waitUntil("the board's video saved", () -> host.top().findViewById(R.id.btn_media).isEnabled() && saved(".mp4") == 1);
    }

    /**
     * No Wi-Fi, the remote controller on USB: its link (a FIFO in place of the accessory Robolectric opens) carries the
     * device's reply (USB message 6, the UDP data); the launcher opens the plain screen once the protocol wait is over.
     */
    @Test
    public void usbRemoteControllerWithoutWifiOpensTheNormalScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File accessory = RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").resolve("usb-accessory-file").toFile();
        assertEquals(0, new ProcessBuilder("mkfifo", accessory.getPath()).start().waitFor());
        UsbAccessory vison = new UsbAccessory("vison", "rc", null, "1", null, "1");
        UsbManager usb = app.getSystemService(UsbManager.class);
        shadowOf(usb).setAttachedUsbAccessory(vison);
        shadowOf(usb).grantPermission(vison);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (RandomAccessFile device = new RandomAccessFile(accessory, "rw")) {
            app.sendStickyBroadcast(new Intent("android.hardware.usb.action.USB_STATE"));
            Robolectric.buildActivity(LauncherActivity.class).setup();
            try {
                run(() -> UsbTransportManager.getInstance().isStart());
                byte[] reply = ByteBuffer.allocate(11 + Drone.DEVICE.length).put(new byte[]{(byte) 0xFF, 0x56, 0x53, 0, 0, 0, (byte) Drone.DEVICE.length, 6, 0, 0, 0})
                        .put(Drone.DEVICE).array();
                for (byte b : Drone.DEVICE) reply[9] ^= b;
                device.write(reply);
                Intent[] next = new Intent[1];
                run(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
                assertEquals(ControlNormalActivity.class.getName(), next[0].getComponent().getClassName());
            } finally {
                AppHost.reset();
                UsbTransportManager.getInstance().stop();
                device.write(0); // wakes its reader, which then ends
            }
        }
    }

    /** Runs the main looper (100 ms a step) and the app's threads (20 ms a step) until done, 500 steps at most. */
    private static void run(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 500 && !(ok = done.getAsBoolean()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(ok);
    }

    @Test
    public void cameraDroneWithoutFlightControllerOpensTheNormalScreenAfterTheTimeoutAndTheSaveFolderIsSet() throws Exception {
        BaseApplication.SAVE_PATH = "";
        host = new AppHost("NONE");
        long start = SystemClock.uptimeMillis();
        host.launch();
        host.waitFor(ControlNormalActivity.class);
        assertTrue(SystemClock.uptimeMillis() - start >= LauncherActivity.PROTOCOL_TIMEOUT);
        assertTrue(BaseApplication.SAVE_PATH, BaseApplication.SAVE_PATH.endsWith("/DCIM/GPS Pro/"));
        assertTrue(host.drone.received().stream().anyMatch(c -> c.toString().equals("udp devtype?")));
    }
}
