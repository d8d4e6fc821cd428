/*
 * Delivers messages on the render thread's looper and turns each message code into the matching
 * RenderThread call, unpacking sizes from arg1 and arg2 and payloads from obj. The RenderThread is
 * held weakly, and a message whose target has been collected is dropped. Several codes are
 * accepted but do nothing. Any code not listed throws.
 */
package com.valdelix.baselibrary.egl.drawer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

public class RenderHandler extends Handler {


    static final int MSG_SURFACE_CREATED = 0x01;
    static final int MSG_SURFACE_CHANGED = 0x02;
    static final int MSG_FRAME = 0x03;
    static final int MSG_UPDATE_REALTIME_FILTER = 0x04;
    //队列复位
    static final int MSG_RESET = 0x05;
    static final int MSG_SURFACE_DESTROYED = 0x06;
    static final int MSG_DESTROY = 0x08;


    static final int MSG_START_PREVIEW = 0x100;
    static final int MSG_STOP_PREVIEW = 0x101;
    static final int MSG_UPDATE_PREVIEW = 0x102;
    static final int MSG_UPDATE_PREVIEW_IMAGE_SIZE = 0x103;

    static final int MSG_TAKE_PICTURE = 0x106;
    static final int MSG_FRAME_BUFFER = 0x107;
    static final int MSG_UPDATE_DISPLAY_COORD = 0x108;

    static final int MSG_START_RECORDING = 0x200;

    /**
     * A weak reference lets the thread be collected even while this handler or its queued messages
     * still exist.
     */
    private WeakReference<RenderThread> mWeakRender;

    /**
     * The looper must be the RenderThread's own looper, so each call runs on that thread where the
     * EGL context is current.
     */
    public RenderHandler(Looper looper, RenderThread render) {
        super(looper);
        mWeakRender = new WeakReference<>(render);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case MSG_SURFACE_CREATED:
                if (mWeakRender != null && mWeakRender.get() != null)
                    mWeakRender.get().surfaceCreated((SurfaceHolder) msg.obj);
                break;
            case MSG_SURFACE_CHANGED:
                if (mWeakRender != null && mWeakRender.get() != null)
                    mWeakRender.get().surfaceChanged(msg.arg1, msg.arg2);
                break;
            case MSG_FRAME:
                if (mWeakRender != null && mWeakRender.get() != null)
                    mWeakRender.get().drawFrame();
                break;
            case MSG_UPDATE_REALTIME_FILTER:
                if (mWeakRender != null && mWeakRender.get() != null)
                    mWeakRender.get().updateRealtimeFilter();
                break;
            case MSG_SURFACE_DESTROYED:
                if (mWeakRender != null && mWeakRender.get() != null)
                    mWeakRender.get().surfaceDestroyed();
                break;
            // Accepted so that DrawerManager.destroy can post it without reaching the default
            // throw. No work is done here.
            case MSG_DESTROY:
                break;

            case MSG_START_PREVIEW:
                if (mWeakRender != null && mWeakRender.get() != null)
                    mWeakRender.get().startPreview();
                break;
            case MSG_STOP_PREVIEW:
                if (mWeakRender != null && mWeakRender.get() != null)
                    mWeakRender.get().stopPreview();
                break;
            case MSG_RESET:
                break;
            case MSG_UPDATE_PREVIEW:
                break;
            case MSG_UPDATE_PREVIEW_IMAGE_SIZE:
                break;
            case MSG_TAKE_PICTURE:
                if (mWeakRender != null && mWeakRender.get() != null)
                    mWeakRender.get().takePicture();
                break;

            // obj carries the caller's frame array, arg1 the width and arg2 the height, matching
            // the obtainMessage call in DrawerManager.setFrameBuffer.
            case MSG_FRAME_BUFFER: {
                if (mWeakRender != null && mWeakRender.get() != null)
                    mWeakRender.get().setFrameBuffer((byte[]) msg.obj, msg.arg1, msg.arg2);
                break;
            }
            case MSG_START_RECORDING: {
                if (mWeakRender != null && mWeakRender.get() != null)
                    mWeakRender.get().startRecording();
                break;
            }
            case MSG_UPDATE_DISPLAY_COORD: {
                if (mWeakRender != null && mWeakRender.get() != null)
                    mWeakRender.get().updateDisplayCoord();
                break;
            }
            // Fails loudly on an unknown code, so any new message constant needs its own case
            // here.
            default:
                throw new IllegalStateException("Can not handle message what is: " + msg.what);

        }
    }
}
