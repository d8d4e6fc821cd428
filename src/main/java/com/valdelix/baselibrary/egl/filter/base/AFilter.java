/*
 * Base for GLES 2.0 filters: compiles the shared vertex shader with a subclass's fragment shader
 * and draws a four-vertex triangle strip that samples one input texture. drawFrame renders with
 * the settable vertex array into whatever target is bound. drawFrameBuffer renders into an owned
 * RGBA framebuffer and returns its texture, so one filter's output can feed the next. Every call
 * needs a current GL context on the calling thread. The framebuffer viewport uses the size from
 * onInputSizeChanged, not the size given to initFramebuffer, so the two fill the framebuffer
 * exactly only when equal.
 */
package com.valdelix.baselibrary.egl.filter.base;

import android.opengl.GLES20;

import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.egl.util.TextureRotationUtils;

import java.nio.FloatBuffer;

/**
 * One shader pass over a texture, drawn to the current surface or into its own framebuffer.
 */
public abstract class AFilter {

    /**
     * aPosition is a vec4 fed two components per vertex, so GL fills z with 0 and w with 1.
     */
    protected static final String VERTEX_SHADER = ""
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    textureCoordinate = aTextureCoord.xy;\n"
            + "}\n";

    /**
     * Samples the input unchanged; public so it can serve as a plain copy pass.
     */
    public static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputTexture, textureCoordinate);\n"
            + "}\n";

    // Framebuffer passes put picture row 0 on framebuffer row 0, so framebuffers keep the upload
    // orientation and only the final screen pass turns it.
    private static final float[] FRAMEBUFFER_VERTICES = {
            -1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, -1.0f,
            1.0f, 1.0f
    };

    /**
     * Set to -1 by release.
     */
    protected int mProgramHandle;
    private final int mPositionHandle;
    private final int mTextureCoordHandle;
    private final int mInputTextureHandle;
    /**
     * -1 when the fragment shader has no texelSize, and draw then skips it.
     */
    private final int mTexelSizeHandle;

    /**
     * Replaced by setVertexArray; only drawFrame uses it.
     */
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;
    private final FloatBuffer mFramebufferVertexBuffer;

    protected int mImageWidth;
    protected int mImageHeight;
    protected int mDisplayWidth;
    protected int mDisplayHeight;

    /**
     * Null until initFramebuffer; while null, drawFrameBuffer passes its input through.
     */
    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;

    public AFilter(String fragmentShader) {
        mProgramHandle = GlUtils.createProgram(VERTEX_SHADER, fragmentShader);
        // Looked up once; a name the shader lacks yields -1.
        mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        mInputTextureHandle = GLES20.glGetUniformLocation(mProgramHandle, "inputTexture");
        // Only neighbourhood shaders (sketch) declare texelSize; elsewhere it is -1.
        mTexelSizeHandle = GLES20.glGetUniformLocation(mProgramHandle, "texelSize");
        // Default quad and texture coordinates from TextureRotationUtils, each wrapped in a
        // FloatBuffer. The texture coordinates serve both draw paths.
        mVertexBuffer = GlUtils.createFloatBuffer(TextureRotationUtils.CubeVertices);
        mTextureBuffer = GlUtils.createFloatBuffer(TextureRotationUtils.TextureVertices);
        mFramebufferVertexBuffer = GlUtils.createFloatBuffer(FRAMEBUFFER_VERTICES);
    }

    /**
     * A subclass that samples another texture target overrides this; bindTexture and the unbind
     * after drawing both use it.
     */
    public int getTextureType() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * Feeds the framebuffer viewport and the texelSize uniform.
     */
    public void onInputSizeChanged(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void onDisplayChanged(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
    }

    public void setVertexArray(float[] vertices) {
        mVertexBuffer = GlUtils.createFloatBuffer(vertices);
    }

    public void setTexCoordArray(float[] texCoords) {
        mTextureBuffer = GlUtils.createFloatBuffer(texCoords);
    }

    /**
     * Draws to the surface or framebuffer now bound; the caller sets the viewport.
     */
    public void drawFrame(int textureId) {
        // Uses the settable vertex buffer, unlike the framebuffer path's fixed one.
        draw(textureId, mVertexBuffer);
    }

    /**
     * Draws into this filter's framebuffer and returns its texture; without a framebuffer the
     * input is passed on.
     */
    public int drawFrameBuffer(int textureId) {
        if (mFrameBuffers == null) {
            return textureId;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glViewport(0, 0, mImageWidth, mImageHeight);
        draw(textureId, mFramebufferVertexBuffer);
        // Binding 0 returns to the default framebuffer, not to any framebuffer the caller had
        // bound before.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mFrameBufferTextures[0];
    }

    private void draw(int textureId, FloatBuffer vertexBuffer) {
        GLES20.glUseProgram(mProgramHandle);
        // glVertexAttribPointer reads from the buffer's current position, so it is rewound first.
        // Two floats per vertex, stride 0 means tightly packed.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        mTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(mTextureCoordHandle);
        bindTexture(textureId);
        // Example: 640×480 gives texelSize (0.0015625, about 0.00208), one pixel step in texture
        // coordinates.
        if (mTexelSizeHandle >= 0 && mImageWidth > 0 && mImageHeight > 0) {
            GLES20.glUniform2f(mTexelSizeHandle, 1.0f / mImageWidth, 1.0f / mImageHeight);
        }
        // Four vertices as a strip make two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Arrays disabled and the texture and program unbound after each draw, so no state leaks
        // into the next filter.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle);
        GLES20.glBindTexture(getTextureType(), 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Binds the input on unit 0; filters with several inputs bind their own.
     */
    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureType(), textureId);
        // Unit 0, matching the glActiveTexture call above.
        GLES20.glUniform1i(mInputTextureHandle, 0);
    }

    /**
     * An RGBA texture of the given size attached to a new framebuffer.
     */
    public void initFramebuffer(int width, int height) {
        // Any earlier framebuffer is freed first, so calling this again on a resize does not leak.
        destroyFramebuffer();
        mFrameBuffers = new int[1];
        mFrameBufferTextures = new int[1];
        GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
        mFrameBufferTextures[0] = GlUtils.createTexture(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0]);
        // Null data allocates storage of this size without uploading pixels.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0], 0);
        // Both unbound so later draws do not land in this framebuffer by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void destroyFramebuffer() {
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(1, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
    }

    public void release() {
        // Needs the context the program was made in; -1 marks it released.
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = -1;
        destroyFramebuffer();
    }
}
