/*
 * Subclasses must supply onStart and onStop; onError has a logging default and may be left alone.
 */
package com.valdelix.baselibrary.listeners;

import com.valdelix.baselibrary.utils.LogUtils;

/**
 * Start, stop and error of a recording; onError only logs unless overridden.
 */
public abstract class OnRecordListener {
    public abstract void onStart();

    public abstract void onStop();

    public void onError(Throwable e) {
        LogUtils.e("record error", e);
    }
}
