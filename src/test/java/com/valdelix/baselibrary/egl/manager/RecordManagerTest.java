/*
 * Records through the GL path under Robolectric and checks the time each frame is given. The Pts
 * shadow replaces EGLExt.eglPresentationTimeANDROID and stores every presentation time, so each
 * frame that reaches the encoder surface adds one entry, and the tests wait on that count. The
 * first test draws frames into a DrawerSurfaceView and expects an .mp4 under SAVE_PATH. The second
 * test expects a missing folder to end with stop, then an error, and the encoder back at IDLE. The
 * third drives RecordManager directly through the start, frame and stop helpers to check
 * time-lapse, slow motion and pause.
 */
package com.valdelix.baselibrary.egl.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import com.valdelix.baselibrary.Await;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.egl.drawer.DrawerManager;
import com.valdelix.baselibrary.egl.view.DrawerSurfaceView;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PlayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordManagerTest.Pts.class)
public class RecordManagerTest {
    /** Keeps the time stamps given to the encoder surface. */
    @Implements(EGLExt.class)
    public static class Pts {
        static final List<Long> times = new CopyOnWriteArrayList<>();

        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay d, EGLSurface s, long ns) {
            // add always returns true on this list, so every presentation call reports success.
            return times.add(ns);
        }
    }

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final OnRecordListener listener = new OnRecordListener() {
        public void onStart() { events.add("start"); }
        public void onStop() { events.add("stop"); }
        public void onError(Throwable e) { events.add("error " + e); }
    };

    @Test
    public void recordByGLRecordsTheDrawnFramesIntoAFile() throws Exception {
        // The folder is created and set as SAVE_PATH so the recording has somewhere to be written.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec");
        dir.mkdirs();
        BaseApplication.SAVE_PATH = dir.getPath();
        PlayInfo.initConfigure();
        // The list is static, so entries left by another test are cleared first.
        Pts.times.clear();
        DrawerSurfaceView view = new DrawerSurfaceView(RuntimeEnvironment.getApplication());
        // No surface is created here by itself, so the callbacks are called directly at 640x360.
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 0, 640, 360);
        FunctionHelper.recordByGL(true, false, MediaPixel.P_VGA, listener);
        Await.until(() -> events.contains("start"));
        for (int i = 0; i < 3; i++) {
            // Each frame is a zeroed 320x180 I420 buffer of 86400 bytes, and the frames are fed 40
            // ms apart.
            DrawerManager.getInstance().setFrameBuffer(new byte[320 * 180 * 3 / 2], 320, 180);
            Thread.sleep(40);
        }
        Await.until(() -> Pts.times.size() == 3);
        FunctionHelper.recordByGL(false, false, listener);
        Await.until(() -> events.contains("stop"));
        view.surfaceDestroyed(view.getHolder());
        assertEquals("[start, stop]", events.toString());
        // The three times must rise strictly.
        assertTrue(Pts.times.get(0) < Pts.times.get(1) && Pts.times.get(1) < Pts.times.get(2));
        assertTrue(dir.list()[0].endsWith(".mp4"));
    }

    @Test
    public void recordingIntoAMissingFolderReportsTheError() throws Exception {
        // This folder is never created.
        BaseApplication.SAVE_PATH = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none").getPath();
        FunctionHelper.recordByGL(true, false, MediaPixel.P_VGA, listener);
        // Two events here are stop, then the error, in that order.
        Await.until(() -> events.size() == 2);
        assertEquals("stop", events.get(0));
        assertTrue(events.get(1).startsWith("error"));
        // After the failure the encoder is IDLE again.
        assertEquals(EncoderManager.State.IDLE, EncoderManager.getInstance().getState());
    }

    /** Starts a recording on a new record thread, as VideoManager does, in the modes given. */
    private RecordManager start(boolean timeLapse, boolean slow) throws InterruptedException {
        RecordManager recorder = RecordManager.getInstance();
        recorder.initThread();
        // 25 fps gives a frame spacing of 40 ms, which time-lapse uses for the times of the frames
        // it keeps.
        recorder.setFrameRate(25);
        recorder.setTimeLapseRecord(timeLapse);
        recorder.setSlowRecord(slow, 4);
        recorder.initRecorder(640, 360);
        // Called before startRecording, it must change nothing, and the recording still starts.
        recorder.pauseRecording(); // not recording yet: no effect
        recorder.startRecording(null);
        // Recording starts on the record thread, so the test waits for the encoder to reach
        // RECORDING.
        Await.until(() -> EncoderManager.getInstance().getState() == EncoderManager.State.RECORDING);
        return recorder;
    }

    private void frame(RecordManager recorder, int count) throws InterruptedException {
        recorder.drawRecordTextureId(1);
        // count is the total number of times so far, so each call waits for exactly one more
        // frame.
        Await.until(() -> Pts.times.size() == count);
    }

    private void stop(RecordManager recorder) throws InterruptedException {
        recorder.stopRecording();
        // Waiting for IDLE keeps the next start from overlapping this recording.
        Await.until(() -> EncoderManager.getInstance().getState() == EncoderManager.State.IDLE);
    }

    @Test
    public void timeLapseSlowMotionAndPauseSetTheFrameTimes() throws Exception {
        ParamsManager.getInstance().setVideoPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "t.mp4").getPath());
        Pts.times.clear();
        // time-lapse: the kept frames lie one frame apart (40 ms at 25 fps)
        RecordManager recorder = start(true, false);
        for (int i = 1; i <= 3; i++) frame(recorder, i);
        stop(recorder);
        // In time-lapse, frame i gets (i - 1) * 40 ms in nanoseconds, whatever the real time
        // between draws.
        assertEquals("[0, 40000000, 80000000]", Pts.times.toString());
        // slow motion x4 stretches the time; a pause leaves its span out and drops what is drawn in it
        Pts.times.clear();
        recorder = start(false, true);
        frame(recorder, 1);
        // 100 ms of real time, stretched four times by slow motion, makes at least 400 ms between
        // the first two times.
        Thread.sleep(100);
        frame(recorder, 2);
        recorder.pauseRecording();
        // This frame is drawn while paused and must be dropped, so the count stays at 2 and the
        // next frame is the third.
        recorder.drawRecordTextureId(1);
        // Half a second paused would add 2 s at a stretch of four if it were counted, so the check
        // below shows the span is left out.
        Thread.sleep(500);
        recorder.continueRecording();
        frame(recorder, 3);
        stop(recorder);
        assertEquals(3, Pts.times.size());
        assertTrue(Pts.times.get(1) - Pts.times.get(0) >= 400000000L);
        assertTrue(Pts.times.get(2) - Pts.times.get(1) < 2000000000L);
    }
}
