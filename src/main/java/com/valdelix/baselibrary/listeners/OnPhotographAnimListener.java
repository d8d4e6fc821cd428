/*
 * Two callbacks that mark the start and the end of photographing.
 */
package com.valdelix.baselibrary.listeners;

public interface OnPhotographAnimListener {
    void onPhotoStart();
    void onPhotoEnd();
}
