/*
 * Wraps the GLES 2.0 calls that set up textures, shader programs and vertex data, so every method
 * must run on a thread with a current GL context. Texture creation generates names and gives each
 * one linear filtering and edge clamping, leaving no texture bound afterwards. createProgram
 * compiles both shaders, links them and then deletes the shader objects. Compile and link failures
 * are only logged, so callers always get a handle back and learn of trouble from the log.
 * createFloatBuffer produces the direct, native-ordered buffers GL needs for vertex attributes.
 */
package com.valdelix.baselibrary.egl.util;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES 2.0 helpers: textures, shader programs and buffers.
 */
public class GlUtils {
    private static final String TAG = "GlUtils";

    /**
     * Three textures for the Y, U and V planes.
     */
    public static int[] createTextureYUV(int textureType) {
        int[] textures = new int[3];
        GLES20.glGenTextures(3, textures, 0);
        // All three names get the same linear, clamped parameters.
        for (int texture : textures) {
            setTextureParams(textureType, texture);
        }
        return textures;
    }

    public static int createTexture(int textureType) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        setTextureParams(textureType, textures[0]);
        return textures[0];
    }

    /**
     * Binds the texture only to set its parameters, then binds 0, so whatever texture of this type
     * the caller had bound is cleared rather than restored.
     */
    private static void setTextureParams(int textureType, int texture) {
        GLES20.glBindTexture(textureType, texture);
        GLES20.glTexParameterf(textureType, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(textureType, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // GLES 2.0 only samples non-power-of-two textures, such as video frames, with
        // CLAMP_TO_EDGE and no mipmaps, which these settings give.
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(textureType, 0);
    }

    /**
     * Logs the pending GL error, if any.
     */
    public static void checkGlError(String op) {
        // glGetError returns and clears a single flag, so each call reports at most one error and
        // any others stay pending for the next check.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The handle is returned even when linking fails, so the caller gets a program that will
        // not draw.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link program: " + GLES20.glGetProgramInfoLog(program));
        }
        // The linked program keeps the shaders it needs.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Uses 4 bytes per float, so 8 coordinates take 32 bytes. The buffer is direct and
        // native-ordered so GL can read it in place. Position goes back to 0 so the GL read starts
        // at the first coordinate.
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords).position(0);
        return buffer;
    }
}
