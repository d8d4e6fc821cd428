/*
 * Turns local files into FileProvider content URIs and opens a chooser with one
 * ACTION_SEND_MULTIPLE intent. The MIME type picks image or video targets.
 */
package com.bravetra.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares local album files through the app's FileProvider (authority applicationId + ".fileProvider").
 */
public class ShareUtils {

    public static void shareMultipleImage(Context context, List<File> files) {
        share(context, files, "image/*");
    }

    public static void shareMultipleVideo(Context context, List<File> files) {
        share(context, files, "video/*");
    }

    private static void share(Context context, List<File> files, String type) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files)
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Without this read grant, the chosen app could not open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title gives the system's default chooser title.
        context.startActivity(Intent.createChooser(intent, null));
    }
}
