/*
 * A pass-through shader filter that adds a split-screen draw of the same texture.
 */
package com.valdelix.baselibrary.egl.filter.color;

import android.opengl.GLES20;

import com.valdelix.baselibrary.egl.filter.base.AFilter;

/**
 * Draws a texture unchanged to the screen, whole or as two side-by-side halves (VR).
 */
public class DisplayFilter extends AFilter {

    public DisplayFilter() {
        super(FRAGMENT_SHADER);
    }

    /**
     * Left and right halves of the display each get the whole picture.
     */
    public void drawFrameSplit(int textureId) {
        // Integer half: a width of 1081 gives two 540-pixel viewports, and the right viewport is
        // still set afterwards.
        int half = mDisplayWidth / 2;
        GLES20.glViewport(0, 0, half, mDisplayHeight);
        drawFrame(textureId);
        GLES20.glViewport(half, 0, half, mDisplayHeight);
        drawFrame(textureId);
    }
}
