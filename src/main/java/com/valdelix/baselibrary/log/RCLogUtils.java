/*
 * Writes binary records to a new file, named by date and time, in the "rc_log" folder of the app's
 * external cache. Each addLog record holds a fixed header parsed from a hex string, then a 4-byte
 * little-endian timestamp in seconds, then the payload. Each record is flushed at once. All state
 * is static: init opens the stream, and release closes it and clears it. Between release and the
 * next init, addLog drops records without writing them. getFiles lists the folder newest first.
 */
package com.valdelix.baselibrary.log;

import android.content.Context;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.SystemUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class RCLogUtils {
    /**
     * Null until init opens the file, and set back to null by release. addLog writes only while it
     * is non-null.
     */
    private static BufferedOutputStream outStream;
    private static File saveFile;
    private static final int SIZE = 1000;
    private static String FOLDER_NAME = "rc_log";
    public static String SUFFIX = ".logbin";

    public static void init(Context context) {
        // The name has second precision, so each init makes a new file unless two calls fall in
        // the same second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HHmmss", Locale.US);
        String dateString = format.format(new Date(System.currentTimeMillis()));
        String saveFileName = SystemUtil.getDeviceBrand() + "_" + AppUtils.getAppName() + "_" + dateString + "_RC" + SUFFIX;
        File file = new File(BaseApplication.getInstance().getExternalCacheDir(), FOLDER_NAME);
        if (!file.exists()) file.mkdir();
        saveFile = new File(file, saveFileName);
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // The stream is opened without append, so an existing file with the same name is
            // overwritten.
            outStream = new BufferedOutputStream(new FileOutputStream(saveFile));
        } catch (FileNotFoundException e) {
            // If opening fails, outStream keeps its earlier value, which is null on a first init,
            // and addLog then skips writing.
            e.printStackTrace();
        }
    }


    public static void addLog(byte[] bytes) {
        // Seconds since the epoch, of which longToByte keeps only the low 32 bits.
        long ts = System.currentTimeMillis() / 1000;
        byte[] header = ObjectUtils.hexStringToByte("12345678");
        byte[] tsByte = longToByte(ts);
        // The record layout is header, then timestamp, then payload, copied back to back with no
        // length field.
        byte[] logByte = new byte[header.length + tsByte.length + bytes.length];
        System.arraycopy(header, 0, logByte, 0, header.length);
        System.arraycopy(tsByte, 0, logByte, header.length, tsByte.length);
        System.arraycopy(bytes, 0, logByte, header.length + tsByte.length, bytes.length);

        try {
            if (outStream != null) {
                outStream.write(logByte);
                // Flushing after each record pushes it to the file without waiting for release.
                outStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the low 4 bytes, least significant first. For example, 258 (0x0102) becomes {0x02,
     * 0x01, 0x00, 0x00}, and any higher bits are dropped.
     */
    public static byte[] longToByte(long number) {
        long temp = number;
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            b[i] = new Long(temp & 0xff).byteValue();//取最低8位
            temp = temp >> 8;//向右移8位
        }
        return b;
    }

    // 字节数据转换成二进制字符串，并去掉最后一个字符
    public static String convert2HexStr(byte[] bytes) {
        // Each byte becomes unsigned binary with no leading zeros, so widths vary: {5, 1} gives
        // "101" + "1" = "1011", and trimming the last character leaves "101". An empty array makes
        // the substring end -1, which throws StringIndexOutOfBoundsException.
        StringBuilder sbBuffer = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            long b = bytes[i];
            sbBuffer.append(Long.toString(b & 0xFF, 2));
        }
        return sbBuffer.substring(0, sbBuffer.length() - 1);
    }

    public static void release() {
        if (outStream != null) {
            try {
                outStream.close();
                // The reference is cleared only if close succeeds. Later addLog calls then skip
                // writing.
                outStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same folder as init, including the file currently open for writing.
     */
    public static File[] getFiles() {
        File file = new File(BaseApplication.getInstance().getExternalCacheDir(), FOLDER_NAME);
        if (!file.exists()) file.mkdir();
        File[] files = file.listFiles();
        if (files == null) return new File[0];
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // A larger lastModified sorts first, so index 0 holds the newest record file.
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0) {
                    return -1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        return files;
    }
}
