// Stand-in for RxFFmpeg's RxFFmpegInvoke (io.microshow:rxffmpeg): runs the command with the ffmpeg program of org.bytedeco:ffmpeg.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.schedulers.Schedulers;

/** The command runs on an I/O thread; the subscriber hears of progress and the end on the main thread. */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** command[0] is "ffmpeg" (as RxFFmpegCommandList starts); it is replaced by the program's path. */
    public void runCommandAsync(String[] command, RxFFmpegSubscriber subscriber) {
        Schedulers.io().scheduleDirect(() -> {
            try {
                String[] cmd = command.clone();
                cmd[0] = Loader.load(ffmpeg.class);
                Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                long total = 0;
                String line, last = "";
                // ffmpeg ends its status lines with \r, which readLine also takes as a line end
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    while ((line = in.readLine()) != null) {
                        if (!line.trim().isEmpty()) last = line;
                        Matcher m = TIME.matcher(line);
                        while (m.find()) {
                            long ms = (Long.parseLong(m.group(2)) * 3600 + Long.parseLong(m.group(3)) * 60) * 1000
                                    + (long) (Double.parseDouble(m.group(4)) * 1000);
                            if (m.group(1).startsWith("Duration")) {
                                if (total == 0) total = ms;
                            } else {
                                int progress = total > 0 ? (int) Math.min(100, ms * 100 / total) : 0;
                                mainHandler.post(() -> subscriber.onProgress(progress, ms));
                            }
                        }
                    }
                }
                int code = process.waitFor();
                String error = "ffmpeg exited with " + code + ": " + last;
                mainHandler.post(() -> {
                    if (code == 0) subscriber.onFinish();
                    else subscriber.onError(error);
                });
            } catch (Exception | LinkageError e) {
                mainHandler.post(() -> subscriber.onError(String.valueOf(e)));
            }
        });
    }
}
