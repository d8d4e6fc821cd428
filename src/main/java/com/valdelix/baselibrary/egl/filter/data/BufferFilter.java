/*
 * Takes three I420 planes, uploads each into its own single-channel texture, and draws them
 * through a shader that combines them into RGB. The Y texture goes through the base
 * drawFrameBuffer path as the main input, while bindTexture adds U and V on texture units 1 and 2,
 * so the plane texture array must be stored before drawing; it is deleted on release. With both
 * chroma samples at 0.5, u and v become 0 and all three channels equal the scaled luma.
 */
package com.valdelix.baselibrary.egl.filter.data;

import android.opengl.GLES20;

import com.valdelix.baselibrary.egl.filter.base.AFilter;

import java.nio.ByteBuffer;

/**
 * Uploads I420 planes into three textures and converts them to RGBA in a framebuffer.
 */
public class BufferFilter extends AFilter {

    // BT.601 video-range YUV to RGB.
    private static final String FRAGMENT_YUV = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputTexture;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform sampler2D vTexture;\n"
            + "void main() {\n"
            + "    float y = 1.164 * (texture2D(inputTexture, textureCoordinate).r - 0.0625);\n"
            + "    float u = texture2D(uTexture, textureCoordinate).r - 0.5;\n"
            + "    float v = texture2D(vTexture, textureCoordinate).r - 0.5;\n"
            + "    gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
            + "}\n";

    /**
     * Uniform locations read after the base constructor has built the program.
     */
    private final int mUTextureHandle;
    private final int mVTextureHandle;
    private int[] mYuvTextures;

    public BufferFilter() {
        super(FRAGMENT_YUV);
        mUTextureHandle = GLES20.glGetUniformLocation(mProgramHandle, "uTexture");
        mVTextureHandle = GLES20.glGetUniformLocation(mProgramHandle, "vTexture");
    }

    /**
     * Y is width x height, U and V half that in each direction.
     */
    public int drawFrameBuffer(int[] yuvTextures, ByteBuffer bufY, ByteBuffer bufU, ByteBuffer bufV) {
        // Stored first because bindTexture, called during the draw, reads it.
        mYuvTextures = yuvTextures;
        // Rows are packed with no padding: with width 6 a U row is 3 bytes, which the default
        // 4-byte alignment would misread.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        upload(yuvTextures[0], bufY, mImageWidth, mImageHeight);
        // Integer division: a width of 641 gives 320-wide chroma planes.
        upload(yuvTextures[1], bufU, mImageWidth / 2, mImageHeight / 2);
        upload(yuvTextures[2], bufV, mImageWidth / 2, mImageHeight / 2);
        return drawFrameBuffer(yuvTextures[0]);
    }

    private void upload(int texture, ByteBuffer buffer, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);
    }

    @Override
    protected void bindTexture(int textureId) {
        super.bindTexture(textureId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mYuvTextures[1]);
        GLES20.glUniform1i(mUTextureHandle, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mYuvTextures[2]);
        GLES20.glUniform1i(mVTextureHandle, 2);
        // Unit 0 is made active again so later binds land on the main input unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void release() {
        super.release();
        // The plane textures are created for this filter (RenderManager), so they go with it.
        if (mYuvTextures != null) {
            GLES20.glDeleteTextures(mYuvTextures.length, mYuvTextures, 0);
            mYuvTextures = null;
        }
    }
}
