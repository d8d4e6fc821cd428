/*
 * Runs rendering on a dedicated RenderThread, driven by SurfaceHolder lifecycle callbacks and by
 * frame and command calls from other threads. surfaceCreated builds the thread and its
 * RenderHandler, and every later call just posts a message code to that handler. The RenderThread
 * does the work. The expected order is surfaceCreated, then surfaceChanged (which also starts
 * preview), then frames and commands, then surfaceDestroyed. Calls made while no handler exists
 * are silently dropped.
 */
package com.valdelix.baselibrary.egl.drawer;

import android.view.SurfaceHolder;

public class DrawerManager {

    private static final String TAG = DrawerManager.class.getSimpleName();
    private final Object mSynOperation = new Object();
    private static DrawerManager mInstance;

    private RenderHandler mRenderHandler;
    private RenderThread mRenderThread;


    private DrawerManager() {

    }

    /**
     * Lazily creates the instance on first call, so every caller shares the same render thread and
     * handler fields.
     */
    public static DrawerManager getInstance() {
        if (mInstance == null) {
            mInstance = new DrawerManager();
        }

        return mInstance;
    }


    /**
     * The thread and handler are built before posting, so MSG_SURFACE_CREATED is the first message
     * the new looper processes.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        create();
        if (mRenderHandler != null)
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHandler.MSG_SURFACE_CREATED, holder));
    }


    /**
     * Size goes out before MSG_START_PREVIEW, and both run in posting order on the render thread.
     * The size is applied to RenderManager before previewing is switched on.
     */
    public void surfaceChanged(int width, int height) {
        if (mRenderHandler != null)
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHandler.MSG_SURFACE_CHANGED, width, height));
        startPreview();
    }

    /**
     * Preview stops first so that frames still queued behind this are dropped by
     * RenderThread.setFrameBuffer. MSG_SURFACE_DESTROYED is posted before destroy() quits the
     * looper, so EGL teardown still runs on the render thread.
     */
    public void surfaceDestroyed() {

        stopPreview();

        if (mRenderHandler != null)
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHandler.MSG_SURFACE_DESTROYED));

        destroy();
    }

    /**
     * HandlerThread.getLooper() blocks until the started thread has prepared its looper, so
     * start() must come before the handler is built.
     */
    private synchronized void create() {
        mRenderThread = new RenderThread("RenderThread");
        mRenderThread.start();
        mRenderHandler = new RenderHandler(mRenderThread.getLooper(), mRenderThread);
        mRenderThread.setRenderHandler(mRenderHandler);
    }

    /**
     * quitSafely lets messages already due, such as the surface-destroyed one, finish before the
     * looper stops. join then waits for the thread to end. MSG_DESTROY is a no-op in
     * RenderHandler. Both fields are nulled afterwards, which makes the public senders return
     * early.
     */
    private synchronized void destroy() {
        if (mRenderHandler == null) {
            if (mRenderThread != null) {
                mRenderThread.quitSafely();

                try {
                    mRenderThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                mRenderThread = null;
            }

        } else {
            mRenderHandler.sendEmptyMessage(RenderHandler.MSG_DESTROY);
            mRenderThread.quitSafely();
            try {
                mRenderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mRenderThread = null;
            mRenderHandler = null;
        }
    }


    /**
     * Message sends are serialized with each other under mSynOperation, not under the monitor that
     * create and destroy hold.
     */
    public void startPreview() {
        if (mRenderHandler == null) return;

        synchronized (mSynOperation) {
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHandler.MSG_START_PREVIEW));
        }
    }

    public void stopPreview() {
        if (mRenderHandler == null) return;

        synchronized (mSynOperation) {
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHandler.MSG_STOP_PREVIEW));
        }
    }

    public void updateRealtimeFilter() {
        if (mRenderHandler == null) return;

        synchronized (mSynOperation) {
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHandler.MSG_UPDATE_REALTIME_FILTER));
        }
    }

    public void updateDisplayCoord() {
        if (mRenderHandler == null) return;

        synchronized (mSynOperation) {
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHandler.MSG_UPDATE_DISPLAY_COORD));
        }
    }


    public void takePicture() {
        if (mRenderHandler == null) return;

        synchronized (mSynOperation) {
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHandler.MSG_TAKE_PICTURE));
        }
    }

    /**
     * Reads the field once into a local so that the null check and the send use the same handler,
     * even if destroy clears the field in between.
     */
    public void startRecording() {
        RenderHandler handler = mRenderHandler;
        if (handler == null) return;

        synchronized (mSynOperation) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_START_RECORDING));
        }
    }


    /**
     * The byte array is passed by reference in msg.obj. Its contents are copied into pooled
     * buffers only when the render thread handles the message.
     */
    public void setFrameBuffer(byte[] data, int width, int height) {
        RenderHandler handler = mRenderHandler;
        if (handler == null) return;

        synchronized (mSynOperation) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_FRAME_BUFFER, width, height, data));
        }
    }
}
