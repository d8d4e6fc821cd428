/*
 * Maps each FilterType to a fragment shader: most are one colour statement placed into a common
 * template, SKETCH is an edge shader, and SOURCE, NONE and any other type fall back to a
 * pass-through DisplayFilter. getFilterGroup builds an AFilterGroup and applies the filter, zoom
 * and translation stored in ParamsManager. All of this compiles shaders, so it needs a current GL
 * context.
 */
package com.valdelix.baselibrary.egl.manager;

import com.valdelix.baselibrary.egl.filter.base.AFilter;
import com.valdelix.baselibrary.egl.filter.base.AFilterGroup;
import com.valdelix.baselibrary.egl.filter.color.DisplayFilter;
import com.valdelix.baselibrary.egl.filter.type.FilterType;

/**
 * Builds the realtime filter group and one shader filter per filter type (on the GL thread).
 */
public class FilterManager {

    /**
     * Luminance weights; dotted with a colour they give its grey value.
     */
    private static final String LUMA = "vec3(0.299, 0.587, 0.114)";

    /**
     * A group set up with the current render settings of ParamsManager.
     */
    public static AFilterGroup getFilterGroup() {
        ParamsManager params = ParamsManager.getInstance();
        AFilterGroup group = new AFilterGroup();
        // The new filter is sized 0 x 0 with no framebuffer until the group receives
        // onInputSizeChanged.
        group.changeFilter(params.getFilterType());
        group.changeZoomScale(params.getZoom(), params.getZoomScale());
        group.changeTranslation(params.getTranslationX(), params.getTranslationY());
        return group;
    }

    public static AFilter getFilter(FilterType filterType) {
        String shader = fragmentShader(filterType);
        if (shader == null) {
            return new DisplayFilter();
        }
        // The anonymous subclass only carries the shader into AFilter.
        return new AFilter(shader) {
        };
    }

    /**
     * The fragment shader of a filter type; null for the unchanged picture (SOURCE, NONE).
     */
    static String fragmentShader(FilterType filterType) {
        switch (filterType) {
            case FAIRYTALE: // bright, soft blue haze
                return colorShader("c = pow(mix(c, vec3(0.85, 0.9, 1.0), 0.15), vec3(0.85));");
            case SUNSET: // warm orange
                // Example: grey 0.5 becomes (0.615, 0.51, 0.4).
                return colorShader("c = c * vec3(1.15, 1.0, 0.8) + vec3(0.04, 0.01, 0.0);");
            case ROMANCE: // pink
                return colorShader("c = c * vec3(1.08, 0.92, 1.0) + vec3(0.06, 0.02, 0.05);");
            case ANTIQUE: // sepia
                return colorShader("c = mix(c, vec3(dot(c, " + LUMA + ")) * vec3(1.07, 0.98, 0.78), 0.75);");
            case NOSTALGIA: // faded, lifted blacks, yellowed
                return colorShader("c = mix(vec3(dot(c, " + LUMA + ")), c, 0.5) * 0.85 + vec3(0.1, 0.09, 0.05);");
            case CALM: // low saturation, low contrast
                // Contrast is pulled toward 0.5: white at 1.0 ends at 0.925.
                return colorShader("c = (mix(vec3(dot(c, " + LUMA + ")), c, 0.7) - 0.5) * 0.85 + 0.5;");
            case LATTE: // milky brown
                return colorShader("c = (mix(c, vec3(0.82, 0.7, 0.56), 0.2) - 0.5) * 0.9 + 0.52;");
            case COOL: // blue
                return colorShader("c = c * vec3(0.9, 1.0, 1.15);");
            case EVERGREEN: // saturated green-blue
                // A mix weight above 1 pushes the colour further from grey, raising saturation;
                // the template clamp keeps the result in range.
                return colorShader("c = mix(vec3(dot(c, " + LUMA + ")), c * vec3(0.88, 1.08, 1.02), 1.2);");
            case SKETCH:
                // Flat areas give zero gradient and white; strong edges saturate to black.
                // Neighbours are sampled texelSize apart.
                return SKETCH_SHADER;
            default:
                return null;
        }
    }

    /**
     * Only rgb is changed; alpha passes through, and the result is clamped to 0..1.
     */
    private static String colorShader(String body) {
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputTexture;\n"
                + "void main() {\n"
                + "    vec4 color = texture2D(inputTexture, textureCoordinate);\n"
                + "    vec3 c = color.rgb;\n"
                + "    " + body + "\n"
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n"
                + "}\n";
    }

    // Pencil sketch: dark lines where the Sobel gradient of the luminance is strong.
    private static final String SKETCH_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputTexture;\n"
            + "uniform vec2 texelSize;\n"
            + "float lum(float x, float y) {\n"
            + "    return dot(texture2D(inputTexture, textureCoordinate + texelSize * vec2(x, y)).rgb, " + LUMA + ");\n"
            + "}\n"
            + "void main() {\n"
            + "    float gx = lum(1.0, -1.0) + 2.0 * lum(1.0, 0.0) + lum(1.0, 1.0)"
            + " - lum(-1.0, -1.0) - 2.0 * lum(-1.0, 0.0) - lum(-1.0, 1.0);\n"
            + "    float gy = lum(-1.0, 1.0) + 2.0 * lum(0.0, 1.0) + lum(1.0, 1.0)"
            + " - lum(-1.0, -1.0) - 2.0 * lum(0.0, -1.0) - lum(1.0, -1.0);\n"
            + "    float v = 1.0 - clamp(length(vec2(gx, gy)), 0.0, 1.0);\n"
            + "    gl_FragColor = vec4(v, v, v, 1.0);\n"
            + "}\n";
}
