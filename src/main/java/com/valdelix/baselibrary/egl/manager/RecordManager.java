/*
 * Runs recording commands on a dedicated looper thread and forwards each one to the EncoderManager
 * singleton. Each public method on the RecordManager singleton packs a command code and its
 * arguments into a Message and posts it to the thread's handler. The handler runs on that thread,
 * unpacks the message and calls the matching RecordThread method, which calls EncoderManager while
 * holding the thread's ready lock. initThread must come first, because it starts the thread and
 * blocks until the handler exists. stopRecording queues a stop and a quit, then drops the thread,
 * so each new recording needs a fresh initThread.
 */
package com.valdelix.baselibrary.egl.manager;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valdelix.baselibrary.egl.encoder.MediaEncoder;

import java.lang.ref.WeakReference;

/**
 * Holds no recording state of its own; everything is passed by message to the thread created by
 * initThread.
 */
public final class RecordManager {
    private static final String TAG = "RecordManager";
    private static final boolean VERBOSE = false;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static RecordManager mInstance;
    /**
     * Null until initThread and null again after stopRecording; the senders that check it do
     * nothing while it is null.
     */
    private RecordThread mRecordThread;
    private String mOutputPath;

    // ----method for RecordHandler----
    private static final int MSG_INIT_RECORDER = 0;
    /**
     * Command codes carried in Message.what. The values need not be consecutive, but each must be
     * distinct and have a case in RecordHandler.handleMessage, because an unmatched code reaches
     * the default branch and throws.
     */
    private static final int MSG_START_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_STOP_RECORDING = 4;
    private static final int MSG_PAUSE_RECORDING = 5;
    private static final int MSG_CONTINUE_RECORDING = 6;
    private static final int MSG_FRAME_RATE = 7;
    private static final int MSG_HEIGHT_DEFINITION = 8;
    private static final int MSG_ENABLE_AUDIO = 9;

    private static final int MSG_TIME_LAPSE_RECORD = 16;
    private static final int MSG_SLOW_RECORD = 17;
    private static final int MSG_INSERT_FRAME = 14;

    private static final int MSG_QUIT = 10;
    private static final int MSG_SET_TEXTURE_SIZE = 11;
    private static final int MSG_SET_DISPLAY_SIZE = 12;
    private static final int MSG_FRAME_BUFFER = 13;
    private static final int MSG_UPDATE_DISPLAY_COORD = 20;

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static RecordManager getInstance() {
        if (mInstance == null) {
            mInstance = new RecordManager();
        }
        return mInstance;
    }

    private RecordManager() {

    }

    //开启录制线程
    public void initThread() {
        // Each call makes a new thread and replaces the reference to any earlier one.
        mRecordThread = new RecordThread();
        mRecordThread.start();
        // Blocks the caller until run() has built the handler, so the getHandler calls that follow
        // do not see null and silently drop commands.
        mRecordThread.waitUntilReady();
    }


    public void initRecorder(int textureWidth, int textureHeight) {
        // Same as the three-argument form with no listener, so the handler passes a null listener
        // to EncoderManager.
        initRecorder(textureWidth, textureHeight, null);
    }


    public void initRecorder(int textureWidth, int textureHeight, MediaEncoder.MediaEncoderListener mediaEncoderListener) {
        // Width and height travel in arg1 and arg2, and the listener travels in obj. The handler
        // casts obj back to MediaEncoderListener.
        final RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            recordHandler.sendMessage(recordHandler.obtainMessage(MSG_INIT_RECORDER, textureWidth, textureHeight, mediaEncoderListener));
        }
    }


    public void setTextureSize(int textureWidth, int textureHeight) {
        if (mRecordThread == null)
            return;
        final RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            // Messages sent without delay run in send order on the record thread, so a size change
            // lands between the frames queued before and after it.
            recordHandler.sendMessage(recordHandler.obtainMessage(MSG_SET_TEXTURE_SIZE, textureWidth, textureHeight));
        }
    }


    public void setDisplaySize(int pixelWidth, int pixelHeight) {
        if (mRecordThread == null)
            return;
        final RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            // Display size uses the same arg1/arg2 packing as the texture size.
            recordHandler.sendMessage(recordHandler.obtainMessage(MSG_SET_DISPLAY_SIZE, pixelWidth, pixelHeight));
        }
    }


    public void startRecording(EGLContext eglContext) {
        final RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            // The EGL context goes in obj and is used later on the record thread, not on the
            // caller's thread.
            recordHandler.sendMessage(recordHandler.obtainMessage(MSG_START_RECORDING, eglContext));
        }
    }


    public void frameAvailable() {
        if (mRecordThread == null) {
            return;
        }
        final RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            // Carries no arguments; it is usually queued just before a drawRecordTextureId message
            // for the same frame.
            recordHandler.sendMessage(recordHandler.obtainMessage(MSG_FRAME_AVAILABLE));
        }
    }


    public void drawRecordTextureId(int textureId) {
        if (mRecordThread == null)
            return;
        final RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            // The int is autoboxed to an Integer in obj, and the handler unboxes it with an
            // (Integer) cast.
            recordHandler.sendMessage(recordHandler.obtainMessage(MSG_FRAME_BUFFER, textureId));
        }
    }

    public void stopRecording() {
        if (mRecordThread == null)
            return;
        RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            // Discards texture frames still waiting in the queue, so they are not drawn after the
            // encoder is told to stop. Queueing STOP before QUIT makes the encoder stop run before
            // the looper ends.
            recordHandler.removeMessages(MSG_FRAME_BUFFER);
            recordHandler.sendMessage(recordHandler.obtainMessage(MSG_STOP_RECORDING));
            recordHandler.sendMessage(recordHandler.obtainMessage(MSG_QUIT));
        }
        // Any later call that checks the field returns at once. The old thread exits on its own
        // once it handles MSG_QUIT.
        mRecordThread = null;
    }


    public void pauseRecording() {
        final RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            recordHandler.sendMessage(recordHandler.obtainMessage(MSG_PAUSE_RECORDING));
        }
    }


    public void continueRecording() {
        final RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            recordHandler.sendMessage(recordHandler.obtainMessage(MSG_CONTINUE_RECORDING));
        }
    }


    public void setFrameRate(int frameRate) {
        if (mRecordThread == null)
            return;
        final RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            recordHandler.sendMessage(recordHandler.obtainMessage(MSG_FRAME_RATE, frameRate));
        }
    }


    public void setInsertFrame(boolean isInsertFrame) {
        if (mRecordThread == null)
            return;
        final RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            // Boolean flags are autoboxed into obj and cast back to Boolean in handleMessage.
            recordHandler.sendMessage(recordHandler.obtainMessage(MSG_INSERT_FRAME, isInsertFrame));
        }
    }


    public void setTimeLapseRecord(boolean isTimeLapseRecord) {
        if (mRecordThread == null)
            return;
        final RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            recordHandler.sendMessage(recordHandler.obtainMessage(MSG_TIME_LAPSE_RECORD, isTimeLapseRecord));
        }
    }


    public void setSlowRecord(boolean isSlowRecord, int times) {
        if (mRecordThread == null)
            return;
        final RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            // The multiplier goes in arg1, arg2 is unused and set to 0, and the flag goes in obj.
            // The handler reads them back in that layout.
            recordHandler.sendMessage(recordHandler.obtainMessage(MSG_SLOW_RECORD, times, 0, isSlowRecord));
        }
    }


    public void enableHighDefinition(boolean value) {
        if (mRecordThread == null)
            return;
        final RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            // Sent under the MSG_HEIGHT_DEFINITION code and dispatched to enableHighDefinition.
            recordHandler.sendMessage(recordHandler.obtainMessage(MSG_HEIGHT_DEFINITION, value));
        }
    }


    public void setEnableAudioRecording(boolean isRecordAudio) {
        if (mRecordThread == null)
            return;
        final RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            recordHandler.sendMessage(recordHandler.obtainMessage(RecordManager.MSG_ENABLE_AUDIO, isRecordAudio));
        }
    }


    public void updateDisplayCoord() {
        if (mRecordThread == null)
            return;
        final RecordHandler recordHandler = mRecordThread.getHandler();
        if (recordHandler != null) {
            // No payload; the recalculation itself happens in EncoderManager on the record thread.
            recordHandler.sendMessage(recordHandler.obtainMessage(RecordManager.MSG_UPDATE_DISPLAY_COORD));
        }
    }

    // ---- method for RecordThread ----

    private static class RecordThread extends Thread {
        /**
         * The lock protects mReady and mHandler during startup and shutdown, and it is also held
         * around every EncoderManager call made from this thread.
         */
        private final Object mReadyFence = new Object(); // guards ready
        private RecordHandler mHandler;
        private boolean mReady;

        @Override
        public void run() {
            // The looper must exist before the handler is built, because the Handler constructor
            // binds to the current thread's looper.
            Looper.prepare();
            synchronized (mReadyFence) {
                // The handler is created on this thread, so handleMessage runs here.
                mHandler = new RecordHandler(this);
                mReady = true;
                // Wakes the caller blocked in waitUntilReady.
                mReadyFence.notify();
            }
            // Processes messages until MSG_QUIT calls quit() on this looper.
            Looper.loop();
            // After the loop ends the handler is cleared, so getHandler returns null once the
            // thread is finished.
            synchronized (mReadyFence) {
                mReady = false;
                mHandler = null;
            }
        }

        void waitUntilReady() {
            synchronized (mReadyFence) {
                // The while loop re-checks mReady after every wake-up, including spurious ones. An
                // interrupt is swallowed and the wait goes on.
                while (!mReady) {
                    try {
                        mReadyFence.wait();
                    } catch (InterruptedException ie) { /* not expected */ }
                }
            }
        }

        /**
         * Like every forwarding method below, this calls EncoderManager with mReadyFence held and
         * runs only on the record thread through handleMessage.
         */
        void initRecorder(int textureWidth, int textureHeight, MediaEncoder.MediaEncoderListener mediaEncoderListener) {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().initRecorder(textureWidth, textureHeight, mediaEncoderListener);
            }
        }

        void setTextureSize(int textureWidth, int textureHeight) {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().setTextureSize(textureWidth, textureHeight);
            }
        }

        void setDisplaySize(int pixelWidth, int pixelHeight) {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().setDisplaySize(pixelWidth, pixelHeight);
            }
        }

        void startRecording(final EGLContext glCtx) {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().startRecording(glCtx);
            }
        }

        void frameAvailable() {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().frameAvailable();
            }
        }

        void drawRecordTextureId(int textureId) {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().drawRecordTextureId(textureId);
            }
        }

        void stopRecording() {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().stopRecording();
            }
        }

        void pauseRecording() {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().pauseRecording();
            }
        }

        void continueRecording() {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().continueRecording();
            }
        }

        void setFrameRate(int frameRate) {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().setFrameRate(frameRate);
            }
        }

        void setInsertFrame(boolean isInsertFrame) {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().setInsertFrame(isInsertFrame);
            }
        }

        void setTimeLapseRecord(boolean isTimeLapseRecord) {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().setTimeLapseRecord(isTimeLapseRecord);
            }
        }

        void setSlowRecord(boolean isSlowRecord, int mTimes) {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().setSlowRecord(isSlowRecord, mTimes);
            }
        }


        void enableHighDefinition(boolean value) {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().enableHighDefinition(value);
            }
        }

        void setEnableAudioRecording(boolean isRecordAudio) {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().setEnableAudioRecording(isRecordAudio);
            }
        }

        void updateDisplayCoord() {
            synchronized (mReadyFence) {
                EncoderManager.getInstance().updateDisplayCoord();
            }
        }

        /**
         * Returns null before run() creates the handler and after the loop has ended.
         */
        public RecordHandler getHandler() {
            return mHandler;
        }

    }

    // ----for RecordThread ----

    private static class RecordHandler extends Handler {
        /**
         * Holds the thread weakly; if the thread has been collected, handleMessage logs a warning
         * and drops the message.
         */
        private WeakReference<RecordThread> mWeakRecordThread;

        public RecordHandler(RecordThread recordThread) {
            mWeakRecordThread = new WeakReference<RecordThread>(recordThread);
        }

        @Override  // runs on RecordThread
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;

            Object obj = inputMessage.obj;

            // The reference is read once per message, so a whole command runs against one thread
            // object.
            RecordThread recordThread = mWeakRecordThread.get();
            if (recordThread == null) {
                Log.w(TAG, "RecordHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case MSG_INIT_RECORDER:
                    recordThread.initRecorder(inputMessage.arg1, inputMessage.arg2, (MediaEncoder.MediaEncoderListener) obj);
                    break;
                case MSG_SET_TEXTURE_SIZE:
                    recordThread.setTextureSize(inputMessage.arg1, inputMessage.arg2);
                    break;
                case MSG_SET_DISPLAY_SIZE:
                    recordThread.setDisplaySize(inputMessage.arg1, inputMessage.arg2);
                    break;
                case MSG_START_RECORDING:
                    recordThread.startRecording((EGLContext) obj);
                    break;
                case RecordManager.MSG_FRAME_BUFFER:
                    // The (Integer) cast matches the value autoboxed by drawRecordTextureId.
                    recordThread.drawRecordTextureId((Integer) obj);
                    break;
                case MSG_FRAME_AVAILABLE:
                    recordThread.frameAvailable();
                    break;
                case MSG_STOP_RECORDING:
                    recordThread.stopRecording();
                    break;
                case MSG_PAUSE_RECORDING:
                    recordThread.pauseRecording();
                    break;
                case MSG_CONTINUE_RECORDING:
                    recordThread.continueRecording();
                    break;
                case MSG_FRAME_RATE:
                    // The (Integer) cast matches the autoboxed int from setFrameRate.
                    recordThread.setFrameRate((Integer) obj);
                    break;
                case MSG_HEIGHT_DEFINITION:
                    recordThread.enableHighDefinition((Boolean) obj);
                    break;
                case MSG_ENABLE_AUDIO:
                    recordThread.setEnableAudioRecording((Boolean) obj);
                    break;
                case MSG_INSERT_FRAME:
                    recordThread.setInsertFrame((Boolean) obj);
                    break;
                case MSG_TIME_LAPSE_RECORD:
                    recordThread.setTimeLapseRecord((Boolean) obj);
                    break;
                case MSG_SLOW_RECORD:
                    // The flag comes from obj and the multiplier from arg1, matching the layout
                    // used by setSlowRecord.
                    recordThread.setSlowRecord((Boolean) obj, inputMessage.arg1);
                    break;

                case MSG_UPDATE_DISPLAY_COORD:
                    recordThread.updateDisplayCoord();
                    break;
                case MSG_QUIT:
                    // handleMessage runs on the record thread, so myLooper is that thread's
                    // looper. Quitting it makes Looper.loop return in run().
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                    break;
                default:
                    // Reached only by a code that has no case above.
                    throw new RuntimeException("Unhandled msg what = " + what);
            }
        }
    }


}
