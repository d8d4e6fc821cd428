/*
 * Exercises the log list screens under Robolectric. The first test logs one state line, closes
 * LogManager so the line reaches a file, and then checks what the list does with that file. A
 * click shares it through a chooser with a FileProvider uri, and a long click opens it as text.
 * The password dialog must refuse a wrong code and accept the day's code, and delete must remove
 * the file and finish the screen. The second test checks that the RC list appears only after its
 * delay and that back closes it.
 */
package com.valdelix.baselibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.base.PlayScreen;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.log.RCLogUtils;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.gpspro.logs.LoggingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LogListActivityTest {

    private static RecyclerView list(android.app.Activity a) {
        RecyclerView rv = a.findViewById(R.id.content_pv);
        // Robolectric does no real layout pass for this RecyclerView. Measuring and laying it out
        // at 1000x1000 makes it bind its rows, so getChildAt finds them.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        return rv;
    }

    /**
     * A logged line reaches the app's log file on close; the list shares it, opens it as text (behind the day's
     * password when that is on) and deletes it.
     */
    @Test
    public void loggedLineIsListedSharedShownAndDeleted() throws Exception {
        LoggingData.writeState(LoggingData.TAKE_OFF);
        Thread.sleep(300); // the writer thread takes the line into its buffer
        LogManager.getInstance().close();

        LogListActivity activity = Robolectric.buildActivity(LogListActivity.class).setup().get();
        RecyclerView rv = list(activity);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The list and this check both expect exactly one log file, the one just closed.
        File file = LogManager.getInstance().getFiles()[0];
        android.view.View item = rv.getChildAt(0);
        assertEquals(file.getName(), ((TextView) item.findViewById(R.id.name_tv)).getText().toString());

        item.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.valdelix.gpspro.fileProvider", uri.getAuthority());

        item.performLongClick();
        Intent look = shadowOf(activity).getNextStartedActivity();
        assertEquals(file.getPath(), look.getStringExtra("FILE_PATH"));
        LookTextActivity text = Robolectric.buildActivity(LookTextActivity.class, look).setup().get();
        TextView content = text.findViewById(R.id.content_tv);
        // The text loads asynchronously, so this waits until the content holds the line written
        // for TAKE_OFF.
        PlayScreen.waitFor(() -> content.getText().toString().contains("飞行器起飞"));

        ConfigureInfo.LOG_SHOW_PASSWORD = true; // then the password is today's MMdd
        // Tries "0000" first and then the current month and day as MMdd. Only the second entry
        // should open the file, so exactly one intent must be queued afterwards.
        for (String input : new String[]{"0000", new SimpleDateFormat("MMdd", Locale.ENGLISH).format(new Date())}) {
            item.performLongClick();
            Dialog password = ShadowDialog.getLatestDialog();
            ((EditText) password.findViewById(R.id.content_et)).setText(input);
            password.findViewById(R.id.confirm_btn).performClick();
        }
        // Resets the static flag before the assertions, so it does not stay on for other tests.
        ConfigureInfo.LOG_SHOW_PASSWORD = false;
        assertEquals(file.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("FILE_PATH"));
        // No second intent shows that the wrong code opened nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.delete_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper by the delete before the file and finish checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    /** The RC log list builds itself 1.5 s after start, hides the suffix, and its back button closes it (#10 item 16). */
    @Test
    public void rcLogListAppearsAfterDelayAndBackFinishes() {
        RCLogUtils.init(RuntimeEnvironment.getApplication());
        RCLogListActivity activity = Robolectric.buildActivity(RCLogListActivity.class).setup().get();
        // Right after setup the list view does not exist yet.
        assertNull(activity.findViewById(R.id.content_pv));
        // Moves the clock exactly 1500 ms, the delay after which the list must be built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        RecyclerView rv = list(activity);
        String name = ((TextView) rv.getChildAt(0).findViewById(R.id.name_tv)).getText().toString();
        // The first row's name must end in "_RC".
        assertTrue(name.endsWith("_RC"));
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
