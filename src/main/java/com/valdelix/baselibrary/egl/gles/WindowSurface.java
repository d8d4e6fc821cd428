/*
 * Pairs an EglCore with one EGL surface, either on an Android Surface or a pbuffer of fixed size,
 * and forwards current, swap and presentation-time calls to the core. Width and height come from
 * the stored size for a pbuffer and from an EGL query for a window, and getFrameBitmap reads
 * pixels back at that size.
 */
package com.valdelix.baselibrary.egl.gles;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An EGL surface on a window (Surface) or off screen (pbuffer) of an EglCore.
 */
public class WindowSurface {

    private final EglCore mEglCore;
    private EGLSurface mEGLSurface;
    private Surface mSurface;
    private final boolean mReleaseSurface;
    /**
     * -1 marks a window surface, whose size is queried from EGL each time.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    /**
     * @param releaseSurface release the Surface together with this object
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        mEglCore = eglCore;
        mSurface = surface;
        // With false the caller keeps the Surface; EncoderManager passes false for the encoder's
        // input surface.
        mReleaseSurface = releaseSurface;
        mEGLSurface = eglCore.createWindowSurface(surface);
    }

    /**
     * Off-screen form of the given size.
     */
    public WindowSurface(EglCore eglCore, int width, int height) {
        mEglCore = eglCore;
        mReleaseSurface = false;
        mWidth = width;
        mHeight = height;
        mEGLSurface = eglCore.createOffscreenSurface(width, height);
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEGLSurface);
    }

    public void setPresentationTime(long nsecs) {
        mEglCore.setPresentationTime(mEGLSurface, nsecs);
    }

    public int getWidth() {
        return mWidth < 0 ? mEglCore.querySurface(mEGLSurface, EGL14.EGL_WIDTH) : mWidth;
    }

    public int getHeight() {
        return mHeight < 0 ? mEglCore.querySurface(mEGLSurface, EGL14.EGL_HEIGHT) : mHeight;
    }

    /**
     * Reads the current surface into an upright ARGB bitmap; must be current.
     */
    public Bitmap getFrameBitmap() {
        int width = getWidth();
        int height = getHeight();
        // Four bytes per pixel: 720 x 1280 needs 3,686,400 bytes.
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        // Back to position 0 so the copy starts at the first byte.
        buf.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buf);
        // GL rows start at the bottom.
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // The check keeps the returned bitmap from being recycled if createBitmap hands back the
        // same object.
        if (upright != bitmap) {
            bitmap.recycle();
        }
        return upright;
    }

    public void release() {
        // The EGL surface is always destroyed; an off-screen instance has no Surface, so the rest
        // is skipped.
        mEglCore.releaseSurface(mEGLSurface);
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        if (mSurface != null) {
            if (mReleaseSurface) {
                mSurface.release();
            }
            mSurface = null;
        }
    }
}
