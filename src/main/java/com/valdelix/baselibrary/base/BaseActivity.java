/*
 * Shared activity base with window setup helpers (fullscreen, hidden status bar), a launcher
 * taking an activity class, short toasts, and one lazily created dialog that the show and dismiss
 * calls all reuse.
 */
package com.valdelix.baselibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.widgets.CustomDialog;

public class BaseActivity extends AppCompatActivity {


    private CustomDialog customDialog;


    /**
     * Call this before any content view is set, because requestWindowFeature is only accepted
     * before the window decor is installed; it also keeps the screen awake while this window is
     * showing.
     */
    public void setFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Returns quietly when no window is attached; on API 28 and later it also lets content draw
     * into the short-edge display cutout.
     */
    public void hideStatusBar() {
        Window window = getWindow();
        if (window == null) return;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (Build.VERSION.SDK_INT >= 28) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(attributes);
    }


    public void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }


    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String s) {
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }


    /**
     * Both overloads share one dialog made on first use; autoClose drives both back-key and
     * touch-outside cancelling, so false keeps the dialog up until dismissCheckDialog is called.
     */
    public void showCheckDialog(boolean autoClose) {
        if (customDialog == null) {
            customDialog = new CustomDialog(getContext());
        }
        customDialog.setMessage(R.string.check_device);
        customDialog.setCanceledOnTouchOutside(autoClose);
        customDialog.setCancelable(autoClose);
        customDialog.show();
    }


    public void showCheckDialog(boolean autoclose, String msg) {
        if (customDialog == null) {
            customDialog = new CustomDialog(getContext());
        }
        customDialog.setMessage(msg);
        customDialog.setCanceledOnTouchOutside(autoclose);
        customDialog.setCancelable(autoclose);
        customDialog.show();
    }


    /**
     * Does nothing when no dialog has been shown yet.
     */
    public void dismissCheckDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }


    /**
     * Returns the activity itself, so helpers can pass it wherever a Context is needed.
     */
    public Context getContext() {
        return this;
    }
}
