package com.valdelix.baselibrary.helper;

import static com.valdelix.baselibrary.base.PlayScreen.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.BasePlayActivity;
import com.valdelix.baselibrary.base.PlayScreen;
import com.valdelix.baselibrary.connect.image.TakePictureManager;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnSavePicturesListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.Watermark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunctionHelperTest {

    private final List<String> events = new ArrayList<>();
    /**
     * A zeroed I420 frame of 64 * 48 * 3 / 2 = 4608 bytes is fed whenever a shot or a recording
     * needs one.
     */
    private final byte[] frame = new byte[64 * 48 * 3 / 2];

    private String[] saved() {
        String[] names = new File(BaseApplication.SAVE_PATH).list();
        // The names carry the date and time, so sorting puts the newest last.
        Arrays.sort(names);
        return names;
    }

    private File photograph(BasePlayActivity screen, MediaPixel pixel) throws InterruptedException {
        events.clear();
        Watermark watermark = new Watermark();
        watermark.setText("altitude:1");
        FunctionHelper.photograph(pixel, watermark, () -> events.add("success"));
        // One frame has to reach the screen for the shot to finish.
        screen.onUpdateFrame(64, 48, frame);
        waitFor(() -> events.contains("complete"));
        File file = new File(BaseApplication.SAVE_PATH, saved()[saved().length - 1]);
        assertTrue(file.getName().matches("IMG_\\d{8}_\\d{7}\\.jpg"));
        return file;
    }

    private static int[] size(Bitmap b) {
        return new int[]{b.getWidth(), b.getHeight()};
    }

    /** The shot of the drawn frame (local-only devices) or the drone's original over Wi-Fi, saved at the asked size. */
    @Test
    public void photographSavesTheScreenshotOrTheDronesOriginal() throws Exception {
        BasePlayActivity screen = PlayScreen.open();
        TakePictureManager.getInstance().setOnSavePicturesListener(new OnSavePicturesListener() {
            public void onStartAnim(Bitmap bitmap) { events.add("anim"); }
            public void onProgress(int progress) { events.add("" + progress); }
            public void onComplete() { events.add("complete"); }
        });
        PlayInfo.deviceType = null;
        PlayInfo.deviceId = 71; // Hisi: local only
        File shot = photograph(screen, MediaPixel.P_720);
        assertTrue(events.containsAll(Arrays.asList("success", "anim", "100")));
        // The 64x48 frame is saved at the asked P_720 size of 1280x720.
        assertArrayEquals(new int[]{1280, 720}, size(BitmapFactory.decodeFile(shot.getPath())));

        // With deviceId 0 the shot asks the server below for the original, as the checks on
        // request show.
        PlayInfo.deviceId = 0;
        PlayInfo.firVersion = null;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 320x240 JPEG at quality 90 serves as the drone's original.
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] request = new byte[14];
        ServerSocket drone8888 = null;
        // Tries again every 100 ms, and after 300 failed tries, about 30 s, the BindException is
        // rethrown.
        for (int i = 0; drone8888 == null; i++) { // the port the code names; other builds on this machine may hold it
            try {
                drone8888 = new ServerSocket(8888, 1, InetAddress.getByName("127.0.0.1"));
            } catch (BindException e) {
                if (i == 300) throw e;
                Thread.sleep(100);
            }
        }
        try (ServerSocket server = drone8888) {
            Thread drone = new Thread(() -> {
                try (Socket s = server.accept()) {
                    new DataInputStream(s.getInputStream()).readFully(request);
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    // The reply is the short 0xFFFF, then the JPEG length as a big-endian int,
                    // then the JPEG bytes.
                    out.writeShort(0xFFFF);
                    out.writeInt(jpeg.size());
                    jpeg.writeTo(out);
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            drone.start();
            File original = photograph(screen, MediaPixel.P_1080);
            drone.join();
            assertEquals(0x11, request[10]);
            assertEquals(0x00, request[13]); // the original, not a compressed copy
            // The 320x240 original is saved at the asked P_1080 size of 1920x1080.
            assertArrayEquals(new int[]{1920, 1080}, size(BitmapFactory.decodeFile(original.getPath())));

            // a link that drops halfway through the original still ends the shot, with the drawn frame saved
            drone = new Thread(() -> {
                try (Socket s = server.accept()) {
                    new DataInputStream(s.getInputStream()).readFully(new byte[14]);
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    out.writeShort(0xFFFF);
                    out.writeInt(jpeg.size());
                    // Only half of the announced JPEG is sent before the socket closes.
                    out.write(jpeg.toByteArray(), 0, jpeg.size() / 2);
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            drone.start();
            File cut = photograph(screen, MediaPixel.P_720);
            drone.join();
            // 1280x720 is the size asked for this shot, from the drawn frame.
            assertArrayEquals(new int[]{1280, 720}, size(BitmapFactory.decodeFile(cut.getPath())));
        }
    }

    /** Each recording mode starts and stops through the listener and names its file under SAVE_PATH; without a device the mode recordings do nothing. */
    @Test
    public void timeLapseAndSlowMotionNameTheirFilesAndReportStartAndStop() throws Exception {
        BasePlayActivity screen = PlayScreen.open();
        OnRecordListener listener = new OnRecordListener() {
            public void onStart() { events.add("start"); }
            public void onStop() { events.add("stop"); }
        };
        PlayInfo.deviceType = null;
        // With deviceId 0 and no device answering, starting a time-lapse writes no file.
        PlayInfo.deviceId = 0;
        FunctionHelper.recordTimeLapse(true, MediaPixel.P_720, 5, listener);
        assertEquals(0, saved().length);

        PlayInfo.deviceId = 71; // Hisi: no record command to the drone
        String[] patterns = {"TimeLapse_\\d{8}_\\d{6}\\.mp4", "Slow_\\d{8}_\\d{6}\\.mp4"};
        // Mode 1 is time-lapse and mode 2 is slow motion, each started and stopped in turn.
        for (int mode = 1; mode < 3; mode++) {
            events.clear();
            if (mode == 1) FunctionHelper.recordTimeLapse(true, MediaPixel.P_720, 5, listener);
            if (mode == 2) FunctionHelper.recordSlow(true, MediaPixel.P_720, 4, listener);
            waitFor(() -> events.contains("start"));
            // One frame is fed between start and stop.
            screen.onUpdateFrame(64, 48, frame);
            if (mode == 1) FunctionHelper.recordTimeLapse(false, null, 0, listener);
            if (mode == 2) FunctionHelper.recordSlow(false, null, 0, listener);
            waitFor(() -> events.contains("stop"));
            assertEquals(Arrays.asList("start", "stop"), events);
            // Files add up across the loop: one after time-lapse, two after slow motion.
            assertEquals(mode, saved().length);
            String pattern = patterns[mode - 1];
            assertTrue(Arrays.stream(saved()).anyMatch(n -> n.matches(pattern)));
        }
    }
}
