/*
 * Turns a captured frame into a saved JPEG. saveFrame reads the current GL framebuffer into a
 * bitmap and hands it to the RemoteImageManager singleton with a target path and the internal
 * listener, then reports the capture on the main thread. Results that arrive on that listener go
 * one of two ways. onSuccess decodes returned image bytes and can render and resize them, while
 * onScreenshots works on the given bitmap. Both paths add the watermark, write a quality-100 JPEG,
 * can add EXIF make and model, and refresh the media database. The setters hold state that is read
 * when those callbacks run, so set them before a result arrives.
 */
package com.valdelix.baselibrary.connect.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.PicturePixelHelper;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnSavePicturesListener;
import com.valdelix.baselibrary.listeners.onRemotePicturesListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.baselibrary.model.Watermark;
import com.valdelix.baselibrary.utils.BitmapUtils;
import com.valdelix.baselibrary.utils.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Process-wide singleton: every caller of getInstance shares the same configuration fields.
 */
public class TakePictureManager {

    private static TakePictureManager mInstance;

    private TakePictureManager(){}

    /**
     * Creates the instance on first call and returns that same object on every later call.
     */
    public static TakePictureManager getInstance() {
        if (mInstance == null) {
            mInstance = new TakePictureManager();
        }
        return mInstance;
    }

    /** Whether remote images are resized to the picture pixel size. */
    private boolean isRemoteImageResize = false;
    /**
     * Read only in onSuccess; onScreenshots resizes whatever this flag says.
     */
    public void setRemoteImageResize(boolean remoteImageResize) {
        isRemoteImageResize = remoteImageResize;
    }


    /** Whether remote images are rendered with filter, zoom and translation. */
    private boolean isRemoteImageRenderer = false;
    /**
     * Read only in onSuccess, where it enables RemoteImageHelper.drawRemoteImage with the current
     * filter, zoom and translation.
     */
    public void setRemoteImageRenderer(boolean remoteImageRenderer) {
        isRemoteImageRenderer = remoteImageRenderer;
    }


    /** watermark. */
    private Watermark mWatermark;
    /**
     * Passed as is to BitmapUtils.getWatermarkBitmap in both save paths; the field starts null.
     */
    public void setWatermark(Watermark watermark) {
        this.mWatermark = watermark;
    }

    /** filterType. */
    private FilterType mFilterType = FilterType.SOURCE;
    public void setFilterType(FilterType mFilterType) {
        this.mFilterType = mFilterType;
    }

    /** zoomScale. */
    private Zoom mZoom = Zoom.CENTER_VARIABLE;
    /**
     * Until setZoomScale is called, remote rendering uses CENTER_VARIABLE at scale 1.0 with the
     * SOURCE filter.
     */
    private float mZoomScale = 1.0F;
    public void setZoomScale(Zoom zoom, float scale) {
        this.mZoom = zoom;
        this.mZoomScale = scale;
    }


    /**
     * Offsets handed to drawRemoteImage; both start at 0 and matter only when remote rendering is
     * on.
     */
    private float translationX, translationY;
    public void setTranslation(float x, float y){
        translationX = x;
        translationY = y;
    }


    /**
     * Gets start, progress and completion events, each posted to the main looper; while null,
     * those events are dropped.
     */
    private OnSavePicturesListener mOnSavePicturesListener;
    public void setOnSavePicturesListener(OnSavePicturesListener onSavePicturesListener) {
        this.mOnSavePicturesListener = onSavePicturesListener;
    }


    /**
     * Notified once per saveFrame, right after the save is started rather than after the file is
     * written.
     */
    private OnPhotographListener mOnPhotographListener;
    public void setOnPhotographListener(OnPhotographListener onPhotographListener) {
        this.mOnPhotographListener = onPhotographListener;
    }


    /** Reads the current GL frame and saves it as a picture.
     * @param savePath target file path
     */
    public void saveFrame(String savePath, int w, int h, boolean isTransformBmp) {

        // Four bytes per RGBA pixel, so 1920x1080 needs 8,294,400 bytes; glReadPixels must run on
        // a thread with a current GL context.
        ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        GlUtils.checkGlError("glReadPixels");
        // Moves the position back to 0 so copyPixelsFromBuffer starts at the first pixel.
        buf.rewind();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buf);

        // GL rows start at the bottom of the frame; when asked, the bitmap is rotated 180 degrees
        // and then passed through getFlipBitmap to reorient it.
        if(isTransformBmp){
            bmp = BitmapUtils.getRotatedBitmap(bmp, 180);
            bmp = BitmapUtils.getFlipBitmap(bmp);
        }

        savePicture(bmp, savePath);
    }



    private void savePicture(Bitmap screenshots, String savePath){

        // The order is init, then configure, then start; start comes last so this request's path,
        // bitmap and listener are in place first.
        RemoteImageManager.getInstance().init();
        RemoteImageManager.getInstance().setSavePath(savePath);
        RemoteImageManager.getInstance().setScreenshotsBitmap(screenshots);
        RemoteImageManager.getInstance().setOnRemotePicturesListener(onRemotePicturesListener);
        RemoteImageManager.getInstance().start();

        // Posted so listener code runs on the UI thread; it fires whatever the later save outcome
        // is.
        if (mOnPhotographListener!=null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mOnPhotographListener.onSuccess();
                }
            });
        }
    }



    /**
     * Bridges manager events to the public listener. Each public callback is posted to the main
     * looper, but the decoding and file writing run on whatever thread calls these methods.
     */
    private final onRemotePicturesListener onRemotePicturesListener = new onRemotePicturesListener() {
        @Override
        public void onStart(Bitmap screenshots) {
            if (mOnSavePicturesListener!=null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mOnSavePicturesListener.onStartAnim(screenshots);
                    }
                });
            }
        }

        @Override
        public void onProgress(int progress) {
            if (mOnSavePicturesListener!=null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mOnSavePicturesListener.onProgress(progress);
                    }
                });
            }
        }

        @Override
        public void onSuccess(byte[] pic_Bytes, String savePath) {

            // decodeByteArray returns null for undecodable bytes; then nothing is saved and only
            // completion is reported. A null pic_Bytes fails here.
            Bitmap originalBitmap = BitmapFactory.decodeByteArray(pic_Bytes, 0, pic_Bytes.length);
            if (originalBitmap == null) {
                if (mOnSavePicturesListener!=null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mOnSavePicturesListener.onComplete();
                        }
                    });
                }
                return;
            }
            LogManager.getInstance().addLog("拍照原图分辨率:" + originalBitmap.getWidth() + "x" + originalBitmap.getHeight());

            // Rendering comes before resizing, so filter, zoom and translation act on the full
            // decoded resolution.
            if (isRemoteImageRenderer) {
                originalBitmap = RemoteImageHelper.drawRemoteImage(originalBitmap, mFilterType, mZoom, mZoomScale, translationX, translationY);
            }

            Bitmap s_bmp = originalBitmap;

            // resize bitmap.
            if(isRemoteImageResize){
                s_bmp = BitmapUtils.resize(s_bmp, PicturePixelHelper.PIXEL_WIDTH, PicturePixelHelper.PIXEL_HEIGHT);
            }

            // An IOException from opening or writing the file is only printed; the database
            // refresh and onComplete below still run.
            try {
                // add watermark to bitmap.
                s_bmp = BitmapUtils.getWatermarkBitmap(s_bmp, mWatermark);

                // bmp to jpg.
                FileOutputStream fos = new FileOutputStream(savePath);
                // Quality 100 is the highest JPEG setting.
                s_bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                // Recycled right after compressing, so s_bmp must not be used past this point.
                s_bmp.recycle();

                // EXIF goes in after the stream is closed, and only when make or model is
                // non-empty.
                if (!TextUtils.isEmpty(ConfigureInfo.EXIF_MAKE) || !TextUtils.isEmpty(ConfigureInfo.EXIF_MODEL)) {
                    FileUtils.writeExif(savePath, ConfigureInfo.EXIF_MAKE, ConfigureInfo.EXIF_MODEL);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs even when the write above threw.
            FileUtils.refreshDatabase(savePath);

            if (mOnSavePicturesListener!=null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mOnSavePicturesListener.onComplete();
                    }
                });
            }
        }

        @Override
        public void onScreenshots(Bitmap screenshots, String savePath) {
            // Unlike onSuccess, a screenshot always gets resized to the picture pixel size and
            // never goes through the renderer.
            Bitmap s_bmp = screenshots;

            // resize bitmap.
            s_bmp = BitmapUtils.resize(s_bmp, PicturePixelHelper.PIXEL_WIDTH, PicturePixelHelper.PIXEL_HEIGHT);

            try {
                // add watermark to bitmap.
                s_bmp = BitmapUtils.getWatermarkBitmap(s_bmp, mWatermark);
                // In both portrait modes the image is turned 90 degrees after watermarking, so the
                // watermark is placed on the unrotated image.
                if(PlayInfo.screenOrientation == ScreenOrientation.PORTRAIT_CORP || PlayInfo.screenOrientation == ScreenOrientation.PORTRAIT_FULL){
                    s_bmp = BitmapUtils.getRotatedBitmap(s_bmp, 90);
                }

                // bmp to jpg.
                FileOutputStream fos = new FileOutputStream(savePath);
                s_bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                s_bmp.recycle();

                if (!TextUtils.isEmpty(ConfigureInfo.EXIF_MAKE) || !TextUtils.isEmpty(ConfigureInfo.EXIF_MODEL))
                    FileUtils.writeExif(savePath, ConfigureInfo.EXIF_MAKE, ConfigureInfo.EXIF_MODEL);

            } catch (IOException e) {
                e.printStackTrace();
            }

            FileUtils.refreshDatabase(savePath);

            // Progress 100 and onComplete share one posted runnable, so listeners see them in that
            // order.
            if (mOnSavePicturesListener!=null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mOnSavePicturesListener.onProgress(100);
                        mOnSavePicturesListener.onComplete();
                    }
                });
            }
        }
    };
}
