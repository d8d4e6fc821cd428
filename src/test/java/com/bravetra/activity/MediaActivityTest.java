/*
 * Drives MediaActivity under Robolectric through two album flows: local photos and videos in a
 * temporary folder, and remote ones served over FTP from a folder that holds the card's files.
 * Media is registered under the media authority; it answers path lookups and deletes files by row
 * id, so a delete shows up as files gone from disk. The helpers open the screen, select a tab,
 * wait for its list to fill and reach a cell's view. await alternates real sleeps with main-looper
 * time, because loading and deleting finish after the click that starts them. Setting's static
 * fields decide whether remote tabs exist and where FTP connects, so each test sets them before
 * opening the screen.
 */
package com.bravetra.activity;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravetra.R;
import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.fragment.RemotePhotoFragment;
import com.bravetra.fragment.RemoteVideoFragment;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.drone.DroneFtp;
import com.valdelix.gpspro.activity.control.ControlNormalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {
    /**
     * Each test gets fresh folders that are removed after it, so album and card contents never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** MediaStore stand-in: a row per indexed path; deleting a row deletes the file, as the media provider does. */
    public static class Media extends ContentProvider {
        /**
         * Index plus one is a path's row id; a deleted row is set to null rather than removed, so
         * the ids of later rows stay valid.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // Only args[0], the path, is used; the selection and projection are ignored, and an
            // unknown path gives an empty cursor. For example, the third path added is answered
            // with _id 3.
            if (paths.contains(args[0]))
                cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // parseId takes the id at the end of the uri, so id 3 clears index 2. Deleting the
            // same id again finds null and returns 0; an id outside the list throws
            // IndexOutOfBoundsException.
            String path = paths.set((int) ContentUris.parseId(uri) - 1, null);
            // Counts 1 only when the file was really removed, so the returned row count matches
            // the disk.
            return path != null && new File(path).delete() ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Polls at most 100 times. Each round sleeps 50 ms of real time for the app's threads, then
     * moves the main looper's clock on by 100 ms so posted and delayed work runs. After the last
     * round it fails the test if the condition is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static File write(File file, String text) throws Exception {
        // Creates any missing parent folders, so nested card paths such as picture/P1.jpg can be
        // written directly.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private ActivityController<MediaActivity> open(File saveDir, boolean remote) {
        // Must be set before setup: without it the screen has only the two local tabs, and with it
        // the remote tabs follow at positions 2 and 3.
        Setting.showRemoteAlbum = remote;
        return Robolectric.buildActivity(MediaActivity.class, MediaActivity.intent(RuntimeEnvironment.getApplication(),
                ControlNormalActivity.class, saveDir.getPath())).setup();
    }

    /** Selects tab i and returns its list, once it holds n items. */
    private static RecyclerView tab(MediaActivity activity, int i, int n) throws InterruptedException {
        ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(i).performClick();
        // Runs the click's posted work, so the pager switches and creates the page's fragment
        // before the lookup below.
        shadowOf(getMainLooper()).idle();
        // Uses the tag FragmentPagerAdapter gives a page's fragment, built from the pager id and
        // the position, so fragments restored after recreate are found the same way.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_vp + ":" + i);
        RecyclerView list = fragment.requireView().findViewById(R.id.content_rv);
        // Waits until the count is n and the last row is bound, so cell can fetch any position
        // from 0 to n - 1. With n of 0 the position would be -1 and the wait could never succeed.
        await(() -> list.getAdapter().getItemCount() == n && list.findViewHolderForAdapterPosition(n - 1) != null);
        return list;
    }

    private static View cell(RecyclerView list, int position, int id) {
        // Throws NullPointerException if the row isn't bound; tab's wait rules that out for every
        // row up to n - 1.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 returns the row view itself, which the remote rows use because they are
        // clicked as a whole.
        return id == 0 ? item : item.findViewById(id);
    }

    @Test
    public void localPhotosAndVideosAreListedOpenedSelectedAndDeleted() throws Exception {
        File dir = tmp.newFolder("album");
        File[][] files = {{write(new File(dir, "a.jpg"), "a"), write(new File(dir, "b.PNG"), "b")},
                {write(new File(dir, "c.mp4"), "c"), write(new File(dir, "d.mov"), "d")}};
        // e.txt must not appear (each tab holds just the title and two files). b.PNG must appear,
        // so the extension check has to accept upper case.
        write(new File(dir, "e.txt"), "e");
        // Registers Media under the authority that MediaStore uris use, so the screen's path
        // lookups and deletes reach it.
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        for (File[] tabFiles : files) {
            for (File file : tabFiles) {
                media.paths.add(file.getPath());
                // Every file gets the same metadata, 720 px high and 61000 ms long, so metadata
                // reads on these paths return values instead of nothing.
                ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_VIDEO_HEIGHT, "720");
                ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_DURATION, "61000");
            }
        }
        ActivityController<MediaActivity> controller = open(dir, false);
        MediaActivity activity = controller.get();
        // Without remote albums, only the photo tab and the video tab exist.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildCount());
        // Indexed like the tabs: 0 is the photo viewer, 1 the video viewer.
        Class<? extends Activity>[] viewers = new Class[]{ShowPhotoActivity.class, ShowVideoActivity.class};
        for (int i = 0; i < 2; i++) {
            if (i == 1) { // a rebuilt screen, as after a restored process, acts on the fragments the pager restored
                // The old activity is destroyed and a new one is built from its saved state, so
                // the activity variable must be read again.
                controller.recreate();
                activity = controller.get();
            }
            // one date title and the two files of the tab
            RecyclerView list = tab(activity, i, 3);
            // Position 0 is the date title, so position 2 is the second file, and the viewer has
            // to open on item 2 of 2.
            cell(list, 2, R.id.image_civ).performClick();
            // Both tabs start their viewer for a result. The intent is then used to build the
            // viewer for real and check what it received.
            Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(viewers[i].getName(), intent.getComponent().getClassName());
            Activity viewer = Robolectric.buildActivity(viewers[i], intent).setup().get();
            // Reading 2/2 shows the viewer got the whole list and the clicked position, not just
            // one file.
            assertEquals("2/2", ((TextView) viewer.findViewById(R.id.title_tv)).getText().toString());

            // A long press enters selection mode: the row's checkbox shows and an edit bar
            // fragment tagged edit is added.
            cell(list, 1, R.id.image_civ).performLongClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(View.VISIBLE, cell(list, 1, R.id.select_cb).getVisibility());
            View bar = activity.getSupportFragmentManager().findFragmentByTag("edit").requireView();
            // Both files end up deleted, so after the long press this click must select every file
            // in the tab.
            bar.findViewById(R.id.select_btn).performClick();
            bar.findViewById(R.id.delete_btn).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The count falls to zero, so the date title goes too once its files are gone.
            await(() -> list.getAdapter().getItemCount() == 0);
            assertFalse(files[i][0].exists() || files[i][1].exists());
            // Ending selection mode removes the edit bar.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("edit"));
        }
    }

    @Test
    public void remotePhotosAndVideosAreListedWithThumbnailsAndDownloadedOverFtp() throws Exception {
        File root = tmp.newFolder("card");
        // Each row lists a card folder, then the two file names in it.
        String[][] names = {{"picture", "P1.jpg", "P2.jpg"}, {"video", "V1.mp4", "V2.mp4"}};
        for (String[] name : names) {
            for (int k = 1; k < 3; k++) {
                write(new File(root, name[0] + "/" + name[k]), "source " + name[k]);
                // Every source gets a thumbnail named from the first two characters of its name
                // plus .thm, for example P1.jpg and P1.thm. The two contents differ, so a read
                // shows which file arrived.
                write(new File(root, name[0] + "/" + name[k].substring(0, 2) + ".thm"), "thumb " + name[k]);
            }
        }
        // Serves the root folder; the port is read back from ftp.port and handed to Setting.
        DroneFtp ftp = new DroneFtp(root, 0);
        try {
            Setting.ftpHost = "127.0.0.1";
            Setting.ftpPort = ftp.port;
            // These fields are process-wide, so they are set before the screen reads them and an
            // earlier test's values cannot carry over.
            PlayInfo.deviceId = 0;
            PlayInfo.chipMaker = 0;
            File dir = tmp.newFolder("album");
            MediaActivity activity = open(dir, true).get();
            // The remote fragments keep their lists in statics; holding them lets the test watch
            // downloads and deletes in the same objects the screens use.
            List<?>[] beans = {RemotePhotoFragment.getAlbumBeans(), RemoteVideoFragment.getAlbumBeans()};
            Class<? extends Activity>[] viewers = new Class[]{RemoteShowPhotoActivity.class, RemoteShowVideoActivity.class};
            for (int i = 0; i < 2; i++) {
                // The remote tabs follow the two local ones, hence i + 2; each holds exactly two
                // rows with no date title.
                RecyclerView list = tab(activity, i + 2, 2);
                AlbumBean bean = (AlbumBean) beans[i].get(0), other = (AlbumBean) beans[i].get(1);
                String name = bean.getFtpName();
                // The order of the two entries is not fixed, so the names are compared as sets.
                assertEquals(Set.of(names[i][1], names[i][2]), Set.of(name, other.getFtpName()));
                // The thumbnail was fetched to a local file whose content matches that name's .thm
                // on the card.
                assertEquals("thumb " + name, new String(Files.readAllBytes(bean.getThumbnail().toPath())));
                assertFalse(bean.isDownload());

                cell(list, 0, 0).performClick();
                Intent intent = shadowOf(activity).getNextStartedActivity();
                assertEquals(viewers[i].getName(), intent.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(viewers[i], intent).setup();
                Activity viewer = controller.get();
                ImageButton downloadBtn = viewer.findViewById(R.id.download_btn);
                downloadBtn.performClick();
                // the user pages on while it downloads: the file still goes to the item it started on
                ViewPager pager = viewer.findViewById(R.id.content_vp);
                // With smooth scroll off, the page changes at once, before the download can
                // finish.
                pager.setCurrentItem(1, false);
                await(bean::isDownload);
                assertFalse(other.isDownload());
                assertEquals(R.drawable.ic_remote_download, shadowOf(downloadBtn.getDrawable()).getCreatedFromResId());
                // The download lands in the album folder, under its card name, with the source's
                // bytes.
                assertArrayEquals(("source " + name).getBytes(), Files.readAllBytes(new File(dir, name).toPath()));
                pager.setCurrentItem(0, false);
                // Back on page 0, the button shows the downloaded state for the item the download
                // started on.
                assertEquals(R.drawable.ic_remote_downloaded, shadowOf(downloadBtn.getDrawable()).getCreatedFromResId());
                // it is deleted, and the user pages on and closes the viewer before the card answers
                viewer.findViewById(R.id.delete_btn).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Lets the dialog's click handling run before the page changes.
                shadowOf(getMainLooper()).idle();
                pager.setCurrentItem(1, false);
                // Closing the viewer while the delete is still running must not stop the delete
                // from reaching the shared list.
                controller.pause().stop().destroy();
                // The loop variable i can't be captured by the lambda, so the list is copied into
                // a final variable first.
                List<?> left = beans[i];
                await(() -> left.size() == 1);
                assertEquals(other, left.get(0));
                // Both the card's source and the downloaded copy are gone.
                assertFalse(new File(root, names[i][0] + "/" + name).exists() || new File(dir, name).exists());
            }
        } finally {
            // Stops the server even when an assertion has failed, so its port does not outlive the
            // test.
            ftp.stop();
        }
    }
}
