/*
 * Builds an alert dialog that describes one media file: its modification time, its size in
 * megabytes, its absolute path and its resolution. The resolution comes from video metadata or
 * from image EXIF tags. The constructor inflates the layout and chooses getVideoInfo or
 * getImageInfo by type; any value other than TYPE_VIDEO is handled as a photo. It then fills the
 * shared views and creates the dialog once. show only displays the dialog when it is not already
 * on screen, and the duration row is visible only for videos.
 */
package com.bravetra.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetra.R;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InformationDialog {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PHOTO = 1;
    private Dialog dialog;
    private TextView dateTv;
    private LinearLayout resolutionLayout;
    private TextView resolutionTv;
    private LinearLayout durationLayout;
    private TextView durationTv;
    private TextView sizeTv;
    private TextView pathTv;

    public InformationDialog(Context context, int type, File f) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.albumlibrary_information);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_media_information, null);
        dateTv = view.findViewById(R.id.date_tv);
        resolutionLayout = view.findViewById(R.id.resolution_layout);
        resolutionTv = view.findViewById(R.id.resolution_tv);
        durationLayout = view.findViewById(R.id.duration_layout);
        durationTv = view.findViewById(R.id.duration_tv);
        sizeTv = view.findViewById(R.id.size_tv);
        pathTv = view.findViewById(R.id.path_tv);
        if (type == TYPE_VIDEO) {
            getVideoInfo(f);
        } else {
            getImageInfo(f);
        }
        // Uses the device locale's digits, with a fixed pattern, e.g. 2021-03-04 15:06:07.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dateTv.setText(sdf.format(new Date(f.lastModified())));
        // Bytes are divided by 1024 twice, so a 1,572,864-byte file shows as 1.50MB.
        sizeTv.setText(String.format(Locale.getDefault(), "%.2fMB", f.length() / 1024f / 1024f));
        LogUtils.i(f.getAbsolutePath(), f.getPath());
        pathTv.setText(f.getAbsolutePath());
        builder.setNegativeButton(R.string.albumlibrary_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setView(view);
        dialog = builder.create();
    }


    private void getVideoInfo(File f) {
        durationLayout.setVisibility(View.VISIBLE);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(f.getAbsolutePath());
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // 视频高度
        String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        //宽
        String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        // When a metadata key is absent, that half of the text reads null, because string
        // concatenation prints null references.
        String resolution = width + "x" + height;
        if (TextUtils.isEmpty(duration)) {
            // A file without a duration key is shown as if it were 3000 ms long, which displays as
            // 00:03.
            duration = "3000";
        }
        long durationMs = Long.parseLong(duration);
        // Minutes are not wrapped at 60: 125000 ms gives 02:05, and 3,700,000 ms gives 61:40.
        durationTv.setText(String.format(Locale.getDefault(), "%02d:%02d", durationMs / 60000, durationMs / 1000 % 60));
        resolutionTv.setText(resolution);
    }

    private void getImageInfo(File f) {
        durationLayout.setVisibility(View.GONE);
        try {
            ExifInterface exifInterface = new ExifInterface(f.getAbsolutePath());
            String width = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            String height = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            // The text is the EXIF image-width tag followed by the image-length tag, because the
            // local variable names hold the opposite tags. If the file cannot be read, the
            // IOException leaves the resolution text as it was in the layout.
            String resolution = height + "x" + width;
            resolutionTv.setText(resolution);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    public void show() {
        if (!dialog.isShowing())
            dialog.show();
    }
}
