/*
 * Shows a centered message popup with cancel and confirm buttons, or confirm alone after
 * setOnlyConfirm(true). In onCreate, ButterKnife binds its views through TFPopu_ViewBinding into
 * the popup container, and the message and button mode are applied there, so the setters must be
 * called before showing. Clicks go to the listeners, which receive the popup itself; neither
 * button dismisses it on its own.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.baselibrary.utils.ScreenUtils;

public class TFPopu extends CenterPopupView {

    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.btn_layout)
    LinearLayout btnLayout;

    private String message;
    private OnConfirmListener mConfirmListener;
    private OnCancelListener mCancelListener;
    private boolean isOnlyConfirm = false;

    public TFPopu(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        // Integer division runs first, so the limit is one and a half times the screen size; for
        // example, a 1080 px width gives 540 * 3 = 1620 px.
        return ScreenUtils.getPxWidth(getContext()) / 2 * 3;
    }

    @Override
    protected int getMaxHeight() {
        return ScreenUtils.getPxHeight(getContext()) / 2 * 3;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding against centerPopupContainer, which holds the inflated layout, fills the
        // @BindView fields and wires onClick.
        ButterKnife.bind(this, centerPopupContainer);
        // An empty or unset message leaves the layout's own text.
        if (!TextUtils.isEmpty(message))
            tvMessage.setText(message);
        if (isOnlyConfirm){
            // Hiding the divider along with the cancel button leaves confirm as the only visible
            // button.
            line.setVisibility(GONE);
            btnCancel.setVisibility(GONE);
        }
    }

    public void setOnlyConfirm(boolean onlyConfirm) {
        isOnlyConfirm = onlyConfirm;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        mCancelListener = cancelListener;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // With no listener the click does nothing and the popup stays open.
                if (mCancelListener == null)
                    return;
                mCancelListener.OnCancel(this);
                break;
            case R.id.btn_confirm:
                if (mConfirmListener == null)
                    return;
                mConfirmListener.OnConfirm(this);
                break;
        }
    }

    public interface OnConfirmListener {
        void OnConfirm(CenterPopupView popup);
    }

    public interface OnCancelListener {
        void OnCancel(CenterPopupView popup);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_tf;
    }
}
