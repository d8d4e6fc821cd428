/*
 * Serves as the single entry point that owns one RemoteImageThread and passes settings and USB
 * data to it. init() must come first; until then every method does nothing, and start only logs.
 * The usual order is init, then the save path, screenshot and listener setters, then start.
 */
package com.valdelix.baselibrary.connect.image;

import android.graphics.Bitmap;

import com.valdelix.baselibrary.listeners.onRemotePicturesListener;
import com.valdelix.baselibrary.utils.LogUtils;

public class RemoteImageManager {

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static RemoteImageManager getInstance() {
        if (mInstance == null) {
            mInstance = new RemoteImageManager();
        }
        return mInstance;
    }

    private static RemoteImageManager mInstance = null;

    private RemoteImageThread mImageThread;
    private RemoteImageManager() {
    }


    /**
     * Each call replaces the thread object, dropping any path, bitmap, listener or partly
     * assembled image set earlier.
     */
    public void init() {
        mImageThread=new RemoteImageThread();
    }

    public void start(){
        if(mImageThread==null){
            LogUtils.d("未初始化");
            return;
        }
        mImageThread.start();
    }

    public void setSavePath(String path){
        if(mImageThread==null){
            return;
        }
        mImageThread.setSavePath(path);
    }

    public void setScreenshotsBitmap(Bitmap bitmap){
        if(mImageThread==null){
            return;
        }
        mImageThread.setScreenshotsBitmap(bitmap);
    }

    public void setOnRemotePicturesListener(onRemotePicturesListener onRemotePicturesListener){
        if(mImageThread==null){
           return;
        }
        mImageThread.setOnRemotePicturesListener(onRemotePicturesListener);
    }

    /**
     * usb读取原图
     * @param readBuffer
     */
    public void readUsbRemoteImage(byte[] readBuffer) {
        if(mImageThread==null){
            return;
        }
        mImageThread.readUsbRemoteImage(readBuffer);
    }
}
