/*
 * One callback for each direction of the switch; neither carries data.
 */
package com.valdelix.baselibrary.listeners;

/**
 * Called when the split-screen VR display is turned on or off.
 */
public interface OnSwitchVRModeListener {
    void onOpen();

    void onClose();
}
