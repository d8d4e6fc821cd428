/*
 * Fed every MotionEvent of a view, it computes the average position and spread of the fingers
 * still down and compares them with the values stored from the previous event. Only ACTION_MOVE
 * produces callbacks. Down and up events just reset the baseline, so a finger joining or leaving
 * causes no jump. The listener reads the results through the getters during its callback.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports finger moves and two-finger pinches. Each report carries the change since the previous
 * event: getMoveX/getMoveY the shift of the fingers' centre in pixels, getScale the ratio of the
 * new finger spread to the old one.
 */
public class MultiTouchGestureDetector {

    /**
     * Override the callbacks of interest; both do nothing by default.
     */
    public static class SimpleOnMultiTouchGestureListener {
        public void onScale(MultiTouchGestureDetector detector) {
        }

        public void onMove(MultiTouchGestureDetector detector) {
        }
    }

    private final SimpleOnMultiTouchGestureListener listener;
    private float lastFocusX, lastFocusY, lastSpan;
    /**
     * scale keeps its last ratio between pinches, so reading it outside onScale returns a stale
     * value.
     */
    private float scale = 1f, moveX, moveY;

    public MultiTouchGestureDetector(Context context, SimpleOnMultiTouchGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The pointer lifting on ACTION_POINTER_UP no longer counts.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float sumX = 0, sumY = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        if (count == 0) {
            return true;
        }
        float focusX = sumX / count, focusY = sumY / count;
        float span = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                span += (float) Math.hypot(event.getX(i) - focusX, event.getY(i) - focusY);
            }
        }
        // The mean distance from the centre is doubled into a diameter: two fingers 200 px apart
        // each lie 100 px from the centre, so span is 200.
        span = span / count * 2;
        if (action == MotionEvent.ACTION_MOVE) {
            moveX = focusX - lastFocusX;
            moveY = focusY - lastFocusY;
            // A move event that leaves the centre still reports nothing.
            if (moveX != 0 || moveY != 0) {
                listener.onMove(this);
            }
            // A ratio needs at least two fingers and a known earlier spread; going from 200 px to
            // 250 px gives a scale of 1.25.
            if (count > 1 && lastSpan > 0 && span != lastSpan) {
                scale = span / lastSpan;
                listener.onScale(this);
            }
        }
        // A finger going down or up moves the centre and spread; start measuring afresh.
        lastFocusX = focusX;
        lastFocusY = focusY;
        // 0 marks that there is no usable spread, which the lastSpan > 0 check above relies on.
        lastSpan = count > 1 ? span : 0;
        return true;
    }

    public float getScale() {
        return scale;
    }

    public float getMoveX() {
        return moveX;
    }

    public float getMoveY() {
        return moveY;
    }
}
