/*
 * Static file helpers: build timestamped media file names, delete files together with their
 * MediaStore rows, format byte counts, ask the media scanner to index files, write EXIF make and
 * model, dump bytes to the cache folder, and total the size of a file or directory tree. The size
 * path runs getFileOrFilesSize or getAutoFileOrFilesSize, which pick recursive getFileSizes for
 * directories or getFileSize for single files, then a getFormetFileSize overload turns the byte
 * total into a number in a chosen unit or an auto-scaled string.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valdelix.baselibrary.base.BaseApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
    /**
     * Unit codes for getFileOrFilesSize; any other value makes it return 0.
     */
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;


    public static File createImageFile(String PhotoPath) {
        // Only builds the path; neither the folder nor the file is created. The "sss" pattern pads
        // seconds to three digits, so 9 seconds appears as 009.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmsss", Locale.ENGLISH).format(new Date());
        String fileName = "IMG_" + time + ".jpg";
        File file = new File(PhotoPath, fileName);
        return file;
    }

    public static File createTestImageFile(String PhotoPath) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmsss", Locale.ENGLISH).format(new Date());
        String fileName = "TEST_" + time + ".jpg";
        File file = new File(PhotoPath, fileName);
        // Creates missing parent folders but not the file itself.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }


    public static String createH264VideoFile(String videoPath) {
        // Two calls within the same second produce the same name.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmsss", Locale.getDefault()).format(new Date());
        String fileName = time + ".h264";
        File file = new File(videoPath, fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        String savePath = null;
        try {
            // Returns null if the canonical path cannot be resolved; callers must check.
            savePath = file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return savePath;
    }

    public static String createVideoFile(String videoPath) {
        // Two-digit seconds here, unlike the image helpers; the folder is not created, so the
        // caller must make sure it exists before writing.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = time + ".mp4";
        File file = new File(videoPath, fileName);
        String savePath = null;
        try {
            savePath = file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return savePath;
    }


    public static String createVideoMergeMusicFile(String videoPath) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Same as createVideoFile with a Music_ prefix, but also creates missing folders.
        String fileName = "Music_" + time + ".mp4";
        File file = new File(videoPath, fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        String savePath = null;
        try {
            savePath = file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return savePath;
    }

    public static String createTimeLapseVideoFile(String videoPath) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // TimeLapse_ prefix; the folder is not created.
        String fileName = "TimeLapse_" + time + ".mp4";
        File file = new File(videoPath, fileName);
        String savePath = null;
        try {
            savePath = file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return savePath;
    }

    public static String createSlowVideoFile(String videoPath) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Slow_ prefix; the folder is not created.
        String fileName = "Slow_" + time + ".mp4";
        File file = new File(videoPath, fileName);
        String savePath = null;
        try {
            savePath = file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return savePath;
    }


    /**
     * False both when the path does not exist and when delete fails.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static boolean deleteImageFile(String filePath) {
        File file = new File(filePath);
        // The MediaStore rows are removed even when deleting the file fails; the return value
        // reports only the file deletion.
        if (file.exists()) {
            boolean delete = file.delete();
            // The trailing % makes this a prefix match on the stored path, so /a/b.jpg also
            // removes a row for /a/b.jpg.tmp.
            String selection = MediaStore.MediaColumns.DATA + " like ?";
            int ERROR = BaseApplication.getInstance().getContentResolver()
                    .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection,
                            new String[]{file.getPath() + "%"});

            // ERROR holds the number of rows removed, not an error code.
            if (ERROR > 0) {
                LogUtils.d("刷新相册成功");
            }

            return delete;

        }
        return false;
    }

    public static boolean deleteVideoFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            boolean delete = file.delete();
            // Mirrors deleteImageFile against the video table.
            String selection = MediaStore.MediaColumns.DATA + " like ?";
            int ERROR = BaseApplication.getInstance().getContentResolver()
                    .delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection,
                            new String[]{file.getPath() + "%"});

            if (ERROR > 0) {
                LogUtils.d("刷新相册成功");
            }

            return delete;

        }
        return false;
    }


    public static String getFileSize(long fileS) {
        // Default locale symbols apply, so the separator may be a comma. Thresholds are powers of
        // 1024: 1536 gives 1.5 KB, shown as 1.50KB; 512 gives 512.00B. Zero is special-cased to 0B
        // because "#.00" alone would print .00.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            return "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    public static void refreshMediaFile(Context context, File file) {
        // Broadcast asking the media scanner to index one file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static void refreshDatabase(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        // A null MIME array lets the scanner infer the type; the callback logs only when the file
        // was indexed and given a content uri.
        MediaScannerConnection.scanFile(BaseApplication.getInstance(), new String[]{filePath}, null, (path, uri) -> {
            if (uri != null) {
                LogUtils.d("刷新相册成功", path, uri.getPath());
            }
        });
    }

    public static void writeExif(String filePath, String deviceMake, String deviceModel) {

        try {
            // Nothing to write when both values are empty, so the file is left untouched.
            if (TextUtils.isEmpty(deviceMake) && TextUtils.isEmpty(deviceModel)) {
                return;
            }

            LogUtils.i("写入EXIF信息", filePath,deviceMake, deviceModel);

            File srcFile = new File(filePath);

            File dstFile = null;

            // On Android 11 and above the tags are edited on a copy in the app's external cache,
            // which is then copied back over the source and deleted; older versions edit the
            // source in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                dstFile = new File(AppUtils.getApplicationContext().getExternalCacheDir(),
                        srcFile.getName());
                android.os.FileUtils.copy(new FileInputStream(srcFile), new FileOutputStream(dstFile));

            }

            ExifInterface exifInterface;

            if (dstFile != null) {
                exifInterface = new ExifInterface(dstFile.getAbsolutePath());
            } else {
                exifInterface = new ExifInterface(srcFile.getAbsolutePath());
            }

            // Only non-empty values are set, so an empty argument keeps the existing tag.
            if (!TextUtils.isEmpty(deviceMake)) {
                exifInterface.setAttribute(ExifInterface.TAG_MAKE, deviceMake);

            }

            if (!TextUtils.isEmpty(deviceModel)) {
                exifInterface.setAttribute(ExifInterface.TAG_MODEL, deviceModel);

            }

            // Rewrites the file on disk with the new tags.
            exifInterface.saveAttributes();

            if (dstFile != null) {
                android.os.FileUtils.copy(new FileInputStream(dstFile), new FileOutputStream(srcFile));
                dstFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    public static void saveBytesToFile(byte[] data) {
        // Named by current milliseconds with a .pcm extension; two calls within one millisecond
        // write the same file.
        File dirFile = new File(BaseApplication.getInstance().getExternalCacheDir(), System.currentTimeMillis()+".pcm");
        LogUtils.d("byte文件路径",dirFile.getPath());

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(dirFile));
            bos.write(data);
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                // Closing in finally releases the file even when the write fails.
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the stream's channel size as the size, and creates an empty file when the path is
     * missing; the opened stream is closed afterwards.
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                size = fis.getChannel().size();
            } finally {
                fis.close();
            }
        } else {
            f.createNewFile();
        }
        return size;
    }

    private static long getFileSizes(File f) throws Exception {
        long size = 0;
        // listFiles returns null for an unreadable folder; the resulting exception reaches the
        // public caller, which then reports 0.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                // Recurses into sub-folders; a file that vanished mid-walk is created empty by
                // getFileSize and counts 0.
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }


    /**
     * Same scaling and rounding as the public getFileSize(long).
     */
    private static String getFormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            return "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    private static double getFormetFileSize(long fileS, int sizeType) {
        // the formatted text is parsed back, so the decimal separator must be '.'
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.ENGLISH));
        double fileSizeLong = 0;
        // For example, 1536 bytes as SIZETYPE_KB formats to 1.50 and parses to 1.5; results are
        // rounded to two decimals.
        switch (sizeType) {
            case SIZETYPE_B:
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            case SIZETYPE_KB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case SIZETYPE_MB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case SIZETYPE_GB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
            default:
                break;
        }
        return fileSizeLong;
    }

    public static double getFileOrFilesSize(String filePath, int sizeType) {
        // A missing path is treated as a file, so getFileSize creates it empty and this returns 0.
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getFormetFileSize(blockSize, sizeType);
    }

    public static String getAutoFileOrFilesSize(String filePath) {
        // Same walk as getFileOrFilesSize, but returns an auto-scaled string such as 2.25MB.
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getFormetFileSize(blockSize);
    }
}
