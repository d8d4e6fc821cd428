/*
 * Owns one MediaEncoder and, once recording starts, a separate EGL context shared with the
 * renderer plus a window surface on the encoder's input, into which each rendered texture is drawn
 * with a DisplayFilter and stamped with a computed presentation time. Settings such as frame rate,
 * quality, audio and the time modes are stored ahead and read when recording is prepared or frames
 * are drawn. Every state change checks the current state and returns quietly when it does not fit,
 * and any exception goes through fail, which tells the listener and releases everything back to
 * IDLE.
 */
package com.valdelix.baselibrary.egl.manager;

import android.opengl.EGLContext;
import android.opengl.GLES20;

import com.valdelix.baselibrary.egl.encoder.MediaEncoder;
import com.valdelix.baselibrary.egl.filter.color.DisplayFilter;
import com.valdelix.baselibrary.egl.gles.EglCore;
import com.valdelix.baselibrary.egl.gles.WindowSurface;

/**
 * Record-thread side of RecordManager: draws the shared render texture into the encoder surface.
 * States: IDLE -initRecorder-> PREPARED -startRecording-> RECORDING <-pause/continue-> PAUSED,
 * and stopRecording (or an error) back to IDLE.
 */
public final class EncoderManager {

    public enum State {
        IDLE,
        PREPARED,
        RECORDING,
        PAUSED
    }

    /**
     * One lazily created instance shared by all callers.
     */
    private static EncoderManager mInstance;

    public static EncoderManager getInstance() {
        if (mInstance == null) {
            mInstance = new EncoderManager();
        }
        return mInstance;
    }

    private EncoderManager() {
    }

    private State mState = State.IDLE;
    private MediaEncoder mEncoder;
    /**
     * Set on every initRecorder and kept after release, so the final onReleased still reaches it.
     */
    private MediaEncoder.MediaEncoderListener mListener;

    private EglCore mEglCore;
    private WindowSurface mInputWindowSurface;
    private DisplayFilter mRecordFilter;

    private int mTextureWidth;
    private int mTextureHeight;
    private int mDisplayWidth;
    private int mDisplayHeight;

    /**
     * Frames per second, used for the bit rate, the encoder setup and the time grid.
     */
    private int mFrameRate = 25;
    private boolean isInsertFrame;
    private boolean isTimeLapseRecord;
    private boolean isSlowRecord;
    private int mSlowTimes = 1;
    private boolean isHighDefinition;
    private boolean isRecordAudio;

    /**
     * Counts frames actually drawn; time-lapse stamps come from it.
     */
    private long mFrameCount;
    /**
     * Last stamp handed out; -1 at init so a first stamp of 0 is kept.
     */
    private long mLastPtsNs;

    public State getState() {
        return mState;
    }

    /**
     * Sets up the encoder and file (ParamsManager's video path) at the given video size.
     */
    public void initRecorder(int width, int height, MediaEncoder.MediaEncoderListener listener) {
        if (mState != State.IDLE) {
            return;
        }
        mListener = listener;
        // H.264 encoders take even sizes only.
        int videoWidth = width & ~1;
        int videoHeight = height & ~1;
        mDisplayWidth = videoWidth;
        mDisplayHeight = videoHeight;
        mFrameCount = 0;
        mLastPtsNs = -1;
        mEncoder = new MediaEncoder(listener);
        // Example: 1280 x 720 at 25 fps gives a bit rate of 4,608,000, or 9,216,000 with high
        // definition.
        int bitRate = (int) (videoWidth * videoHeight * mFrameRate * (isHighDefinition ? 0.4f : 0.2f));
        try {
            mEncoder.prepare(ParamsManager.getInstance().getVideoPath(), videoWidth, videoHeight,
                    mFrameRate, bitRate, isRecordAudio);
        } catch (Exception e) {
            // fail releases the encoder and returns the state to IDLE, so initRecorder can be
            // called again.
            fail(e);
            return;
        }
        mState = State.PREPARED;
        if (mListener != null) {
            mListener.onPrepared(mEncoder);
        }
    }

    /**
     * Makes a context sharing the render context, so its textures can be drawn here.
     */
    public void startRecording(EGLContext sharedContext) {
        if (mState != State.PREPARED) {
            return;
        }
        try {
            // FLAG_RECORDABLE picks a config the encoder's input surface accepts.
            mEglCore = new EglCore(sharedContext, EglCore.FLAG_RECORDABLE);
            // false leaves the encoder's input surface to the encoder.
            mInputWindowSurface = new WindowSurface(mEglCore, mEncoder.getInputSurface(), false);
            // Made current before the filter is built, since building it issues GL calls against
            // the current context.
            mInputWindowSurface.makeCurrent();
            mRecordFilter = new DisplayFilter();
            // Sizes stored earlier by setTextureSize, setDisplaySize or initRecorder are applied
            // now that the filter exists.
            mRecordFilter.onInputSizeChanged(mTextureWidth, mTextureHeight);
            mRecordFilter.onDisplayChanged(mDisplayWidth, mDisplayHeight);
            updateDisplayCoord();
            mEncoder.start();
        } catch (Exception e) {
            fail(e);
            return;
        }
        mState = State.RECORDING;
        if (mListener != null) {
            mListener.onStarted(mEncoder);
        }
    }

    public void frameAvailable() {
        if (mState != State.RECORDING) {
            return;
        }
        try {
            // false asks only for pending output, without ending the stream.
            mEncoder.drainVideo(false);
        } catch (Exception e) {
            fail(e);
        }
    }

    public void drawRecordTextureId(int textureId) {
        if (mState != State.RECORDING) {
            return;
        }
        // The stamp is computed before any drawing, so a dropped frame costs no GL work.
        long pts = nextPresentationTimeNs(mEncoder.elapsedNs());
        if (pts < 0) {
            return;
        }
        // The encoder surface is bound again each frame so the draw lands on it and not on
        // whatever surface was current.
        mInputWindowSurface.makeCurrent();
        GLES20.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
        mRecordFilter.drawFrame(textureId);
        // Set before swapBuffers, which submits the frame with this stamp.
        mInputWindowSurface.setPresentationTime(pts);
        mInputWindowSurface.swapBuffers();
        mFrameCount++;
    }

    /**
     * Time stamp of the next frame from the recording time (pauses left out), or -1 to drop it.
     * Insert-frame puts frames on the frame-rate grid, time-lapse spaces the kept frames one
     * frame apart, slow motion stretches time by its multiple.
     */
    long nextPresentationTimeNs(long elapsedNs) {
        // At 25 fps the interval is 40,000,000 ns.
        long interval = 1000000000L / mFrameRate;
        long pts;
        if (isInsertFrame) {
            // Rounds to the nearest grid point: 55 ms becomes 40 ms, and a later 58 ms also
            // becomes 40 ms and is dropped below.
            pts = Math.round((double) elapsedNs / interval) * interval;
        } else if (isTimeLapseRecord) {
            // Ignores the clock: the third kept frame (count 2) is stamped 80 ms whatever time has
            // passed.
            pts = mFrameCount * interval;
        } else if (isSlowRecord) {
            // With 4 times, 100 ms of recording is stamped 400 ms.
            pts = elapsedNs * mSlowTimes;
        } else {
            pts = elapsedNs;
        }
        // A frame landing on an already filled time is dropped.
        if (pts <= mLastPtsNs) {
            return -1;
        }
        mLastPtsNs = pts;
        return pts;
    }

    public void stopRecording() {
        if (mState == State.IDLE) {
            return;
        }
        // A PREPARED encoder was never started, so only a started one is stopped.
        if (mState != State.PREPARED) {
            try {
                mEncoder.stop();
            } catch (Exception e) {
                fail(e);
                // fail has already released everything, so onStopped is not sent.
                return;
            }
        }
        if (mListener != null) {
            mListener.onStopped(mEncoder);
        }
        // release also sends onReleased, after onStopped.
        release();
    }

    public void pauseRecording() {
        if (mState != State.RECORDING) {
            return;
        }
        mEncoder.pause();
        mState = State.PAUSED;
    }

    public void continueRecording() {
        if (mState != State.PAUSED) {
            return;
        }
        mEncoder.resume();
        mState = State.RECORDING;
    }

    public void setTextureSize(int width, int height) {
        mTextureWidth = width;
        mTextureHeight = height;
        if (mRecordFilter != null) {
            mRecordFilter.onInputSizeChanged(width, height);
        }
    }

    public void setDisplaySize(int width, int height) {
        // Rounded down to even, the same way initRecorder sizes the video.
        mDisplayWidth = width & ~1;
        mDisplayHeight = height & ~1;
        if (mRecordFilter != null) {
            mRecordFilter.onDisplayChanged(mDisplayWidth, mDisplayHeight);
        }
    }

    public void setFrameRate(int frameRate) {
        // Read by the next initRecorder for the bit rate and by every stamp computation.
        mFrameRate = frameRate;
    }

    public void setInsertFrame(boolean insertFrame) {
        isInsertFrame = insertFrame;
    }

    public void setTimeLapseRecord(boolean timeLapseRecord) {
        isTimeLapseRecord = timeLapseRecord;
    }

    public void setSlowRecord(boolean slowRecord, int times) {
        isSlowRecord = slowRecord;
        // Applies only while slow recording is on and neither insert-frame nor time-lapse is set,
        // since those are checked first.
        mSlowTimes = times;
    }

    public void enableHighDefinition(boolean highDefinition) {
        isHighDefinition = highDefinition;
    }

    public void setEnableAudioRecording(boolean recordAudio) {
        isRecordAudio = recordAudio;
    }

    /**
     * Takes the record coordinates from ParamsManager.
     */
    public void updateDisplayCoord() {
        if (mRecordFilter != null) {
            mRecordFilter.setVertexArray(ParamsManager.getInstance().getVertexCoordRecord());
            mRecordFilter.setTexCoordArray(ParamsManager.getInstance().getTextureCoordRecord());
        }
    }

    private void fail(Throwable throwable) {
        if (mListener != null) {
            mListener.onThrowable(throwable);
        }
        release();
    }

    private void release() {
        // GL objects go first while the context still exists, then the surface, then the context
        // itself.
        if (mRecordFilter != null) {
            mRecordFilter.release();
            mRecordFilter = null;
        }
        if (mInputWindowSurface != null) {
            mInputWindowSurface.release();
            mInputWindowSurface = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
        // The field is cleared and the state set to IDLE before the encoder is released, so a
        // listener reacting to onReleased finds the manager ready for initRecorder.
        MediaEncoder encoder = mEncoder;
        mEncoder = null;
        mState = State.IDLE;
        if (encoder != null) {
            encoder.release();
            if (mListener != null) {
                mListener.onReleased(encoder);
            }
        }
    }
}
