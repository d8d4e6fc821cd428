/*
 * Shows a completion message in a dialog styled with calibrationDialog. The int passed to the
 * constructor picks which message string the inflated layout's text view receives in onCreate.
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

public class CalibrationCompleteDialog extends Dialog {

    private Context context;
    private TextView tvMessage;
    /**
     * Read only in onCreate: 0 selects the calibration-complete text, and any other value selects
     * the level-complete text.
     */
    private int type;

    public CalibrationCompleteDialog(@NonNull Context context, int type) {
        super(context, R.style.calibrationDialog);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated in onCreate, so the message is set when the dialog is first
        // created.
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_calibation_complete, null);
        setContentView(inflate);
        tvMessage = inflate.findViewById(R.id.tv_message);
        if(type == 0){
            tvMessage.setText(R.string.calibration_complete);
        }else{
            tvMessage.setText(R.string.level_complete);
        }
    }
}
