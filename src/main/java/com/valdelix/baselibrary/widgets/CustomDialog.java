/*
 * Dialog that inflates view_custom_dialog with a transparent window background and shows a title
 * text only when a message is set. The message is read once in onCreate, so setMessage must be
 * called before the dialog is first created or shown. Later calls do not update the title.
 */
package com.valdelix.baselibrary.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.utils.ObjectUtils;

public class CustomDialog extends Dialog {

    private TextView titleTv;
    private String message;

    public CustomDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_custom_dialog);
        // A fully transparent ColorDrawable keeps the default window background from showing
        // around the layout's own shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        titleTv = (TextView)findViewById(R.id.title_tv);
        if(ObjectUtils.isEmpty(message)){
            titleTv.setVisibility(View.GONE);
        }else{
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(message);
        }
    }

    public void setMessage(String message){
        this.message = message;
    }

    public void setMessage(@StringRes int resId){
        // The string is resolved at once from the dialog's context.
        this.message = getContext().getString(resId);
    }
}
