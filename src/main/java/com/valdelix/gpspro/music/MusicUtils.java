/*
 * Copies the bundled "music" asset folder into a "music" directory under the app's external cache,
 * so tracks can be played from file paths. initMusicFile copies on a background thread, but only
 * when that directory is missing or empty, or lacks a file for any name in the asset folder.
 * getMusicDir returns the same location for readers such as SelectMusicView, and copyAssets walks
 * the asset tree recursively.
 */
package com.valdelix.gpspro.music;

import android.content.Context;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MusicUtils {

    private static final String OUT_DIR = "music";

    public static void initMusicFile(Context context) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                long t = System.currentTimeMillis();
                File outFile = new File(context.getExternalCacheDir(), OUT_DIR);

                if (outFile.exists()) {
                    File[] files = outFile.listFiles();
                    // listFiles returns null when the path is not a readable directory; that case
                    // is treated the same as an empty directory.
                    if (files == null || files.length == 0) {
                        copyAssets(context, OUT_DIR, outFile.getPath());
                    } else {
                        //检测文件是否缺失
                        try {
                            String[] assetsFiles = context.getResources().getAssets().list(OUT_DIR);
                            // One missing file triggers a copy of the whole folder, which
                            // overwrites every file, so the loop stops there.
                            for (String file : assetsFiles) {
                                File file1 = new File(outFile, file);
                                if (!file1.exists()) {
                                    copyAssets(context, OUT_DIR, outFile.getPath());
                                    break;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    copyAssets(context, OUT_DIR, outFile.getPath());
                }
                // Logs the elapsed milliseconds of the check and copy.
                LogUtils.print("写音乐文件耗时", (System.currentTimeMillis() - t));
            }
        }.start();

    }

    public static File getMusicDir(Context context) {
        return new File(context.getExternalCacheDir(), OUT_DIR);
    }

    /**
     * Treats each asset name containing a dot as a file to copy and any other name as a subfolder
     * to recurse into. For example, "music/a.m4a" is copied to dir/a.m4a, while "music/sub"
     * recurses with "music/sub" and dir/sub. An empty inFileName means the asset root, so no "/"
     * prefix is added.
     */
    private static void copyAssets(Context context, String inFileName, String outFileName) {
        String[] fileNames;
        try {
            fileNames = context.getResources().getAssets().list(inFileName);
        } catch (IOException e2) {
            return;
        }

        File dir = new File(outFileName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        for (String fileName : fileNames) {
            try {
                if (fileName.contains(".")) {
                    File outFile = new File(dir, fileName);
                    if (outFile.exists()) {
                        // An existing copy is deleted first, so a previous partial file is fully
                        // replaced.
                        outFile.delete();
                    }
                    InputStream in;
                    if (inFileName.length() != 0) {
                        in = context.getAssets().open(inFileName + "/" + fileName);
                    } else {
                        in = context.getAssets().open(fileName);
                    }
                    OutputStream out = new FileOutputStream(outFile);
                    // Copies in 1 KB chunks until read returns zero or -1 at the end of the
                    // stream.
                    byte[] buff = new byte[1024];
                    int len;
                    while ((len = in.read(buff)) > 0) {
                        out.write(buff, 0, len);
                    }
                    in.close();
                    out.close();
                } else {
                    if (inFileName.length() == 0) {
                        // Subfolder paths are joined through File, so outFileName need not end in "/".
                        copyAssets(context, fileName, new File(dir, fileName).getPath());
                    } else {
                        copyAssets(context, inFileName + "/" + fileName, new File(dir, fileName).getPath());
                    }
                }
            } catch (IOException e) {
                // A failure on one entry is only printed; the loop goes on with the next name.
                e.printStackTrace();
            }

        }
    }
}
