/*
 * Shows a calibration dialog with a message that can be changed. The layout is inflated in the
 * constructor and attached in onCreate, so setMessage takes effect both before and after the
 * dialog is first shown.
 */
package com.valdelix.gpspro.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdelix.gpspro.R;

public class LHCalibrationDialog extends Dialog {


    private Context context;
    private TextView tvMessage;
    private View contentView;

    public LHCalibrationDialog(@NonNull Context context) {
        super(context, R.style.calibrationDialog);
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_li_calibation, null);
        tvMessage = contentView.findViewById(R.id.tv_message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the view inflated in the constructor rather than inflating again, which keeps
        // any message set before showing.
        setContentView(contentView);
    }

    public void setMessage(String message) {
        if(tvMessage != null)
            tvMessage.setText(message);
    }
}
