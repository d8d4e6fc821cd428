/*
 * Shows a list of AlbumBeans in a full-screen ViewPager. nowIndex is the shown position and the
 * title reads "n/total". Share, information and delete act on the shown file. Subclasses change
 * the adapter, the share call, the info type and the MediaStore collection through four protected
 * hooks, while delete and removal stay shared. A delete can finish directly or later, through the
 * system consent dialog and onActivityResult. Both paths end in removeNow, which edits data in
 * place and sets RESULT_OK.
 */
package com.bravetra.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravetra.R;
import com.bravetra.adapter.ShowPhotoAdapter;
import com.bravetra.dialog.InformationDialog;
import com.bravetra.entity.AlbumBean;
import com.bravetra.utils.ShareUtils;
import com.valdelix.baselibrary.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Full-screen pager over local photos ("ALBUM_LIST", opened at "NOW_INDEX") with share, information
 * and delete of the photo shown.
 */
public class ShowPhotoActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_DELETE = 1001;
    /**
     * The same list instance goes to the adapter, so removing an item here changes the pages once
     * the adapter is notified.
     */
    protected ArrayList<AlbumBean> data;
    protected int nowIndex;
    protected View topLayout;
    protected View bottomLayout;
    private PagerAdapter adapter;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_media);
        ViewPager contentVp = findViewById(R.id.content_vp);
        titleTv = findViewById(R.id.title_tv);
        topLayout = findViewById(R.id.top_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        // The cast is unchecked: the extra is assumed to be an ArrayList of AlbumBean. NOW_INDEX
        // defaults to 0.
        data = (ArrayList<AlbumBean>) getIntent().getSerializableExtra("ALBUM_LIST");
        nowIndex = getIntent().getIntExtra("NOW_INDEX", 0);
        contentVp.setAdapter(adapter = createAdapter());
        // The page listener is added only afterwards, so this first position is titled by the
        // direct showTitle call.
        contentVp.setCurrentItem(nowIndex);
        showTitle();
        contentVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                nowIndex = position;
                showTitle();
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.share_btn).setOnClickListener(v -> share(Collections.singletonList(nowFile())));
        findViewById(R.id.info_btn).setOnClickListener(v -> new InformationDialog(this, infoType(), nowFile()).show());
        findViewById(R.id.delete_btn).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle(R.string.albumlibrary_delete_dialog_title)
                .setMessage(R.string.albumlibrary_delete_dialog_message)
                .setPositiveButton(R.string.albumlibrary_confirm, (dialog, which) -> delete())
                .setNegativeButton(R.string.albumlibrary_cancel, null)
                .show());
    }

    protected PagerAdapter createAdapter() {
        return new ShowPhotoAdapter(data);
    }

    protected void share(List<File> files) {
        ShareUtils.shareMultipleImage(this, files);
    }

    protected int infoType() {
        return InformationDialog.TYPE_PHOTO;
    }

    protected Uri mediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    private File nowFile() {
        return data.get(nowIndex).getFile();
    }

    private void showTitle() {
        titleTv.setText(String.format("%s/%s", nowIndex + 1, data.size()));
    }

    /**
     * From Android Q the MediaStore row of the file is deleted (from R, with the user's consent when
     * the app does not own it); the file itself is then deleted if still there.
     */
    private void delete() {
        File file = nowFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = null;
            // Looks up the MediaStore row whose _data column equals the file's path. uri stays
            // null when no row matches, and the cursor is closed by try-with-resources.
            try (Cursor cursor = getContentResolver().query(mediaUri(), new String[]{"_id"}, "_data=?",
                    new String[]{file.getPath()}, null)) {
                if (cursor != null && cursor.moveToFirst())
                    uri = ContentUris.withAppendedId(mediaUri(), cursor.getLong(0));
            }
            if (uri != null) {
                try {
                    getContentResolver().delete(uri, null, null);
                } catch (SecurityException e) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        try {
                            // The system shows a consent dialog, and its answer arrives in
                            // onActivityResult with REQUEST_CODE_DELETE. The return makes removal
                            // wait for that answer. On Q itself the exception is swallowed and the
                            // code goes on to delete the file directly.
                            startIntentSenderForResult(MediaStore.createDeleteRequest(getContentResolver(),
                                    Collections.singletonList(uri)).getIntentSender(), REQUEST_CODE_DELETE, null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException ex) {
                            ex.printStackTrace();
                        }
                        return;
                    }
                }
            }
        }
        // A file that no longer exists counts as deleted. Only a failed delete of an existing file
        // shows the toast and keeps the item.
        if (file.exists() && !file.delete()) {
            Toast.makeText(this, R.string.albumlibrary_delete_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        FileUtils.refreshMediaFile(this, file);
        removeNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_DELETE && resultCode == RESULT_OK)
            removeNow();
    }

    /**
     * Drops the shown item; the viewer closes when none is left.
     */
    private void removeNow() {
        // After removal, nowIndex points at the item that followed the removed one.
        data.remove(nowIndex);
        // The result is set before a possible finish, so the caller sees RESULT_OK even when the
        // list becomes empty.
        setResult(RESULT_OK);
        if (data.isEmpty()) {
            finish();
            return;
        }
        // Clamps when the last item was removed: with 3 items and nowIndex 2, the size drops to 2
        // and nowIndex becomes 1.
        if (nowIndex >= data.size())
            nowIndex = data.size() - 1;
        // ShowPhotoAdapter answers POSITION_NONE, so every page is rebuilt from the changed list.
        adapter.notifyDataSetChanged();
        showTitle();
    }
}
