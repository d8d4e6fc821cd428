/*
 * Runs EditModeView's music-video flow inside a Robolectric play screen. The bundled tracks are
 * copied into the music directory and listed in the picker, recording starts after a confirm
 * dialog, and once recording stops the track is merged into the saved video. Track durations come
 * from Robolectric's media shadows. GL draws nothing here, so the test writes real MP4 files with
 * the ffmpeg program that JavaCPP bundles, and it uses the same program to check the merged file
 * for an AAC audio stream. Saved files are found by listing BaseApplication.SAVE_PATH.
 */
package com.valdelix.gpspro.music;

import static com.valdelix.baselibrary.base.PlayScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.BasePlayActivity;
import com.valdelix.baselibrary.base.PlayScreen;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.gpspro.R;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditModeViewTest {

    private static String ffmpeg(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        // Loader.load on the ffmpeg program class gives the path of the bundled executable, which
        // becomes the first command word ahead of the caller's arguments.
        cmd[0] = Loader.load(ffmpeg.class);
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to the end before waitFor so that a full pipe can't stall the process;
        // stderr is merged in because ffmpeg writes its stream report there.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    private static File[] saved() {
        return new File(BaseApplication.SAVE_PATH).listFiles();
    }

    /**
     * The bundled tracks are copied at app start and listed in the picker; the chosen one plays while the video
     * records, recording stops by itself at the track's length + 2 s, or at a tap, and the track is merged into the video.
     */
    @Test
    public void chosenTrackIsRecordedAndMergedIntoTheVideo() throws Exception {
        File dir = MusicUtils.getMusicDir(RuntimeEnvironment.getApplication());
        // Copying runs off the test thread, so waitFor polls until all 10 tracks are in the
        // directory.
        waitFor(() -> dir.list() != null && dir.list().length == 10);
        new File(dir, dir.list()[0]).delete();
        MusicUtils.initMusicFile(RuntimeEnvironment.getApplication()); // a missing track makes it copy again
        waitFor(() -> dir.list().length == 10);
        for (File track : dir.listFiles()) { // what the device's media stack reads from the file
            DataSource source = DataSource.toDataSource(track.getAbsolutePath());
            // Every track is given a 3000 ms duration for both the metadata retriever and the
            // media player shadows; the picker's "(00:03)" and the stop after 5 s below both come
            // from this.
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        BasePlayActivity screen = PlayScreen.open();
        EditModeView view = new EditModeView(screen);
        screen.setContentRoot(view);
        view.dispatchWindowVisibilityChanged(View.VISIBLE); // the window manager's part: a chronometer ticks only when shown
        View videoBtn = view.findViewById(R.id.video_btn);
        videoBtn.performClick();
        // With no track chosen, the video button only shows a toast and opens no dialog.
        assertEquals(screen.getString(R.string.please_choose_music), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        TextView musicTv = view.findViewById(R.id.music_tv);
        musicTv.performClick();
        RecyclerView list = view.findViewById(R.id.content_rv);
        // 11 entries: the "none" row at position 0 plus the 10 tracks.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Measuring and laying out the list makes it create its child views, so getChildAt can
        // reach the rows.
        list.measure(0, 0);
        list.layout(0, 0, 3000, 300);
        list.getChildAt(1).findViewById(R.id.play_iv).performClick();
        list.getChildAt(0).findViewById(R.id.play_iv).performClick(); // "none" clears the choice
        assertEquals(screen.getString(R.string.click_select_music), musicTv.getText().toString());
        list.getChildAt(1).findViewById(R.id.play_iv).performClick();
        // The track's 3000 ms shows as (00:03) after its name.
        assertTrue(musicTv.getText().toString().endsWith("(00:03)"));

        PlayInfo.deviceType = null;
        PlayInfo.deviceId = 71; // Hisi: no record command to the drone
        // With a track chosen, the button opens a confirm dialog; its positive button starts
        // recording, which disables the music label.
        videoBtn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !musicTv.isEnabled());
        assertEquals(View.VISIBLE, view.findViewById(R.id.progress_bar).getVisibility());
        // GL draws nothing here: the recorded file gets a short video made by the same ffmpeg program
        File video = saved()[0];
        // The recording is the only file in SAVE_PATH, and it is overwritten with a 2 s, 64x48
        // test pattern so that there is a real video to merge into.
        ffmpeg("-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=64x48:rate=10", "-f", "mp4", video.getPath());

        for (int second = 0; second < 5; second++) { // the chronometer ticks once a second
            // Five one-second steps cover the track's 3 s plus 2 s, the point at which recording
            // stops by itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Merging runs off the main thread, so this polls until the label is enabled again and the
        // only saved file is the merged Music_ one.
        waitFor(() -> musicTv.isEnabled() && saved().length == 1 && saved()[0].getName().startsWith("Music_"));
        assertEquals(screen.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The raw recording is deleted once it has been merged.
        assertFalse(video.exists());
        // The name is Music_, eight digits, an underscore, six digits and .mp4.
        assertTrue(saved()[0].getName().matches("Music_\\d{8}_\\d{6}\\.mp4"));
        assertTrue(ffmpeg("-i", saved()[0].getPath()).contains("Audio: aac"));

        // a recording stopped at once, before any clock tick, is merged too
        saved()[0].delete();
        videoBtn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !musicTv.isEnabled());
        // The file is written before the second tap, so the stop that follows at once has a video
        // to merge.
        ffmpeg("-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=10", "-f", "mp4", saved()[0].getPath());
        // A second tap on the video button stops recording before the chronometer has ticked.
        videoBtn.performClick();
        waitFor(() -> musicTv.isEnabled() && saved().length == 1 && saved()[0].getName().startsWith("Music_"));
        assertTrue(ffmpeg("-i", saved()[0].getPath()).contains("Audio: aac"));
    }
}
