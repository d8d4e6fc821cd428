/*
 * Runs each frame through two passes: a DisplayFilter whose texture coordinates pick the zoomed
 * and panned window, then an optional colour filter chosen by FilterType. Sizes from
 * onInputSizeChanged and onDisplayChanged are stored, so a colour filter created later by
 * changeFilter is sized the same way. drawFrameBuffer feeds the zoom pass output texture into the
 * colour pass. Zoom, scale and translation are kept together because each change rebuilds the
 * whole coordinate array from all three.
 */
package com.valdelix.baselibrary.egl.filter.base;

import com.valdelix.baselibrary.egl.filter.color.DisplayFilter;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.FilterManager;
import com.valdelix.baselibrary.egl.util.Zoom;

/**
 * Realtime effect chain: a zoom and pan pass, then the colour filter, each into a framebuffer.
 */
public class AFilterGroup {

    private final AFilter mZoomFilter = new DisplayFilter();
    /**
     * Null until the first changeFilter; until then drawFrameBuffer returns the zoom pass output
     * as it is.
     */
    private AFilter mColorFilter;
    private FilterType mFilterType;

    private Zoom mZoom = Zoom.CENTER_VARIABLE;
    private float mZoomScale = 1.0f;
    private float mTranslationX;
    private float mTranslationY;

    private int mImageWidth;
    private int mImageHeight;
    private int mDisplayWidth;
    private int mDisplayHeight;

    public void onInputSizeChanged(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
        sizeFilter(mZoomFilter);
        if (mColorFilter != null) {
            sizeFilter(mColorFilter);
        }
    }

    public void onDisplayChanged(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
        mZoomFilter.onDisplayChanged(width, height);
        if (mColorFilter != null) {
            mColorFilter.onDisplayChanged(width, height);
        }
    }

    /**
     * Sizes go in first, and a framebuffer is allocated only once both image sides are positive,
     * so a call before any input size (0 x 0) sets sizes but allocates nothing.
     */
    private void sizeFilter(AFilter filter) {
        filter.onInputSizeChanged(mImageWidth, mImageHeight);
        filter.onDisplayChanged(mDisplayWidth, mDisplayHeight);
        if (mImageWidth > 0 && mImageHeight > 0) {
            filter.initFramebuffer(mImageWidth, mImageHeight);
        }
    }

    public int drawFrameBuffer(int textureId) {
        int texture = mZoomFilter.drawFrameBuffer(textureId);
        return mColorFilter == null ? texture : mColorFilter.drawFrameBuffer(texture);
    }

    /**
     * Replaces the colour filter; runs on the GL thread. The same type keeps the current filter.
     */
    public void changeFilter(FilterType filterType) {
        // Returning early keeps the filter's GL objects and framebuffer; the first call with any
        // type always builds, since no filter exists yet.
        if (filterType == mFilterType && mColorFilter != null) {
            return;
        }
        if (mColorFilter != null) {
            mColorFilter.release();
        }
        mFilterType = filterType;
        mColorFilter = FilterManager.getFilter(filterType);
        sizeFilter(mColorFilter);
    }

    public FilterType getFilterType() {
        return mFilterType;
    }

    public void changeZoomScale(Zoom zoom, float scale) {
        mZoom = zoom;
        mZoomScale = scale;
        mZoomFilter.setTexCoordArray(zoomTexCoords(mZoom, mZoomScale, mTranslationX, mTranslationY));
    }

    public void changeTranslation(float translationX, float translationY) {
        mTranslationX = translationX;
        mTranslationY = translationY;
        mZoomFilter.setTexCoordArray(zoomTexCoords(mZoom, mZoomScale, mTranslationX, mTranslationY));
    }

    /**
     * The texture window shown at a zoom: 1/scale of the picture around the centre, moved by the
     * translation (fractions of the picture) for CENTER_VARIABLE and kept inside the picture.
     */
    public static float[] zoomTexCoords(Zoom zoom, float scale, float translationX, float translationY) {
        // Example: scale 2 gives half 0.25; with translationX 0.4 the centre 0.9 is clamped to
        // 0.75, so x spans 0.5 to 1.0 and stays inside the picture. Other zoom values ignore the
        // translation.
        float half = 0.5f / scale;
        float cx = 0.5f;
        float cy = 0.5f;
        if (zoom == Zoom.CENTER_VARIABLE) {
            cx = Math.min(Math.max(0.5f + translationX, half), 1.0f - half);
            cy = Math.min(Math.max(0.5f + translationY, half), 1.0f - half);
        }
        // Corners as (x, y) pairs in the order low-low, low-high, high-low, high-high.
        return new float[]{
                cx - half, cy - half,
                cx - half, cy + half,
                cx + half, cy - half,
                cx + half, cy + half
        };
    }

    /**
     * The colour filter is nulled so drawFrameBuffer and a later changeFilter treat it as absent;
     * the zoom filter is released but kept.
     */
    public void release() {
        mZoomFilter.release();
        if (mColorFilter != null) {
            mColorFilter.release();
            mColorFilter = null;
        }
    }
}
