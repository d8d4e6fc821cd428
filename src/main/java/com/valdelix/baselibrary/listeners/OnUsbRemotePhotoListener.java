/*
 * Single callback that receives a byte buffer and a length as its result.
 */
package com.valdelix.baselibrary.listeners;

public interface OnUsbRemotePhotoListener {
    void onResult(byte[] buffer, int length);
}
