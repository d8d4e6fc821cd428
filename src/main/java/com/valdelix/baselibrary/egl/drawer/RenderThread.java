/*
 * Runs on a HandlerThread that owns the EGL core and window surface and receives its calls through
 * RenderHandler. surfaceCreated builds the EGL state, the frame pool and the queue. setFrameBuffer
 * copies each incoming YUV frame into a pooled FrameData, queues it, counts it in mFrameNum and
 * posts one MSG_FRAME. drawFrame renders each queued frame through RenderManager, swaps buffers,
 * returns the FrameData to the pool and passes the texture to VideoManager and any
 * GLTextureIdProvider. surfaceDestroyed tears all of this down, and frames arriving while not
 * previewing are ignored.
 */
package com.valdelix.baselibrary.egl.drawer;

import android.os.HandlerThread;
import android.view.SurfaceHolder;

import com.valdelix.baselibrary.egl.gles.EglCore;
import com.valdelix.baselibrary.egl.gles.WindowSurface;
import com.valdelix.baselibrary.egl.manager.ParamsManager;
import com.valdelix.baselibrary.egl.manager.RecordManager;
import com.valdelix.baselibrary.egl.manager.VideoManager;
import com.valdelix.baselibrary.listeners.GLTextureIdProvider;

import java.util.concurrent.ConcurrentLinkedQueue;

public class RenderThread extends HandlerThread {

    /**
     * Used to post MSG_FRAME to this thread's own queue. It is set by DrawerManager right after
     * the handler is built.
     */
    private RenderHandler mRenderHandler;

    private int mFrameWidth;
    private int mFrameHeight;

    /**
     * Gates frame intake. Set true by surfaceChanged and startPreview, and false by stopPreview
     * and surfaceDestroyed.
     */
    private boolean isPreviewing = false;
    /**
     * Count of queued frames not yet drawn. Incremented per accepted frame and decremented after
     * each draw.
     */
    private int mFrameNum = 0;


    //绘图 显示 surface
    private WindowSurface mDisplaySurface;
    private EglCore mEglCore;

    //帧数据缓冲池
    private FrameDataPool mFrameDataPool = null;

    /**
     * Frames waiting to be drawn, in arrival order.
     */
    private ConcurrentLinkedQueue<FrameData> mFrameQueue = null;


    public RenderThread(String name) {
        super(name);
    }

    public void setRenderHandler(RenderHandler handler) {
        this.mRenderHandler = handler;
    }

    /**
     * The surface is made current before RenderManager.init because init creates GL textures and
     * filters in that context. The context is then published to ParamsManager for other users.
     */
    void surfaceCreated(SurfaceHolder holder) {

        mFrameDataPool = new FrameDataPool();

        mFrameQueue = new ConcurrentLinkedQueue<>();

        mEglCore = new EglCore(null, 1);


        mDisplaySurface = new WindowSurface(mEglCore, holder.getSurface(), false);

        mDisplaySurface.makeCurrent();

        RenderManager.getInstance().init();
        ParamsManager.getInstance().setEglContext(mEglCore.getEGLContext());
    }

    /**
     * Previewing is switched on only after the display size is applied, so the pool and queue
     * created in surfaceCreated exist before frames are accepted.
     */
    void surfaceChanged(int width, int height) {
        RenderManager.getInstance().onSurfaceChanged(width, height);
        isPreviewing = true;
    }

    /**
     * Previewing is cleared first so later setFrameBuffer calls return before touching the nulled
     * pool and queue.
     */
    void surfaceDestroyed() {
        isPreviewing = false;
        if (mDisplaySurface != null) {
            mDisplaySurface.release();
            mDisplaySurface = null;
        }

        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }

        if (mFrameDataPool != null) {
            mFrameDataPool.clear();
            mFrameDataPool = null;
        }

        if (mFrameQueue != null) {
            mFrameQueue.clear();
            mFrameQueue = null;
        }


        RenderManager.getInstance().release();
    }

    void startPreview() {
        isPreviewing = true;
    }

    void stopPreview() {
        isPreviewing = false;
    }


    /**
     * Drains every counted frame in one message. For example, three frames queued before MSG_FRAME
     * runs give mFrameNum 3, and all three are drawn in this call.
     */
    void drawFrame() {
        FrameData frameData;
        while (mFrameNum != 0) {
            frameData = mFrameQueue.poll();
            if (frameData != null)
                draw(frameData);
        }
    }

    private void draw(FrameData frameData) {
        // Makes the surface current again before any GL call, so the drawing goes to this window
        // surface.
        mDisplaySurface.makeCurrent();
        //更新输入分辨率，尺寸未变时不会重新创建framebuffer
        RenderManager.getInstance().onInputSizeChanged(mFrameWidth, mFrameHeight);
        RenderManager.getInstance().drawFrame(
                frameData.getYBuffer(),
                frameData.getUBuffer(),
                frameData.getVBuffer());


        //交换显示
        mDisplaySurface.swapBuffers();

        //更新数据完成
        mFrameNum--;
        //将缓冲池对象回收
        mFrameDataPool.reset(frameData);


        //录制视频
        int textureId = RenderManager.getInstance().getCurrentTextureId();
        // Recording and the external callback receive the final processed texture at input
        // resolution, not at display size.
        VideoManager.getInstance().setRecordSize(mFrameWidth, mFrameHeight);
        VideoManager.getInstance().drawRecordTextureId(textureId);

        //向外部提供纹理id
        GLTextureIdProvider idProvider = ParamsManager.getInstance().getTextureIdProvider();
        if (idProvider != null) {
            idProvider.onTextureId(mEglCore.getEGLContext(), mFrameWidth, mFrameHeight, textureId);
        }
    }

    void takePicture() {
        RenderManager.getInstance().takePicture();
    }

    void startRecording() {
        RecordManager.getInstance().startRecording(mEglCore.getEGLContext());
    }


    /**
     * mFrameDataPool exists only between surfaceCreated and surfaceDestroyed, and the isPreviewing
     * check keeps this method inside that window.
     */
    public void setFrameBuffer(byte[] data, int width, int height) {
        if (!isPreviewing)
            return;

        //分辨率变化时清空缓冲池
        if (mFrameWidth != width || mFrameHeight != height) {
            mFrameDataPool.clear();
        }

        // Saved here and read by draw for the input size, for recording and for the callback.
        mFrameWidth = width;
        mFrameHeight = height;

        FrameData frameData = mFrameDataPool.acquire(data, width, height);
        mFrameQueue.offer(frameData);

        updateNewFrame();
    }

    /**
     * Removing any pending MSG_FRAME before posting at the front keeps at most one draw request
     * queued. That request runs ahead of other waiting messages.
     */
    private void updateNewFrame() {
        if (isPreviewing) {
            mFrameNum++;
            if (mRenderHandler != null) {
                mRenderHandler.removeMessages(RenderHandler.MSG_FRAME);
                mRenderHandler.sendMessageAtFrontOfQueue(mRenderHandler.obtainMessage(RenderHandler.MSG_FRAME));
            }
        }
    }


    public void updateRealtimeFilter() {
        RenderManager.getInstance().updateRealtimeFilter();
    }

    public void updateDisplayCoord() {
        RenderManager.getInstance().updateDisplayCoord();
    }
}
