/*
 * Appends text log lines to a UTF-8 file in the "Logcat" folder of the app's external cache,
 * through a producer-consumer queue. addLog enqueues from any thread. The single worker started by
 * submit takes each entry, writes it on its own line and flushes about once a second. The required
 * order is init to open the append stream, then submit to wrap it and start the worker, then
 * close. close clears the loop flag, writes the entries still queued and closes the writer and the
 * stream. getFiles lists the folder with the newest file first.
 */
package com.valdelix.baselibrary.log;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SystemUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

class LogWriter {
    private final String folderName = "Logcat";
    private final String SUFFIX = ".db";
    /**
     * Unbounded queue, so adding an entry never blocks the caller.
     */
    private final BlockingQueue<String> logQueue = new LinkedBlockingQueue<>();
    /**
     * Set to true when the worker starts and cleared by close to end the loop.
     */
    private boolean loggingActive = false;
    private FileOutputStream outputStream = null;
    private BufferedWriter writer;


    public void init(String type) {
        // The name is brand_appName_type.db, so calling init again with the same type reopens the
        // same file and appends to it.
        String saveFileName = SystemUtil.getDeviceBrand() + "_" + AppUtils.getAppName() + "_" + type + SUFFIX;
        File file = new File(BaseApplication.getInstance().getExternalCacheDir(), folderName);
        // mkdir creates only the last folder level under the external cache directory.
        if (!file.exists()) file.mkdir();
        File saveFile = new File(file, saveFileName);
        LogUtils.d("saveFile", saveFile.exists());
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // 以追加方式打开日志文件的输出流
            this.outputStream = new FileOutputStream(saveFile, true);
        } catch (FileNotFoundException e) {
            // A failure to open is rethrown unchecked, so init fails and never reaches submit.
            throw new RuntimeException(e);
        }
    }

    public void submit() {
        // init must have set outputStream first, because OutputStreamWriter rejects a null stream
        // with a NullPointerException.
        OutputStreamWriter osw = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
        writer = new BufferedWriter(osw);
        ExecutorService exe = Executors.newSingleThreadExecutor();
        exe.submit(() -> {
            if (writer == null) {
                return;
            }
            try {
                loggingActive = true;
                long lastSavedAt = System.currentTimeMillis();
                // Writes a blank line that separates this run's output from text appended by
                // earlier runs.
                writer.newLine();
                while (loggingActive) {

                    String text;
                    try {
                        // The flag is checked again only after take returns, so after close the
                        // loop ends once one more entry arrives or the thread is interrupted.
                        text = logQueue.take(); // 等待并获取队列头部的日志条目，如果队列为空，则会阻塞等待
                    } catch (InterruptedException e) {
                        break;
                    }

                    writer.write(text); // 将日志内容写入日志文件
                    writer.newLine();

                    long now = System.currentTimeMillis();
                    // Entries written at 0 ms and 600 ms stay buffered. An entry at 1200 ms
                    // triggers a flush, since 1200 > 1000. Text is therefore flushed only when a
                    // later entry arrives after the interval, or in finally.
                    if (now - lastSavedAt > 1000L) { // 如果距离上次刷新缓冲区已经超过 1 秒钟，则刷新缓冲区并更新刷新时间
                        writer.flush();
                        lastSavedAt = now;
                    }
                }
            } catch (IOException e) {
                // An I/O error ends the loop, and finally still tries to push out what was
                // buffered.
                LogUtils.e(e.getMessage());
            } finally {
                // 确保在结束日志记录时刷新缓冲区
                try {
                    // writer can already be null here if close has run and cleared it.
                    if (writer != null) {
                        writer.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void addLog(boolean showTime, String s) {
        String text = s;
        if (showTime) {
            // A new formatter is made on each call, and it keeps only the time of day, giving text
            // like "HH:mm:ss: message".
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss",
                    Locale.US);

            text = format.format(new Date(
                    System.currentTimeMillis()))
                    + ": " + s;
        }
        logQueue.add(text);
    }

    public void close() {
        loggingActive = false;
        try {
            // Writes entries still waiting in the queue to the file before closing, with a flush
            // after each one.
            if (logQueue.size() > 0) {
                String log;
                while ((log = logQueue.poll()) != null) {
                    writer.write(log);
                    writer.flush();
                }
            }
            // Clearing the references makes a repeated close skip the close calls, and lets the
            // worker's null check see that the writer is gone.
            if (writer != null) {
                writer.close();
                writer = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File[] getFiles() {
        // Same folder that init writes into, so its current log file is among the files returned.
        File file = new File(BaseApplication.getInstance().getExternalCacheDir(), folderName);
        if (!file.exists()) file.mkdir();
        File[] files = file.listFiles();
        if (files == null) return new File[0];
        // Newest file first by last-modified time.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // A larger lastModified sorts first, so the newest file is at index 0.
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
