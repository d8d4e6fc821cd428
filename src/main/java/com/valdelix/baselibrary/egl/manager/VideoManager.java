/*
 * Drives a single video recording end to end. It stores recording options, passes them to
 * RecordManager when a recording starts, decides on every rendered frame whether and how to hand
 * the texture to the recorder, and reacts to encoder callbacks. isVideoRecoding becomes true only
 * when the encoder reports onPrepared, and frames are dropped until then. After the encoder is
 * released, the file is deleted if an error was reported; otherwise it is registered with the
 * media database and, when setMergeMusicPath was called, muxed with a music track through FFmpeg.
 * Callbacks to the caller's listener are posted to the main thread.
 */
package com.valdelix.baselibrary.egl.manager;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.egl.drawer.DrawerManager;
import com.valdelix.baselibrary.egl.encoder.MediaEncoder;
import com.valdelix.baselibrary.helper.VideoPixelHelper;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VideoManager {

    /**
     * Created on the first getInstance call.
     */
    private static VideoManager mInstance;

    public static VideoManager getInstance() {
        if (mInstance == null) {
            mInstance = new VideoManager();
        }
        return mInstance;
    }

    private VideoManager() {

    }

    //是否正在录制视频
    private boolean isVideoRecoding = false;

    //视频路径
    private String mVideoPath;
    //音乐视频路径
    private String mMusicVideoMergePath;
    //音乐路径
    private String mMusicPath;
    //是否合并视频
    private boolean isMergeVideo = false;
    //是否录制失败
    private boolean isRecdError = false;

    //帧率
    private int mFrameRate = 25;
    //插值
    private boolean isInsertFrame = false;
    //延时摄影
    private boolean isTimeLapseRecord = false;
    //延时摄影包含的帧数
    private int timeLapseFrameCount;
    //延时摄影抽帧数
    private int timeLapseFrameStep;
    //慢动作
    private boolean isSlowRecord;
    //慢动作倍数
    private int slowTimes = 5;

    /**
     * The earlier option setters only store fields, and this method sends their current values to
     * the recorder. All commands go through one message queue, so the options are applied on the
     * record thread before MSG_INIT_RECORDER.
     */
    public void onStartVideo(String videoPath, boolean isRecordAudio, OnMediaListener listener) {
        if (isVideoRecoding) {
            return;
        }
        isRecdError = false;
        mOnMediaListener = listener;
        mVideoPath = videoPath;
        ParamsManager.getInstance().setVideoPath(mVideoPath);
        // This must run first, because the setters that follow return early while RecordManager
        // has no thread.
        RecordManager.getInstance().initThread();
        RecordManager.getInstance().setInsertFrame(isInsertFrame);
        RecordManager.getInstance().setFrameRate(mFrameRate);
        RecordManager.getInstance().setTimeLapseRecord(isTimeLapseRecord);
        RecordManager.getInstance().setSlowRecord(isSlowRecord, slowTimes);
        RecordManager.getInstance().setEnableAudioRecording(isRecordAudio);
        RecordManager.getInstance().enableHighDefinition(false);
        // The encoder is sized from the VideoPixelHelper constants, and its callbacks arrive at
        // mEncoderListener.
        RecordManager.getInstance().initRecorder(VideoPixelHelper.PIXEL_WIDTH, VideoPixelHelper.PIXEL_HEIGHT, mEncoderListener);

        StringBuilder sb = new StringBuilder();
        // The summary goes both to the debug log and to the LogManager log store.
        sb.append("\n").append("录制视频: [")
                .append("\n").append("滤镜 = ").append(ParamsManager.getInstance().getFilterType())
                .append("\n").append("缩放类型 = ").append(ParamsManager.getInstance().getZoom())
                .append("\n").append("缩放比例 = ").append(ParamsManager.getInstance().getZoomScale())
                .append("\n").append("视频路径 = ").append(videoPath)
                .append("\n").append("插值帧率 = ").append(isInsertFrame)
                .append("\n").append("延时摄影 = ").append(isTimeLapseRecord)
                .append("\n").append("慢动作 = ").append(isSlowRecord)
                .append("\n").append("录音 = ").append(isRecordAudio)
                .append("\n").append("]");
        LogUtils.d(sb.toString());
        LogManager.getInstance().addLog(sb.toString());
    }

    //结束录制
    public void onStopVideo() {
        //设置录制状态为未开始状态
        isVideoRecoding = false;
        // Clears the flag at once, so drawRecordTextureId stops forwarding frames even before the
        // encoder confirms the stop.
        RecordManager.getInstance().stopRecording();
    }

    public boolean isVideoRecoding() {
        return isVideoRecoding;
    }


    //获取视频路径
    private String getVideoPath() {
        return mVideoPath;
    }

    /**
     * Must be called before onPrepared, because that is where the merge output path is created.
     * onFinish of the FFmpeg run clears both fields again.
     */
    public void setMergeMusicPath(String path) {
        isMergeVideo = true;
        mMusicPath = path;
    }

    /**
     * Besides being sent to the recorder, this sets the insert-frame timer period of 1000 /
     * mFrameRate ms; for example, 25 gives 40 ms and 30 gives 33 ms after integer division.
     */
    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    public void setInsertFrame(boolean isInsertFrame) {
        this.isInsertFrame = isInsertFrame;
    }

    public void setTimeLapseRecord(boolean isTimeLapseRecord) {
        this.isTimeLapseRecord = isTimeLapseRecord;
    }

    /**
     * Used as the modulus in drawRecordTimeLapse; a step of 3 keeps one frame in every three.
     */
    public void setTimeLapseFrameStep(int frameStep) {
        timeLapseFrameStep = frameStep;
    }

    public void setSlowRecord(boolean slowRecord) {
        isSlowRecord = slowRecord;
    }

    public void setSlowTimes(int slowTimes) {
        this.slowTimes = slowTimes;
    }

    /**
     * Ignored unless a recording is active. The display size is always the fixed VideoPixelHelper
     * size.
     */
    public void setRecordSize(int texWidth, int texHeight) {
        if (!isVideoRecoding) {
            return;
        }
        RecordManager.getInstance().setTextureSize(texWidth, texHeight);
        RecordManager.getInstance().setDisplaySize(VideoPixelHelper.PIXEL_WIDTH, VideoPixelHelper.PIXEL_HEIGHT);
    }

    /**
     * 录制
     *
     * @param drawTexId 纹理ID
     */
    public void drawRecordTextureId(int drawTexId) {
        // Insert-frame mode takes priority over time-lapse, and plain recording is the fallback.
        if (isInsertFrame) {
            drawRecordInsertFrame(drawTexId);
        } else if (isTimeLapseRecord) {
            drawRecordTimeLapse(drawTexId);
        } else {
            drawRecord(drawTexId);
        }
    }

    /**
     * 录制，直接写入
     *
     * @param drawTexId 纹理ID
     */
    private void drawRecord(int drawTexId) {
        if (!isVideoRecoding) {
            return;
        }
        // The frame-available notice is queued before the texture, so the record thread handles
        // them in that order.
        RecordManager.getInstance().frameAvailable();
        RecordManager.getInstance().drawRecordTextureId(drawTexId);
    }

    /**
     * 录制，延时摄影（抽帧）
     *
     * @param drawTexId 纹理ID
     */
    private void drawRecordTimeLapse(int drawTexId) {
        if (!isVideoRecoding) {
            return;
        }
        // With a step of 3, calls 1 and 2 are skipped; call 3 gives 3 % 3 == 0, so the counter
        // resets to 0 and that frame is sent.
        timeLapseFrameCount++;
        if (timeLapseFrameCount % timeLapseFrameStep == 0) {
            timeLapseFrameCount = 0;
            RecordManager.getInstance().frameAvailable();
            RecordManager.getInstance().drawRecordTextureId(drawTexId);
        }
    }

    private Timer mTimer;

    /**
     * 录制，视频插帧
     *
     * @param drawTexId 纹理ID
     */
    private void drawRecordInsertFrame(int drawTexId) {
        // Frames are not forwarded directly here. While recording, a timer repeatedly resends a
        // texture id at the configured frame rate, whatever the render rate. Once recording has
        // stopped, the next call cancels the timer.
        if (!isVideoRecoding) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } else {
            if (mTimer == null) {
                mTimer = new Timer();
                // The timer is created only once per recording, so it keeps resending the texture
                // id captured on the first call. Timer.schedule with a period runs at a fixed
                // delay, starting immediately.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        RecordManager.getInstance().frameAvailable();
                        RecordManager.getInstance().drawRecordTextureId(drawTexId);
                    }
                }, 0, 1000 / mFrameRate);
            }
        }
    }


    /**
     * 编码器回调
     */
    private final MediaEncoder.MediaEncoderListener mEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(MediaEncoder encoder) {
            //开启渲染线程开始录制
            if (!isVideoRecoding) {
                DrawerManager.getInstance().startRecording();
            }
            //修改状态
            isVideoRecoding = true;
            if (isMergeVideo) {
                // The merge output path is created before onReleased can merge into it.
                mMusicVideoMergePath = FileUtils.createVideoMergeMusicFile(BaseApplication.SAVE_PATH);
            }
        }

        @Override
        public void onStarted(MediaEncoder encoder) {
            // Encoder callbacks are not assumed to run on the main thread, so the listener is
            // always reached through mHandler.
            mHandler.post(() -> {
                if (mOnMediaListener != null) {
                    mOnMediaListener.onStarted();
                }
            });
        }

        @Override
        public void onStopped(MediaEncoder encoder) {
            // Clears the flag so frame forwarding stops as soon as the encoder stops.
            isVideoRecoding = false;
            mHandler.post(() -> {
                if (mOnMediaListener != null) {
                    mOnMediaListener.onStopped();
                }
            });
        }

        @Override
        public void onReleased(MediaEncoder encoder) {
            isVideoRecoding = false;
            // On the error path the partial file is deleted and the method returns, skipping both
            // the media scan and the music merge.
            if (isRecdError) {
                FileUtils.deleteFile(getVideoPath());
                isRecdError = false;
                return;
            }
            if (!TextUtils.isEmpty(getVideoPath())) {
                FileUtils.refreshDatabase(getVideoPath());
            }
            // The merge reads the finished file, so it starts only after the encoder has released
            // it.
            if (isMergeVideo) {
                mergeMusicVideo();
            }
        }

        @Override
        public void onThrowable(Throwable throwable) {
            // Sets the flag that onReleased checks, then posts onStopped before onThrowable so the
            // listener sees them in that order.
            isRecdError = true;
            isVideoRecoding = false;
            mHandler.post(() -> {
                if (mOnMediaListener != null) {
                    mOnMediaListener.onStopped();
                }
            });
            mHandler.post(() -> {
                if (mOnMediaListener != null) {
                    mOnMediaListener.onThrowable(throwable);
                }
            });
        }
    };

    /**
     * Bound to the main looper. The encoder listener field above is built first, but it reads this
     * field only when a callback fires.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 合并音乐
     */
    private void mergeMusicVideo() {
        // Default length in milliseconds, used when the duration cannot be read or comes back
        // empty.
        int musicVideoDuration = 10000;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(getVideoPath());
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            musicVideoDuration = Integer.parseInt(ObjectUtils.isEmpty(duration) ? "10000" : duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Converts milliseconds to seconds, so 12345 becomes "12.345". Locale.US keeps a dot as
        // the decimal separator.
        String time = String.format(Locale.US, "%.3f", musicVideoDuration / 1000f);

        //音乐视频
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        // The recorded video and the music file are the two inputs. -t cuts the output to the
        // video's length, so a longer track is trimmed, and -vcodec copy keeps the video stream
        // without re-encoding.
        cmdList.append("-i");
        cmdList.append(getVideoPath());
        cmdList.append("-i");
        cmdList.append(mMusicPath);
        cmdList.append("-t");
        cmdList.append(time);
        cmdList.append("-vcodec");
        cmdList.append("copy");
        cmdList.append(mMusicVideoMergePath);
        LogUtils.d("开始添加音乐");
        // The command runs asynchronously, and its outcome is reported to ffmpegSubscriber.
        RxFFmpegInvoke.getInstance().runCommandAsync(cmdList.build(), ffmpegSubscriber);
    }

    private final RxFFmpegSubscriber ffmpegSubscriber = new RxFFmpegSubscriber() {

        @Override
        public void onFinish() {
            // The merged file is scanned and the original is deleted, then scanned again so the
            // media database drops it. The merge fields are reset so the next recording merges
            // only if setMergeMusicPath is called again.
            LogUtils.d("合并音乐完毕");
            //扫描音乐视频文件
            if (!TextUtils.isEmpty(mMusicVideoMergePath)) {
                FileUtils.refreshDatabase(mMusicVideoMergePath);
            }
            //删除原视频
            FileUtils.deleteFile(getVideoPath());
            //刷新媒体库
            FileUtils.refreshDatabase(getVideoPath());
            isMergeVideo = false;
            mMusicPath = null;
            mMusicVideoMergePath = null;
        }

        @Override
        public void onProgress(int progress, long progressTime) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(String message) {
            // Only logs the message; the original video is left in place.
            LogUtils.e("合并音乐异常", message);
        }
    };

    /**
     * Each callback is posted to the main thread.
     */
    public interface OnMediaListener {

        void onStarted();

        void onStopped();

        void onThrowable(Throwable throwable);
    }

    /**
     * Set in onStartVideo and may be null; every posted callback checks it first.
     */
    private OnMediaListener mOnMediaListener;
}
