/*
 * Modal dialog with a text field and cancel and confirm buttons, which hands the entered text to
 * an OnInputListener. The layout is inflated in onCreate, so the views exist only once the dialog
 * is first shown. A text watcher keeps confirm enabled only while the field has text, and confirm
 * passes the text on and then dismisses.
 */
package com.valdelix.baselibrary.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valdelix.baselibrary.R;

/**
 * 描述：密码输入框
 */
public class PasswordDialog extends Dialog {

    /**
     * Kept for inflating the layout in onCreate.
     */
    private Context context;

    private View contentView;
    private EditText contentEt;
    private Button cancelBtn;
    private Button confirmBtn;

    private OnInputListener onInputListener;

    public PasswordDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_password, null);
        setContentView(contentView);
        // The dialog is not cancelable, so back and outside touches do not close it; only the
        // buttons do.
        setCancelable(false);
        contentEt = contentView.findViewById(R.id.content_et);
        cancelBtn = contentView.findViewById(R.id.cancel_btn);
        confirmBtn = contentView.findViewById(R.id.confirm_btn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Confirm is enabled only while the field has text. Its state before the first edit
            // comes from the layout.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0){
                    confirmBtn.setEnabled(true);
                }else {
                    confirmBtn.setEnabled(false);
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = contentEt.getText().toString();
                // Without a listener the click does nothing and the dialog stays open. With one,
                // the text is passed on and the dialog closes.
                if (onInputListener!=null){
                    onInputListener.onInput(str);
                    dismiss();
                }
            }
        });

    }

    public interface OnInputListener{
        void onInput(String content);
    }

    /**
     * Returns this, so the call can be chained after the constructor, for example before show().
     */
    public PasswordDialog setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
        return this;
    }

}
