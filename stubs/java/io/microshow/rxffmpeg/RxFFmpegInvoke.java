// Stand-in for RxFFmpeg's RxFFmpegInvoke (io.microshow:rxffmpeg): runs the command with the ffmpeg program of org.bytedeco:ffmpeg.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import io.reactivex.schedulers.Schedulers;

/** The command runs on an I/O thread; the subscriber hears of its end on the main thread. */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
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
                String line, last = "";
                // its output is read to the end (the last line tells an error)
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    while ((line = in.readLine()) != null) {
                        if (!line.trim().isEmpty()) last = line;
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
