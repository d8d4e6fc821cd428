package com.valdelix.gpspro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.drone.AppHost;
import com.valdelix.drone.Drone;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.control.ControlNormalActivity;
import com.valdelix.gpspro.activity.control.HintInfoActivity;
import com.valdelix.gpspro.activity.control.LanGuangHyActivity;
import com.valdelix.gpspro.activity.control.LiHuangActivity;
import com.valdelix.gpspro.activity.control.VisonActivity;
import com.valdelix.gpspro.app.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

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
        host.tap(R.id.next_text);
        host.tap(R.id.skip);
        host.waitFor(LanGuangHyActivity.class);
        host.waitUntil("battery 90 %", () -> host.level(R.id.iv_electricity) == 4);
        sent(0x68, 0x01);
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

    private static int photos() {
        String[] names = new File(BaseApplication.SAVE_PATH).list();
        return names == null ? 0 : names.length;
    }

    @Test
    public void toyDroneOpensTheNormalScreenWhosePhotoIsSaved() throws Exception {
        host = new AppHost("VISON_Normal");
        host.launch();
        host.waitFor(ControlNormalActivity.class);
        host.waitUntil("3.8 V", () -> host.level(R.id.iv_electricity) == 5);
        host.tap(R.id.btn_shoot);
        host.waitUntil("the photo saved", () -> photos() == 1);
    }

    @Test
    public void liHuangOpensItsScreen() throws Exception {
        host = new AppHost("LI_HUANG");
        host.launch();
        host.waitFor(LiHuangActivity.class);
        host.waitUntil("8.2 V", () -> host.level(R.id.iv_electricity) == 5);
        sent(0x5A, 0x56);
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
