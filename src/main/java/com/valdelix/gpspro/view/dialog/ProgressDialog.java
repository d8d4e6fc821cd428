/*
 * Shows a centered popup with a message, sized to at most 230 by 150 dp. The message is kept in a
 * field, so setMessage works both before the views exist, when onCreate applies it, and
 * afterwards, when it updates the text view directly.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.baselibrary.utils.ScreenUtils;

/**
 * Center popup with a message, set before or while it shows.
 */
public class ProgressDialog extends CenterPopupView {

    private TextView tvMessage;
    private String mMessage;

    public ProgressDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.dp2px(getContext(), 230);
    }

    @Override
    protected int getMaxHeight() {
        return ScreenUtils.dp2px(getContext(), 150);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvMessage = findViewById(R.id.progress_message);
        // Applies a message stored by an earlier setMessage call. If none was set, mMessage is
        // still null here.
        tvMessage.setText(mMessage);
    }

    public void setMessage(String message){
        this.mMessage = message;
        // tvMessage stays null until onCreate runs, so before that the message is only stored.
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_progress_layout;
    }
}
