/*
 * Two calls bracket a mirror switch; neither passes a result.
 */
package com.valdelix.baselibrary.listeners;

/**
 * Start and end of a mirror (rev) switch.
 */
public interface OnRevListener {
    void onStart();

    void onEnd();
}
