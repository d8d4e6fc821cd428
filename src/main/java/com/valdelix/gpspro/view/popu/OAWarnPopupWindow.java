/*
 * Shows a warning image in a popup near the top center of the screen, and ties the looping warning
 * sound to it: showing starts the sound and any dismiss stops it.
 */
package com.valdelix.gpspro.view.popu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valdelix.gpspro.R;
import com.valdelix.baselibrary.utils.SoundPoolUtil;

/**
 * Obstacle warning banner at the top of the screen, with the warning sound repeated while shown.
 */
public class OAWarnPopupWindow extends PopupWindow {

    public OAWarnPopupWindow(Activity activity) {
        super(View.inflate(activity, R.layout.popu_oa_warn, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ImageView) getContentView().findViewById(R.id.iv_oa_warn)).setImageResource(R.drawable.ic_warning);
    }

    public void show(View parent) {
        // Converts 60 dp to pixels with the screen density, so at density 3.0 the popup sits 180
        // px below the top edge.
        showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) (60 * parent.getResources().getDisplayMetrics().density));
        SoundPoolUtil.startPlayOAWarning();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stopping the sound here, not in callers, means any path that calls dismiss also ends the
        // sound.
        SoundPoolUtil.stopPlayOAWarning();
    }
}
