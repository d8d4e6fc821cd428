/*
 * A pass-through filter whose input texture is refilled from a stored bitmap before every
 * framebuffer draw.
 */
package com.valdelix.baselibrary.egl.filter.data;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.valdelix.baselibrary.egl.filter.base.AFilter;

/**
 * Uploads a bitmap into a texture and draws it into a framebuffer.
 */
public class BitmapFilter extends AFilter {

    private Bitmap mBitmap;

    public BitmapFilter() {
        super(FRAGMENT_SHADER);
    }

    public void setBitmap(Bitmap bitmap, int width, int height) {
        mBitmap = bitmap;
        onInputSizeChanged(width, height);
    }

    @Override
    public int drawFrameBuffer(int textureId) {
        if (mBitmap != null) {
            // The bitmap is uploaded into the given texture on every draw, replacing its contents
            // at the bitmap's size, then unbound before the base pass binds it again.
            GLES20.glBindTexture(getTextureType(), textureId);
            GLUtils.texImage2D(getTextureType(), 0, mBitmap, 0);
            GLES20.glBindTexture(getTextureType(), 0);
        }
        return super.drawFrameBuffer(textureId);
    }

    @Override
    public void release() {
        super.release();
        // Only the reference is dropped; the bitmap itself is not recycled here.
        mBitmap = null;
    }
}
