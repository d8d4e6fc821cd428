/*
 * Passes a single MotionEvent on to the implementer for touch handling.
 */
package com.valdelix.baselibrary.listeners;

import android.view.MotionEvent;

public interface OnRockerTouchListener {
    void onTouchEvent (MotionEvent motionEvent);
}
