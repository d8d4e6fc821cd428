/*
 * Two calls bracket a lens switch; neither carries data.
 */
package com.valdelix.baselibrary.listeners;

/**
 * Start and end of a camera (lens) switch.
 */
public interface OnSwitchCameraListener {
    void onStart();

    void onEnd();
}
