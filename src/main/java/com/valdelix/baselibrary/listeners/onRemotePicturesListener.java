/*
 * onSuccess delivers the fetched photo bytes and onScreenshots the fallback bitmap; both also
 * carry a save path.
 */
package com.valdelix.baselibrary.listeners;

import android.graphics.Bitmap;

/**
 * Progress of fetching the device's original photo, with the local screenshot as fallback.
 */
public interface onRemotePicturesListener {
    void onStart(Bitmap screenshots);

    void onProgress(int progress);

    void onSuccess(byte[] picBytes, String savePath);

    void onScreenshots(Bitmap screenshots, String savePath);
}
