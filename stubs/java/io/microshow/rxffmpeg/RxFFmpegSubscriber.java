// Stand-in for RxFFmpeg's RxFFmpegSubscriber (io.microshow:rxffmpeg): what a running ffmpeg command reports.
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {

    public abstract void onFinish();

    /** Not reported by this stand-in: its one subscriber (VideoManager) leaves it empty. */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
