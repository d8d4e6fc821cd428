/*
 * Opens a timestamped dump file under the app's external cache "stream" folder and writes either
 * text or raw bytes to it, flushing after every write. createFile decides which of the two streams
 * exists, so only the matching write overload does anything, and close flushes and closes
 * whichever was opened.
 */
package com.valdelix.baselibrary.utils;

import com.valdelix.baselibrary.base.BaseApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileStreamUtils {
    BufferedOutputStream outStream = null;
    OutputStreamWriter outputStreamWriter = null;


    public void createFile(int type) {
        // The three-letter "sss" pads seconds to three digits, so 7 seconds appears as 007.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmsss", Locale.ENGLISH);
        String time = sdf.format(new Date());
        String fileName = "vs_stream_" + time + ".h265";
        // Type 1 gives .str, 2 .frame, 3 .src; any other value, including 0, keeps .h265.
        if (type == 1) {
            fileName = "vs_stream_" + time + ".str";
        } else if (type == 2) {
            fileName = "vs_stream_" + time + ".frame";
        } else if (type == 3) {
            fileName = "vs_stream_" + time + ".src";
        }
        File dir = new File(BaseApplication.getInstance().getExternalCacheDir(), "stream");
        File logFile = new File(dir, fileName);
        if (!logFile.getParentFile().exists()) {
            logFile.getParentFile().mkdirs();
        }
        try {
            // Only type 1 gets a character writer using the platform default charset; every other
            // type gets a buffered byte stream.
            if (type == 1) {
                outputStreamWriter = new OutputStreamWriter(new FileOutputStream(logFile));
            } else {
                outStream = new BufferedOutputStream(new FileOutputStream(logFile));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        LogUtils.d("裸流文件路径", logFile.getPath());
    }

    public void write(String data) {
        try {
            if (outputStreamWriter != null) {
                if (data != null) {
                    outputStreamWriter.write(data);
                    // Flushing each write keeps the file current even if close is never reached.
                    outputStreamWriter.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void write(byte[] data) {
        try {
            if (outStream != null) {
                if (data != null) {
                    outStream.write(data);
                    outStream.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        LogUtils.d("停止");
        try {
            if (outStream != null) {
                outStream.flush();
                outStream.close();
            }
            if (outputStreamWriter != null) {
                outputStreamWriter.flush();
                outputStreamWriter.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
