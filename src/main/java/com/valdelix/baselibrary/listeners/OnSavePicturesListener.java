/*
 * There is no failure callback, so a failed save reports nothing through this listener.
 */
package com.valdelix.baselibrary.listeners;

import android.graphics.Bitmap;

/**
 * Drives the snapshot animation: the captured frame, save progress (0..100) and completion.
 */
public interface OnSavePicturesListener {
    void onStartAnim(Bitmap bitmap);

    void onProgress(int progress);

    void onComplete();
}
