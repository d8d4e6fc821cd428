/*
 * A single no-argument callback, with no photo data and no failure path.
 */
package com.valdelix.baselibrary.listeners;

/**
 * Called when a photo is taken.
 */
public interface OnPhotographListener {
    void onSuccess();
}
