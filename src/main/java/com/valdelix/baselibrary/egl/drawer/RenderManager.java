/*
 * Runs a three-stage GL pipeline for each frame. BufferFilter uploads the Y, U and V planes into
 * textures and converts them into a framebuffer texture. The real-time filter group applies
 * effects to that texture. DisplayFilter draws the result to the screen, either split for dual
 * display or full-viewport. It must be called on a thread with a current EGL context. init,
 * onSurfaceChanged, onInputSizeChanged and drawFrame are expected in that order, and release
 * resets the sizes so that drawing stops until input sizes are set again. A pending snapshot
 * request is served inside drawFrame, before the display pass.
 */
package com.valdelix.baselibrary.egl.drawer;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.valdelix.baselibrary.connect.image.TakePictureManager;
import com.valdelix.baselibrary.egl.filter.base.AFilterGroup;
import com.valdelix.baselibrary.egl.filter.color.DisplayFilter;
import com.valdelix.baselibrary.egl.filter.data.BufferFilter;
import com.valdelix.baselibrary.egl.manager.FilterManager;
import com.valdelix.baselibrary.egl.manager.ParamsManager;
import com.valdelix.baselibrary.egl.util.Display;
import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.model.PlayInfo;

import java.nio.ByteBuffer;

/**
 * 渲染管理类
 */
public final class RenderManager {
    private static final String TAG = RenderManager.class.getSimpleName();

    private static RenderManager mInstance;


    private BufferFilter mBufferFilter;//数据滤镜（YUV->RGBA）
    private AFilterGroup mRealTimeFilter;//特效滤镜组
    private DisplayFilter mDisplayFilter;//屏幕显示滤镜


    private int mTextureWidth;
    private int mTextureHeight;
    private int mDisplayWidth;
    private int mDisplayHeight;

    /**
     * Texture produced by the most recent stage, read by RenderThread for recording and for the
     * external texture-id callback.
     */
    private int mCurrentTextureId = 0;//最终显示纹理id


    /**
     * Holds the YUV plane textures passed to BufferFilter. initFilters replaces it with the array
     * GlUtils creates.
     */
    private int[] mTextureId = new int[3];
    private boolean isTakePicture = false;

    private RenderManager() {

    }

    public static RenderManager getInstance() {
        if (mInstance == null) {
            mInstance = new RenderManager();
        }

        return mInstance;
    }


    /**
     * Releasing first lets init be called again on a new surface without leaking the previous
     * filters.
     */
    public void init() {
        releaseFilters();

        initFilters();

        initScreen();
    }

    private void initFilters() {

        mBufferFilter = new BufferFilter();

        mTextureId = GlUtils.createTextureYUV(mBufferFilter.getTextureType());

        mRealTimeFilter = FilterManager.getFilterGroup();

        mDisplayFilter = new DisplayFilter();

    }


    /**
     * Re-applies the scale type and orientation stored in PlayInfo, when they are set, to the
     * newly built filters.
     */
    private void initScreen() {
        if (PlayInfo.screenScaleType != null) {
            FunctionHelper.setScreenScale(PlayInfo.screenScaleType);
        }
        if (PlayInfo.screenOrientation != null) {
            FunctionHelper.switchScreenOrientation(PlayInfo.screenOrientation);
        }
    }

    /**
     * onDisplaySizeChanged also passes the new size to all three filters.
     */
    public void onSurfaceChanged(int width, int height) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        onDisplaySizeChanged(width, height);
    }


    public void onInputSizeChanged(int width, int height) {

        // Skips rebuilding when the size is unchanged, which matters because RenderThread calls
        // this for every frame. After release the sizes are 0, so the first frame after re-init
        // always rebuilds.
        if (mTextureWidth == width && mTextureHeight == height) {
            return;
        }

        mTextureWidth = width;
        mTextureHeight = height;

        if (mBufferFilter != null) {
            mBufferFilter.onInputSizeChanged(width, height);
            // The BufferFilter framebuffer is recreated at input resolution, so its output texture
            // matches the frame size.
            mBufferFilter.initFramebuffer(width, height);
        }

        if (mRealTimeFilter != null) {
            mRealTimeFilter.onInputSizeChanged(width, height);
        }

        if (mDisplayFilter != null) {
            mDisplayFilter.onInputSizeChanged(width, height);
        }
    }

    public void onDisplaySizeChanged(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;

        if (mBufferFilter != null) {
            mBufferFilter.onDisplayChanged(width, height);
        }

        if (mRealTimeFilter != null) {
            mRealTimeFilter.onDisplayChanged(width, height);
        }

        if (mDisplayFilter != null) {
            mDisplayFilter.onDisplayChanged(width, height);
        }

    }


    public void drawFrame(ByteBuffer bufY, ByteBuffer bufU, ByteBuffer bufV) {

        // No frame is drawn until onInputSizeChanged has set a non-zero input size.
        if (mTextureWidth == 0 || mTextureHeight == 0)
            return;


        if (mBufferFilter != null) {
            mCurrentTextureId = mBufferFilter.drawFrameBuffer(mTextureId, bufY, bufU, bufV);
        }

        if (mRealTimeFilter != null) {
            // The filter group returns the texture it drew into, which becomes the input for the
            // next stage.
            mCurrentTextureId = mRealTimeFilter.drawFrameBuffer(mCurrentTextureId);
        }

        //此处进行截屏
        glTakePicture();

        // Dual display draws split and leaves viewport handling to drawFrameSplit. Otherwise the
        // viewport is reset to the full surface first.
        if (ParamsManager.getInstance().getDisplay() == Display.DUAL) {
            mDisplayFilter.drawFrameSplit(mCurrentTextureId);
        } else {
            GLES20.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
            mDisplayFilter.drawFrame(mCurrentTextureId);
        }
    }


    /**
     * Only sets a flag. The capture happens during the next drawFrame on the render thread.
     */
    public void takePicture() {
        isTakePicture = true;
    }

    private void glTakePicture() {
        String picPath = ParamsManager.getInstance().getPicturePath();
        // The flag stays set while the picture path is empty, so the capture waits until a frame
        // arrives that has a path.
        if (isTakePicture && !TextUtils.isEmpty(picPath)) {
            isTakePicture = false;

            // A temporary DisplayFilter using the display texture coordinates redraws the current
            // texture at display size. TakePictureManager then saves it to picPath, and the filter
            // is released. The normal display pass runs afterwards in the same frame.
            DisplayFilter filter = new DisplayFilter();
            filter.onInputSizeChanged(mTextureWidth, mTextureHeight);
            filter.onDisplayChanged(mDisplayWidth, mDisplayHeight);
            filter.setTexCoordArray(ParamsManager.getInstance().getTextureCoordDisplay());

            GLES20.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
            filter.drawFrame(mCurrentTextureId);
            TakePictureManager.getInstance().saveFrame(picPath, mDisplayWidth, mDisplayHeight, true);
            filter.release();
        }
    }

    /**
     * Reads filter type, zoom and translation from ParamsManager and applies all of them to the
     * filter group.
     */
    public void updateRealtimeFilter() {
        if (mRealTimeFilter != null) {
            mRealTimeFilter.changeFilter(ParamsManager.getInstance().getFilterType());
            mRealTimeFilter.changeZoomScale(ParamsManager.getInstance().getZoom(), ParamsManager.getInstance().getZoomScale());
            mRealTimeFilter.changeTranslation(ParamsManager.getInstance().getTranslationX(), ParamsManager.getInstance().getTranslationY());
        }
    }

    public void updateDisplayCoord() {
        if (mDisplayFilter != null) {
            mDisplayFilter.setTexCoordArray(ParamsManager.getInstance().getTextureCoordDisplay());
            mDisplayFilter.setVertexArray(ParamsManager.getInstance().getVertexCoordDisplay());
        }
    }


    public int getCurrentTextureId() {
        return mCurrentTextureId;
    }


    public void release() {
        releaseFilters();
    }

    private void releaseFilters() {
        if (mBufferFilter != null) {
            mBufferFilter.release();
        }

        if (mRealTimeFilter != null) {
            mRealTimeFilter.release();
        }

        if (mDisplayFilter != null) {
            mDisplayFilter.release();
        }

        // Zero sizes make drawFrame return early and force onInputSizeChanged to rebuild after the
        // next init.
        mTextureId = null;

        mTextureWidth = 0;
        mTextureHeight = 0;
        mDisplayWidth = 0;
        mDisplayHeight = 0;
    }

}
