/*
 * Reuses ShowPhotoActivity's paging, title, info and delete flow for videos by overriding its four
 * hooks. It supplies a ShowVideoAdapter with a play button, video sharing, the video info type and
 * the MediaStore video collection used for deletion. Play hands the page's file to
 * VideoAdapter.openVideoFile.
 */
package com.bravetra.activity;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.bravetra.adapter.ShowVideoAdapter;
import com.bravetra.adapter.VideoAdapter;
import com.bravetra.dialog.InformationDialog;
import com.bravetra.utils.ShareUtils;

import java.io.File;
import java.util.List;

/**
 * Full-screen pager over local videos: as ShowPhotoActivity, plus play; a page tap shows or hides the bars.
 */
public class ShowVideoActivity extends ShowPhotoActivity {

    @Override
    protected PagerAdapter createAdapter() {
        ShowVideoAdapter adapter = new ShowVideoAdapter(data);
        adapter.setOnItemClickListener(new ShowVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Both bars take the opposite of the top bar's state, so they stay in step.
                int visibility = topLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                topLayout.setVisibility(visibility);
                bottomLayout.setVisibility(visibility);
            }

            @Override
            public void onPlay(View view, File file) {
                VideoAdapter.openVideoFile(ShowVideoActivity.this, file);
            }
        });
        return adapter;
    }

    @Override
    protected void share(List<File> files) {
        ShareUtils.shareMultipleVideo(this, files);
    }

    @Override
    protected int infoType() {
        return InformationDialog.TYPE_VIDEO;
    }

    @Override
    protected Uri mediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
}
