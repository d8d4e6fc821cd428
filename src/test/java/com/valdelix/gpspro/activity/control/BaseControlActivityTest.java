/*
 * Drives the flight screens under Robolectric and checks the jobs each one does for the user.
 * clickMore opens the "more" grid and taps a cell by its label, frame reads the screens' UDP
 * control datagrams from a loopback socket bound where the screens send, and touch feeds raw touch
 * events to a view. Every test shares static state in MyApplication and ParamsManager, and setUp
 * resets the protocol and drone type before each test. The main looper is paused, so each step
 * calls idle to let posted work and sends happen before anything is checked.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.baselibrary.egl.manager.ParamsManager;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.bean.RecordBean;
import com.valdelix.gpspro.model.LiteDao;
import com.valdelix.gpspro.model.ProtocolEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

import io.reactivex.disposables.Disposable;

/** The flight screens' own jobs: "more" menu over RxBus, follow stream, filter, flight record, upgrade dialog. */
@RunWith(RobolectricTestRunner.class)
public class BaseControlActivityTest {

    @Before
    public void setUp() {
        // The broadcast is sticky, so receivers that the application or a screen registers later
        // still get it when they register; idle runs whatever it posts.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent("android.hardware.usb.action.USB_STATE"));
        idle();
        MyApplication.protocol = ProtocolEnum.LAN_GUANG;
        MyApplication.lgDroneType = "";
    }

    /**
     * Runs only tasks that are already due on the paused main looper; delayed tasks wait for
     * idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(BaseControlActivity a, int id) {
        return a.getWindow().getDecorView().findViewById(id);
    }

    /** Opens the "more" grid and clicks the cell whose text is textRes. */
    private static void clickMore(BaseControlActivity a, int textRes) {
        find(a, R.id.btn_more).performClick();
        idle();
        RecyclerView rv = (RecyclerView) find(a, R.id.rv_more);
        // Only cells the RecyclerView has laid out are its children, so the wanted cell must be on
        // screen once the grid opens; a missing label fails with the AssertionError below instead
        // of returning quietly.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View cell = rv.getChildAt(i);
            if (a.getString(textRes).contentEquals(((TextView) cell.findViewById(R.id.tv_more_text)).getText())) {
                cell.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no more cell " + a.getString(textRes));
    }

    /** Waits up to 5 s for the screen's control frame h0 h1 whose byte at index has the mask bit (the screen sends on the main looper). */
    private static byte[] frame(DatagramSocket drone, int h0, int h1, int index, int mask) throws Exception {
        // Matches the two header bytes read unsigned and the mask bit at index; VisonActivity's
        // row, for example, asks for 0xFF 0xFD with bit 0x10 set in byte 12.
        return frame(drone, "control frame " + h0 + " with the bit", b -> (b[0] & 0xFF) == h0 && (b[1] & 0xFF) == h1 && (b[index] & mask) != 0);
    }

    private static byte[] frame(DatagramSocket drone, String what, Predicate<byte[]> matches) throws Exception {
        // One 64-byte buffer is reused for every datagram and returned as soon as one matches, so
        // the caller gets the first frame that matches.
        byte[] b = new byte[64];
        // Wall-clock deadline of 5 s; each pass idles the main looper first, because the screens
        // send from it and nothing goes out otherwise.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            idle();
            try {
                // Blocks at most for the 50 ms socket timeout the caller set, so a quiet socket
                // only costs another pass of the loop.
                drone.receive(new DatagramPacket(b, b.length));
            } catch (SocketTimeoutException e) {
                continue;
            }
            if (matches.test(b)) return b;
        }
        throw new AssertionError("no " + what);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0; idle then lets the view's handlers and
        // any send they cause run.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    @Test
    public void headlessFromTheMoreMenuReachesEachScreensControlFrame() throws Exception {
        // Points the app's device address at loopback so the screens' datagrams reach the socket
        // bound below.
        MyApplication.instance.mDevAddr = InetAddress.getLoopbackAddress();
        try (DatagramSocket drone = new DatagramSocket(null)) {
            // Address reuse has to be set before bind, which is why the socket is created unbound
            // with a null address.
            drone.setReuseAddress(true);
            drone.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080));
            drone.setSoTimeout(50);
            // Each row holds the screen class, the two header bytes, and the byte index and bit
            // mask that frame waits for once headless is chosen.
            Object[][] screens = {{LanGuangActivity.class, 0x68, 0x01, 9, 1}, {LanGuangHyActivity.class, 0x68, 0x01, 9, 1},
                    {VisonActivity.class, 0xFF, 0xFD, 12, 0x10}, {LiHuangActivity.class, 0x5A, 0x56, 4, 0x20}};
            for (Object[] s : screens) {
                @SuppressWarnings("unchecked")
                ActivityController<? extends BaseControlActivity> c = Robolectric.buildActivity((Class<? extends BaseControlActivity>) s[0]).setup();
                clickMore(c.get(), R.string.more_headless);
                // Tapping a cell removes the grid from the window, so the lookup returns null.
                assertNull("the menu closes", find(c.get(), R.id.rv_more));
                byte[] f = frame(drone, (int) s[1], (int) s[2], (int) s[3], (int) s[4]);
                // For LiHuangActivity the byte after the header must be 10, written as 14 - 4.
                if (s[0] == LiHuangActivity.class) assertEquals(14 - 4, f[2]);
                // Tearing each screen down stops its sends before the next one is built, so one
                // screen's frames can't satisfy the next row.
                c.pause().stop().destroy();
            }
            // Vison's sticks (throttle x2, yaw; pitch, roll of 0..127): centred at rest, each end reached at full travel
            BaseControlActivity a = Robolectric.buildActivity(VisonActivity.class).setup().get();
            // Arrays.toString prints signed bytes, so the doubled throttle centre 64 * 2 = 128
            // shows as -128, while the 0..127 axes rest at 63 or 64.
            frame(drone, "Vison frame at rest", b -> (b[0] & 0xFF) == 0xFF && b[3] == 1 && Arrays.toString(Arrays.copyOfRange(b, 5, 9)).equals("[-128, 63, 64, 63]"));
            clickMore(a, R.string.more_rocker);
            View left = find(a, R.id.rocker_left);
            // Presses at (100, 100) and then drags far outside the pad, so the stick goes to the
            // end of its travel.
            touch(left, MotionEvent.ACTION_DOWN, 100, 100);
            touch(left, MotionEvent.ACTION_MOVE, 100, -900);
            // Full throttle reads 254 unsigned, the top of the doubled range (127 * 2).
            frame(drone, "full throttle", b -> (b[0] & 0xFF) == 0xFF && b[3] == 1 && (b[5] & 0xFF) == 254);
            touch(left, MotionEvent.ACTION_MOVE, -900, 100);
            // Dragging far to the left drives yaw, byte 6, down to 0.
            frame(drone, "full left yaw", b -> (b[0] & 0xFF) == 0xFF && b[3] == 1 && b[6] == 0);
        }
    }

    private static Disposable followStream(BaseControlActivity a) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so each tested subclass must
        // declare mFollowDisposable itself rather than inherit it; setAccessible lets the test
        // read the field.
        Field f = a.getClass().getDeclaredField("mFollowDisposable");
        f.setAccessible(true);
        return (Disposable) f.get(a);
    }

    @Test
    public void followOnStartsOneStreamAndFollowOffStopsIt() throws Exception {
        for (Class<? extends BaseControlActivity> type : java.util.Arrays.asList(LanGuangActivity.class, LanGuangHyActivity.class)) {
            ActivityController<? extends BaseControlActivity> c = Robolectric.buildActivity(type).setup();
            BaseControlActivity a = c.get();
            // The screen gets a fix with 5 m accuracy before follow is pressed.
            Location fix = new Location("gps");
            fix.setAccuracy(5);
            a.onLocationChanged(fix);
            clickMore(a, R.string.more_follow);
            // The field is read straight after each press; the second press leaves a new stream in
            // it, and the first one must by then be disposed.
            Disposable first = followStream(a);
            clickMore(a, R.string.more_follow);
            assertTrue(type + ": the first stream goes when follow is pressed again", first.isDisposed());
            Disposable second = followStream(a);
            assertFalse(second.isDisposed());
            // Moves the main looper's clock on by one second and runs the delayed tasks that fall
            // due; after that the second stream must be disposed too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(type + ": follow off stops the stream", second.isDisposed());
            c.pause().stop().destroy();
        }
    }

    /** The camera board's record key turns the screen to video, so the shoot button then stops that recording. */
    @Test
    public void afterTheBoardsRecordKeyTheShootButtonStopsTheRecording() {
        BaseControlActivity a = Robolectric.buildActivity(LanGuangActivity.class).setup().get();
        // The bytes of "record" arrive as a TCP read; after idle the screen is in video mode with
        // isShoot set.
        MyApplication.instance.onTcpReceiveData("record".getBytes());
        idle();
        assertTrue(a.isShoot);
        // With isShoot already set, the shoot button acts as stop and clears it.
        find(a, R.id.btn_shoot).performClick();
        idle();
        assertFalse(a.isShoot);
    }

    @Test
    public void filterOffPutsTheSourcePictureBack() {
        BaseControlActivity a = Robolectric.buildActivity(LanGuangActivity.class).setup().get();
        find(a, R.id.btn_filter).performClick();
        idle();
        ((RecyclerView) find(a, R.id.filter_recycler_view)).getChildAt(1).performClick();
        assertEquals(FilterType.FAIRYTALE, ParamsManager.getInstance().getFilterType());
        // Pressing the filter button again turns filtering off and puts SOURCE back in the
        // ParamsManager singleton, which keeps that state for later tests.
        find(a, R.id.btn_filter).performClick();
        assertEquals(FilterType.SOURCE, ParamsManager.getInstance().getFilterType());
    }

    @Test
    public void eachFlightFromTheDroneFramesIsListedInTheRecords() {
        // Removes the stored RecordBean rows first, so only the two flights sent below are
        // counted.
        LiteDao.deleteAll(RecordBean.class);
        BaseControlActivity a = Robolectric.buildActivity(LanGuangActivity.class).setup().get();
        MyApplication app = MyApplication.instance;
        // two flights: 120 m at 5.5 m/s up to 50 m, then 80 m at 3.5 m/s up to 30 m
        app.onTcpReceiveData(new byte[]{0x58, (byte) 0x8B, 2, 0, (byte) 0x80, 0});
        app.onTcpReceiveData(new byte[]{0x58, (byte) 0x8C, 14, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xDC, 5, 120, 0, 55, 0, 0});
        app.onTcpReceiveData(new byte[]{0x58, (byte) 0x8B, 2, 0, 0, 0});
        app.onTcpReceiveData(new byte[]{0x58, (byte) 0x8B, 2, 0, (byte) 0x80, 0});
        app.onTcpReceiveData(new byte[]{0x58, (byte) 0x8C, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0x14, 5, 80, 0, 35, 0, 0});
        app.onTcpReceiveData(new byte[]{0x58, (byte) 0x8B, 2, 0, 0, 0});
        idle();
        find(a, R.id.btn_record).performClick();
        idle();
        assertEquals(2, ((RecyclerView) find(a, R.id.rv_record)).getAdapter().getItemCount());
        // The totals from the two flights are 120 + 80 = 200 m, (5.5 + 3.5) / 2 = 4.50 m/s and (50
        // + 30) / 2 = 40.00 m, each shown with two decimals.
        assertEquals("Total distance: 200.00 m", ((TextView) find(a, R.id.tv_total_mileage)).getText().toString());
        assertEquals("Average speed: 4.50 m/s", ((TextView) find(a, R.id.tv_mean_speed)).getText().toString());
        assertEquals("Average altitude: 40.00 m", ((TextView) find(a, R.id.tv_mean_altitude)).getText().toString());
    }

    @Test
    public void theFirmwareUpgradeResultShowsInTheOpenDialog() {
        // The drone type is set before the screen is built.
        MyApplication.lgDroneType = "HC7277FX";
        BaseControlActivity a = Robolectric.buildActivity(LanGuangHyActivity.class).setup().get();
        // The UDP line "begin update" opens the progress dialog with its starting message, and
        // idle lets it show.
        MyApplication.instance.onUdpReceiveData("begin update\n".getBytes());
        idle();
        TextView message = (TextView) find(a, R.id.progress_message);
        assertEquals(a.getString(R.string.start_upgrading_firmware), message.getText().toString());
        // No idle follows this call, so the text is checked exactly as the call leaves it.
        MyApplication.instance.onUdpReceiveData("update finished\n".getBytes());
        assertEquals(a.getString(R.string.firmware_upgrade_successful), message.getText().toString());
    }
}
