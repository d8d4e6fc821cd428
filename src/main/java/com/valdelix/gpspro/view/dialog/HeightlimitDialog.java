/*
 * Wraps an AlertDialog that shows a custom height-limit layout with a message and confirm and
 * cancel buttons. The layout is inflated in the constructor, so the message and click handlers can
 * be set before show(). show() then puts the layout into the dialog's window and stretches that
 * window to the display's full real size. The buttons close the dialog only if the caller's
 * listeners call dismiss().
 */
package com.valdelix.gpspro.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valdelix.gpspro.R;

import java.lang.reflect.Method;

public class HeightlimitDialog {
    private Context context;
    private Dialog dialog;
    private View contentView;
    private Button confirmBtn;
    private Button cancelBtn;
    private TextView tvMessage;

    public HeightlimitDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        // Requested before any content is added, which window features require.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_height_limit, null);
        cancelBtn = (Button) contentView.findViewById(R.id.cancel_btn);
        confirmBtn = (Button) contentView.findViewById(R.id.confirm_btn);
        tvMessage = contentView.findViewById(R.id.tv_message);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setConfirmClick(View.OnClickListener onClickListener){
        confirmBtn.setOnClickListener(onClickListener);
    }

    public void setCancelClick(View.OnClickListener onClickListener){
        cancelBtn.setOnClickListener(onClickListener);
    }

    public void show() {
        // The content is set after show() so the custom layout replaces the content the
        // AlertDialog installs when it is created.
        dialog.show();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        window.setContentView(contentView);
        // Dropping the background and the decor padding lets the layout's own background reach the
        // window edges.
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (Build.VERSION.SDK_INT < 17) {
            Display display = window.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            try {
                @SuppressWarnings("rawtypes")
                Class c = Class.forName("Android.view.Display");
                @SuppressWarnings("unchecked")
                Method method = c.getMethod("getRealMetrics",
                        DisplayMetrics.class);
                method.invoke(display, dm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
        } else if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getRealMetrics(dm);
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
        }
        dialog.getWindow().setAttributes(layoutParams);
    }


    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
