package com.valdelix.baselibrary.listeners;

import android.opengl.EGLContext;

/**
 * Gets an OpenGL texture together with the EGL context it belongs to, so it can be used in a
 * shared context.
 */
public interface GLTextureIdProvider {
    /**
     * 提供OpenGL纹理id
     *
     * @param eglContext 上下文
     * @param textureId  纹理id
     * @param width      宽
     * @param height     高
     */
    void onTextureId(EGLContext eglContext, int textureId, int width, int height);
}
