/*
 * Records Surface video, plus optional mono microphone audio, into one MP4. Order of calls:
 * prepare, give getInputSurface to the renderer, start, drainVideo(false) after each frame on the
 * drawing thread, then stop and release. Video drains on the caller's thread and audio on its own
 * thread. Both feed the shared muxer through synchronized addTrack and writeSample, and samples
 * that arrive before every track is added wait in mPending. Audio timestamps come from elapsedNs,
 * so paused spans are left out of them; video timestamps are what the codec reports for surface
 * frames.
 */
package com.valdelix.baselibrary.egl.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Surface-input H.264 encoder with optional AAC microphone audio, muxed into one MP4 file.
 */
public class MediaEncoder {

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStarted(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);

        void onReleased(MediaEncoder encoder);

        void onThrowable(Throwable throwable);
    }

    private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final String AUDIO_MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Seconds between key frames.
     */
    private static final int I_FRAME_INTERVAL = 1;
    /**
     * Hz. With 16-bit mono that is 88,200 bytes of PCM per second.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final int AUDIO_BIT_RATE = 64000;
    /**
     * 10,000 µs, so each blocking dequeue waits at most 10 ms.
     */
    private static final int TIMEOUT_US = 10000;
    // Empty output polls allowed while waiting for the end of stream.
    private static final int EOS_TRIES = 100;

    private final MediaEncoderListener mListener;
    private MediaMuxer mMuxer;
    private MediaCodec mVideoCodec;
    private MediaCodec mAudioCodec;
    private Surface mInputSurface;
    private Thread mAudioThread;
    /**
     * Reused across drainVideo calls; the audio thread has its own BufferInfo, so the two never
     * share one.
     */
    private final MediaCodec.BufferInfo mVideoInfo = new MediaCodec.BufferInfo();

    /**
     * -1 until the codec's output format arrives and the muxer returns an index.
     */
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    /**
     * Read and written only under the object lock.
     */
    private boolean mMuxerStarted;
    // Output produced before every track is known, written once the muxer starts.
    private final List<Sample> mPending = new ArrayList<>();

    /**
     * Read by the audio loop on its own thread, hence volatile.
     */
    private volatile boolean isRecording;
    private volatile boolean isPaused;
    /**
     * System.nanoTime baselines; mPausedNs adds up every finished pause.
     */
    private volatile long mStartNs;
    private volatile long mPauseStartNs;
    private volatile long mPausedNs;

    public MediaEncoder(MediaEncoderListener listener) {
        mListener = listener;
    }

    public void prepare(String path, int width, int height, int frameRate, int bitRate, boolean withAudio) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
        // The surface color format means frames come from the input surface, not from byte
        // buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        mVideoCodec = MediaCodec.createEncoderByType(VIDEO_MIME);
        mVideoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // createInputSurface has to follow configure and come before start.
        mInputSurface = mVideoCodec.createInputSurface();
        if (withAudio) {
            // One channel, matching the mono AudioRecord in recordAudio.
            MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME, SAMPLE_RATE, 1);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
            mAudioCodec = MediaCodec.createEncoderByType(AUDIO_MIME);
            mAudioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
        // The muxer opens the output file now; tracks are added as formats arrive.
        mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public Surface getInputSurface() {
        return mInputSurface;
    }

    public void start() {
        mVideoCodec.start();
        // Baseline for elapsedNs, taken after the video codec starts.
        mStartNs = System.nanoTime();
        isRecording = true;
        if (mAudioCodec != null) {
            mAudioCodec.start();
            // Started after isRecording is set, so the audio loop does not exit at once.
            mAudioThread = new Thread(this::recordAudio, "AudioEncoder");
            mAudioThread.start();
        }
    }

    public void pause() {
        // A second pause keeps the first start time, so the span is not shortened.
        if (!isPaused) {
            mPauseStartNs = System.nanoTime();
            isPaused = true;
        }
    }

    public void resume() {
        if (isPaused) {
            // Example: paused at 5 s and resumed at 8 s, mPausedNs grows by 3 s, so audio stamped
            // just after resume reads about 5 s.
            mPausedNs += System.nanoTime() - mPauseStartNs;
            isPaused = false;
        }
    }

    /**
     * Recording time so far, paused spans left out.
     */
    public long elapsedNs() {
        // While paused the clock stays at the pause start. Example: started at 0, 3 s paused in
        // total, now at 10 s gives 7 s.
        return (isPaused ? mPauseStartNs : System.nanoTime()) - mStartNs - mPausedNs;
    }

    /**
     * Moves encoded video to the muxer; at the end of stream, waits for the codec to finish.
     */
    public void drainVideo(boolean endOfStream) {
        if (endOfStream) {
            // After this the drain polls with a timeout until the codec emits its end-of-stream
            // buffer or the empty-poll limit is reached.
            mVideoCodec.signalEndOfInputStream();
        }
        drain(mVideoCodec, mVideoInfo, true, endOfStream);
    }

    /**
     * Ends both streams and finishes the file.
     */
    public void stop() throws InterruptedException {
        // Video is finished first on the caller's thread. stopAudio then waits for the audio
        // thread to end its own stream, so both tracks are complete before the muxer stops.
        drainVideo(true);
        stopAudio();
        synchronized (this) {
            // The muxer may never have started if a track format never arrived, and
            // MediaMuxer.stop throws IllegalStateException when not started.
            if (mMuxerStarted) {
                mMuxer.stop();
                mMuxerStarted = false;
            }
        }
    }

    public void release() {
        try {
            // Joins the audio thread first so it is no longer using the audio codec when the codec
            // is released.
            stopAudio();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that join cleared.
            Thread.currentThread().interrupt();
        }
        if (mVideoCodec != null) {
            mVideoCodec.release();
            mVideoCodec = null;
        }
        if (mAudioCodec != null) {
            mAudioCodec.release();
            mAudioCodec = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if (mMuxer != null) {
            mMuxer.release();
            mMuxer = null;
        }
    }

    private void stopAudio() throws InterruptedException {
        // Clearing the flag lets the audio loop leave and send its end of stream; join waits for
        // that.
        isRecording = false;
        if (mAudioThread != null) {
            mAudioThread.join();
            mAudioThread = null;
        }
    }

    private void recordAudio() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // 2048 bytes is 1024 16-bit samples, about 23 ms at 44.1 kHz.
        byte[] pcm = new byte[2048];
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, pcm.length) * 2);
            record.startRecording();
            while (isRecording) {
                int read = record.read(pcm, 0, pcm.length);
                // Reads go on while paused so the recorder does not overflow, but those samples
                // are discarded.
                if (read > 0 && !isPaused) {
                    queueAudio(pcm, read, 0);
                }
                // A non-blocking drain after each read keeps encoded audio flowing to the muxer.
                drain(mAudioCodec, info, false, false);
            }
            // A zero-length buffer carrying only the end-of-stream flag. If no input buffer frees
            // up within 10 ms, queueAudio drops it and the final drain stops after the empty-poll
            // limit.
            queueAudio(pcm, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drain(mAudioCodec, info, false, true);
        } catch (RuntimeException e) {
            // RuntimeException covers the IllegalStateException that the codec or AudioRecord can
            // throw. The thread then ends and the recorder is still released.
            if (mListener != null) {
                mListener.onThrowable(e);
            }
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }

    private void queueAudio(byte[] pcm, int length, int flags) {
        int index = mAudioCodec.dequeueInputBuffer(TIMEOUT_US);
        // A negative index means no input buffer freed within the timeout; this chunk is lost.
        if (index < 0) {
            return;
        }
        ByteBuffer input = mAudioCodec.getInputBuffer(index);
        // clear resets the position. put throws BufferOverflowException if the chunk exceeds the
        // buffer, which recordAudio catches.
        input.clear();
        input.put(pcm, 0, length);
        // Microseconds from elapsedNs, e.g. 2,500,000,000 ns becomes 2,500,000 µs.
        mAudioCodec.queueInputBuffer(index, 0, length, elapsedNs() / 1000, flags);
    }

    private void drain(MediaCodec codec, MediaCodec.BufferInfo info, boolean video, boolean endOfStream) {
        int idle = 0;
        while (true) {
            // Timeout 0 returns at once for routine drains, so the caller is not held; only the
            // end-of-stream drain waits.
            int index = codec.dequeueOutputBuffer(info, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // idle counts every empty poll in this call, not only consecutive ones.
                if (!endOfStream || ++idle > EOS_TRIES) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format carries the codec config, so the track is added here before any
                // sample is written.
                addTrack(video, codec.getOutputFormat());
            } else if (index >= 0) {
                // Codec config travels in the track format, not as a sample.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                if (info.size > 0) {
                    ByteBuffer data = codec.getOutputBuffer(index);
                    // Narrows the buffer to the valid bytes so the muxer or the copy reads only
                    // this sample.
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    writeSample(video, data, info);
                }
                // Every dequeued index must be handed back; false because nothing is rendered.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    /**
     * The muxer starts once the video track and, when recording sound, the audio track are added.
     */
    private synchronized void addTrack(boolean video, MediaFormat format) {
        if (video) {
            mVideoTrack = mMuxer.addTrack(format);
        } else {
            mAudioTrack = mMuxer.addTrack(format);
        }
        // Example with audio: the video format arrives first, giving video track 0 and audio -1,
        // so the muxer waits. When the audio format arrives the muxer starts and the pending
        // samples are written.
        if (mVideoTrack >= 0 && (mAudioCodec == null || mAudioTrack >= 0)) {
            mMuxer.start();
            mMuxerStarted = true;
            for (Sample sample : mPending) {
                // Pending samples are written in the order they arrived.
                mMuxer.writeSampleData(sample.video ? mVideoTrack : mAudioTrack, sample.data, sample.info);
            }
            mPending.clear();
        }
    }

    private synchronized void writeSample(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (mMuxerStarted) {
            mMuxer.writeSampleData(video ? mVideoTrack : mAudioTrack, data, info);
            return;
        }
        // Copied because the codec buffer is released as soon as this returns and will be reused.
        ByteBuffer copy = ByteBuffer.allocateDirect(info.size);
        copy.put(data).flip();
        MediaCodec.BufferInfo held = new MediaCodec.BufferInfo();
        // Offset 0 because the copy starts at its own beginning.
        held.set(0, info.size, info.presentationTimeUs, info.flags);
        mPending.add(new Sample(video, copy, held));
    }

    /**
     * A sample held back until the muxer starts.
     */
    private static final class Sample {
        final boolean video;
        final ByteBuffer data;
        final MediaCodec.BufferInfo info;

        Sample(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
            this.video = video;
            this.data = data;
            this.info = info;
        }
    }
}
