/*
 * Lazily created single instance that wraps one LogWriter. init opens the log file and starts the
 * background writer. addLog queues lines, with a timestamp by default. close stops writing and
 * flushes. Lines added before init wait in the queue until the writer starts. The file helpers
 * list the log folder newest first and delete files, broadcasting a media-scanner intent for each
 * file that was actually removed.
 */
package com.valdelix.baselibrary.log;

import android.content.Intent;
import android.net.Uri;

import com.valdelix.baselibrary.base.BaseApplication;

import java.io.File;

/**
 * APP日志生成
 */
public class LogManager {
    private static LogManager mInstance = null;
    private final LogWriter logWriter = new LogWriter();

    public static LogManager getInstance() {
        if (mInstance == null) mInstance = new LogManager();
        return mInstance;
    }

    private LogManager() {
    }

    /**
     * init must run before lines reach disk, because submit wraps the stream that init opens.
     */
    public void init(String type) {
        logWriter.init(type);
        logWriter.submit();
    }

    public void addLog(String s) {
        logWriter.addLog(true, s);
    }

    public void addLog(boolean showTime, String s) {
        logWriter.addLog(showTime, s);
    }

    public void close() {
        logWriter.close();
    }

    public File[] getFiles() {
        return logWriter.getFiles();
    }

    public void deleteAll() {
        File[] files = getFiles();
        for (File file : files) {
            if (file.delete()) {
                BaseApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        }
    }

    /**
     * Files are sorted newest first and only indices greater than size are deleted, so size + 1
     * files are kept. For example, with 5 files and size 2, indices 3 and 4 are removed and 3
     * files remain.
     */
    public void deleteExceed(int size) {
        File[] files = getFiles();
        // Nothing is deleted when the count is at or below size.
        if (files.length <= size) return;
        for (int i = 0; i < files.length; i++) {
            if (i > size) {
                if (files[i].delete()) {
                    BaseApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(files[i])));
                }
            }
        }
    }
}
