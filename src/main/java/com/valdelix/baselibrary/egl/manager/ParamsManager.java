/*
 * Holds one shared set of capture and render parameters, which callers reach through getInstance.
 * The filter, zoom and translation setters store the new values and then ask DrawerManager to
 * refresh its realtime filter. The coordinate setters store new arrays and then ask DrawerManager
 * or RecordManager to reload coordinates. isFrameChange reports whether the current filter or zoom
 * alters frames.
 */
package com.valdelix.baselibrary.egl.manager;

import android.opengl.EGLContext;

import com.valdelix.baselibrary.egl.drawer.DrawerManager;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.util.Display;
import com.valdelix.baselibrary.egl.util.TextureRotationUtils;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.listeners.GLTextureIdProvider;

/**
 * 视频、图像采集数据及采集参数管理类。
 */
public class ParamsManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ParamsManager mInstance;

    private EGLContext eglContext;
    private GLTextureIdProvider textureIdProvider;
    private Display display = Display.SINGLE;
    private FilterType filterType = FilterType.SOURCE;
    private Zoom zoom = Zoom.CENTER_VARIABLE;
    private float zoomScale = 1.0f;
    private float translationX;
    private float translationY;
    /**
     * The display and record pairs start out as the same default arrays. Replacing one pair leaves
     * the other alone, but writing into a default array changes both.
     */
    private float[] vertexCoordDisplay = TextureRotationUtils.CubeVertices;
    private float[] textureCoordDisplay = TextureRotationUtils.TextureVertices;
    private float[] vertexCoordRecord = TextureRotationUtils.CubeVertices;
    private float[] textureCoordRecord = TextureRotationUtils.TextureVertices;
    private String picturePath = null;
    private String videoPath = null;

    private ParamsManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ParamsManager getInstance() {
        if (mInstance == null)
            mInstance = new ParamsManager();
        return mInstance;
    }

    /**
     * @param display default SINGLE
     */
    public void setDisplay(Display display) {
        this.display = display;
    }

    /**
     * @param filterType default SOURCE
     */
    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
        // The field is assigned before the refresh, so getFilterType already returns the new value
        // during it.
        DrawerManager.getInstance().updateRealtimeFilter();
    }

    /**
     * @param zoom  default CENTER_VARIABLE
     * @param scale default 1.0f
     */
    public void setZoomScale(Zoom zoom, float scale) {
        this.zoom = zoom;
        this.zoomScale = scale;
        // Both zoom values are stored before a single refresh, so the drawer never sees a new mode
        // paired with an old scale.
        DrawerManager.getInstance().updateRealtimeFilter();
    }

    /**
     * @param translationX default 0.0f
     * @param translationY default 0.0f
     */
    public void setTranslation(float translationX, float translationY) {
        this.translationX = translationX;
        this.translationY = translationY;
        // Both offsets are stored before the one refresh call.
        DrawerManager.getInstance().updateRealtimeFilter();
    }

    /**
     * @param vertexCoordDisplay  default TextureRotationUtils.CubeVertices
     * @param textureCoordDisplay default TextureRotationUtils.TextureVertices
     */
    public void updateDisplayCoordRenderer(float[] vertexCoordDisplay, float[] textureCoordDisplay) {
        // The arrays are kept by reference, not copied, so later changes made by the caller show
        // through the getters.
        this.vertexCoordDisplay = vertexCoordDisplay;
        this.textureCoordDisplay = textureCoordDisplay;
        DrawerManager.getInstance().updateDisplayCoord();
    }

    /**
     * @param vertexCoordRecord  default TextureRotationUtils.CubeVertices
     * @param textureCoordRecord default TextureRotationUtils.TextureVertices
     */
    public void updateDisplayCoordRecord(float[] vertexCoordRecord, float[] textureCoordRecord) {
        this.vertexCoordRecord = vertexCoordRecord;
        this.textureCoordRecord = textureCoordRecord;
        // Only RecordManager is told to reload here; the on-screen path keeps its own display
        // coordinates.
        RecordManager.getInstance().updateDisplayCoord();
    }


    /**
     * Stored as given, and stays null until set.
     */
    public void setPicturePath(String path) {
        this.picturePath = path;
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    /**
     * Not checked here; getEglContext returns whatever was last set, or null.
     */
    public void setEglContext(EGLContext context) {
        this.eglContext = context;
    }

    public GLTextureIdProvider getTextureIdProvider() {
        return textureIdProvider;
    }

    public void setTextureIdProvider(GLTextureIdProvider textureIdProvider) {
        this.textureIdProvider = textureIdProvider;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public Display getDisplay() {
        return display;
    }

    public Zoom getZoom() {
        return zoom;
    }

    public float getZoomScale() {
        return zoomScale;
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public float[] getVertexCoordDisplay() {
        return vertexCoordDisplay;
    }

    public float[] getTextureCoordDisplay() {
        return textureCoordDisplay;
    }

    public float[] getVertexCoordRecord() {
        return vertexCoordRecord;
    }

    public float[] getTextureCoordRecord() {
        return textureCoordRecord;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public EGLContext getEglContext() {
        return eglContext;
    }

    /**
     * Translation and display mode are not considered. For example, SOURCE with scale 1.5f gives
     * true, and NONE with scale 1.0f gives false.
     */
    public boolean isFrameChange() {
        if (getFilterType() != FilterType.SOURCE && getFilterType() != FilterType.NONE) {
            return true;
        }
        // Exact float comparison, so a scale of 1.0001f already counts as a change.
        return getZoomScale() != 1.0f;
    }
}
