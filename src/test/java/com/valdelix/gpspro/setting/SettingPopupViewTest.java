/*
 * Opens the settings popup from the flight screens and checks its pages: the data page's distance
 * range for each protocol, the extra firmware page for one drone type, saving, and formatting the
 * card. The settings helper sets the static protocol and then launches a screen under Robolectric.
 * The AppHost tests instead run the whole app against the Vison drone that AppHost provides and
 * wait on what that drone receives. setUp clears the static drone type and firmware version that
 * the tests change.
 */
package com.valdelix.gpspro.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.lxj.xpopup.impl.LoadingPopupView;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.ScreenUtils;
import com.valdelix.drone.AppHost;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.control.HintInfoActivity;
import com.valdelix.gpspro.activity.control.LanGuangActivity;
import com.valdelix.gpspro.activity.control.LanGuangHyActivity;
import com.valdelix.gpspro.activity.control.LiHuangActivity;
import com.valdelix.gpspro.activity.control.VisonActivity;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.constant.Config;
import com.valdelix.gpspro.model.ProtocolEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.IntStream;

/** The settings popup as a flight screen's setting button opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingPopupViewTest {

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent("android.hardware.usb.action.USB_STATE"));
        idle();
        MyApplication.lgDroneType = "";
        PlayInfo.firmwareVer = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(Activity a, int id) {
        return a.getWindow().getDecorView().findViewById(id);
    }

    /** Launches the screen for protocol and opens its settings. */
    private static Activity settings(ProtocolEnum protocol, Class<? extends Activity> screen) {
        // The protocol has to be set before the screen is built.
        MyApplication.protocol = protocol;
        Activity a = Robolectric.buildActivity(screen).setup().get();
        find(a, R.id.btn_setting).performClick();
        idle();
        return a;
    }

    /** The first page, also once the camera has reported its firmware (as the drone's does). */
    @Test
    public void theDataPageIsTheProtocolsOwn() {
        PlayInfo.firmwareVer = "V2.2.0";
        // Each row holds a protocol, its screen and the expected SeekBar maximum, which is the top
        // of the range less its lowest value; for LanGuang, progress 100 shows as 120 further
        // down.
        Object[][] cases = {{ProtocolEnum.LAN_GUANG, LanGuangActivity.class, 10000 - 20},
                {ProtocolEnum.VISON, VisonActivity.class, 2000 - 20}, {ProtocolEnum.LI_HUANG, LiHuangActivity.class, 150 - 10}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Activity a = settings((ProtocolEnum) c[0], (Class<? extends Activity>) c[1]);
            assertEquals(c[0] + " distance range", c[2], ((SeekBar) find(a, R.id.sb_distance)).getMax());
        }
    }

    @Test
    public void fxDronesListTheFirmwarePageWhichKnowsTheReportedVersion() {
        ViewGroup pages = find(settings(ProtocolEnum.LAN_GUANG, LanGuangActivity.class), R.id.rv_setting_function);
        // A LanGuang screen with no drone type lists five pages.
        assertEquals(5, pages.getChildCount());
        // The FX drone type and a current firmware version name are set before the hybrid screen
        // is built, and that screen then lists six pages.
        MyApplication.lgDroneType = "HC7277FX";
        Config.FIRMWARE_CURRENT_VERSION_NAME = "V2.9.2";
        Activity a = settings(ProtocolEnum.LAN_GUANG, LanGuangHyActivity.class);
        pages = find(a, R.id.rv_setting_function);
        assertEquals(6, pages.getChildCount());
        // Position 4 is the firmware page, and its icon must be 60 dp both in its layout params
        // and in its laid-out width.
        View firmware = pages.getChildAt(4).findViewById(R.id.iv_setting);
        assertEquals(ScreenUtils.dp2px(a, 60), firmware.getLayoutParams().width);
        assertEquals(ScreenUtils.dp2px(a, 60), firmware.getWidth());
        firmware.performClick();
        idle();
        // The upgrade button then reads as already at the latest version.
        assertEquals(a.getString(R.string.latest_version), ((TextView) find(a, R.id.btn_firmware_upgrade)).getText().toString());
    }

    /** Opens the app with the Vison stand-in drone, then the flight screen's settings. */
    private static Activity visonSettings(AppHost host) {
        // Launches the app and goes through the hint screen with next and skip to reach the flight
        // screen.
        host.launch();
        host.waitFor(HintInfoActivity.class);
        host.tap(R.id.next_text);
        host.tap(R.id.skip);
        Activity a = host.waitFor(VisonActivity.class);
        host.tap(R.id.btn_setting);
        return a;
    }

    /** Vison's page shows the limits the drone reports, so what was saved there comes back when the page is opened again. */
    @Test
    public void visonsSavedLimitsComeBackFromTheDrone() throws Exception {
        try (AppHost host = new AppHost("VISON")) {
            Activity a = visonSettings(host);
            // Waits, as a user does, until the page's read is over: its end disposes of what the page's one field then holds, a save too.
            host.waitUntil("the page's eight reads", () -> host.drone.received().stream().filter(c -> c.via.equals("tcp") && c.startsWith(0xFF, 0xFD, 0x04, 0x04)).count() == 8);
            host.step();
            ((Switch) find(a, R.id.switch_beginner)).setChecked(false);
            ((SeekBar) find(a, R.id.sb_distance)).setProgress(400 - 20);
            host.tap(R.id.btn_save);
            // and until the save's loading box is gone: the drone's answer disposes of that field too, so a later one would stop the next read
            ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
            // The loading box is a LoadingPopupView added directly to the decor view, so once no
            // child is one, the save has been answered.
            host.waitUntil("the save answered", () -> IntStream.range(0, decor.getChildCount()).noneMatch(i -> decor.getChildAt(i) instanceof LoadingPopupView));
            ((Switch) find(a, R.id.switch_beginner)).setChecked(true); // not saved
            host.tap(R.id.setting_back);
            host.tap(R.id.btn_setting);
            ((ViewGroup) find(a, R.id.rv_setting_function)).getChildAt(0).findViewById(R.id.iv_setting).performClick();
            host.waitUntil("the drone's 400 m", () -> "400".contentEquals(((TextView) find(a, R.id.tv_distance_value)).getText())
                    && !((Switch) find(a, R.id.switch_beginner)).isChecked());
        }
    }

    @Test
    public void theLastPageFormatsTheDronesCard() throws Exception {
        try (AppHost host = new AppHost("VISON")) {
            ViewGroup pages = find(visonSettings(host), R.id.rv_setting_function);
            // The last page in the list formats the card: start sends the command, which is
            // awaited as a message starting with FF 53 54 00 02.
            pages.getChildAt(pages.getChildCount() - 1).findViewById(R.id.iv_setting).performClick();
            host.tap(R.id.btn_start);
            host.waitUntil("the card formatted", () -> host.drone.received().stream().anyMatch(c -> c.startsWith(0xFF, 0x53, 0x54, 0, 2)));
        }
    }

    @Test
    public void theDataPageShowsWhatWasSaved() {
        Activity a = settings(ProtocolEnum.LAN_GUANG, LanGuangActivity.class);
        ((Switch) find(a, R.id.switch_beginner)).setChecked(false);
        ((SeekBar) find(a, R.id.sb_distance)).setProgress(100);
        find(a, R.id.btn_save).performClick();
        idle();
        // A newly built screen shows 100 + 20 = 120, so the saved value outlasts the first screen.
        a = settings(ProtocolEnum.LAN_GUANG, LanGuangActivity.class);
        assertEquals("120", ((TextView) find(a, R.id.tv_distance_value)).getText().toString());
    }
}
