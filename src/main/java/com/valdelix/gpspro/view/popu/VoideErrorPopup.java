/*
 * Offers a choice of a lower recording resolution in a centered popup and passes the result to
 * listeners set by the caller. Neither button calls dismiss in this code, so the popup passed to
 * each listener is how the caller closes it. Listeners can be set before or after the popup is
 * built, because the click handlers read the fields at click time.
 */
package com.valdelix.gpspro.view.popu;

import android.content.Context;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.gpspro.R;

/**
 * The phone can't record 4K: offers a lower recording resolution (2.7K, 1080P, 720P).
 */
public class VoideErrorPopup extends CenterPopupView {

    public interface OnCancelListener {
        void OnCancel(CenterPopupView popupView);
    }

    public interface OnConfirmListener {
        void OnConfirm(CenterPopupView popupView, MediaPixel pixel);
    }

    private OnCancelListener cancelListener;
    private OnConfirmListener confirmListener;

    public VoideErrorPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popu_video_error;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_message)).setText(R.string.mobile_not_4k);
        RadioGroup group = findViewById(R.id.rg_pixel);
        Button cancel = findViewById(R.id.btn_cancel);
        Button confirm = findViewById(R.id.btn_confirm);
        cancel.setText(R.string.cancel);
        confirm.setText(R.string.confirm);
        cancel.setOnClickListener(v -> {
            // With no cancel listener set, the cancel button does nothing, and the popup stays
            // open.
            if (cancelListener != null) cancelListener.OnCancel(this);
        });
        confirm.setOnClickListener(v -> {
            int id = group.getCheckedRadioButtonId();
            // Maps the checked radio button to a resolution: rb_27k gives P_27K, rb_720 gives
            // P_720, and any other id gives P_1080, including -1 when nothing is checked.
            MediaPixel pixel = id == R.id.rb_27k ? MediaPixel.P_27K : id == R.id.rb_720 ? MediaPixel.P_720 : MediaPixel.P_1080;
            if (confirmListener != null) confirmListener.OnConfirm(this, pixel);
        });
    }

    /**
     * Replaces any earlier listener; null turns the button into a no-op.
     */
    public void setCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }
}
