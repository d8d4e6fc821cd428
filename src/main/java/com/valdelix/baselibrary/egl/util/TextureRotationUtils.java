package com.valdelix.baselibrary.egl.util;

/**
 * Default triangle-strip coordinates, ordered left-top, left-bottom, right-top, right-bottom.
 */
public class TextureRotationUtils {

    // Vertex positions in normalised device coordinates.
    public static final float[] CubeVertices = {
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f
    };

    // Texture coordinates; t = 0 is the first (top) row of the uploaded picture.
    public static final float[] TextureVertices = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f
    };
}
