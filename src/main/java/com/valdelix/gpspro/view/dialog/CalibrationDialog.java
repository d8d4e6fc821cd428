/*
 * Shows a guidance dialog for one calibration step. The type passed to the constructor picks a tip
 * icon, a title, a message and an image for the layout inflated in onCreate. Types 1 and 2 start a
 * frame animation on the image, type 3 shows a still image, and any other type leaves the layout
 * as inflated. setTitle and setMessage let callers replace the text afterwards.
 */
package com.valdelix.gpspro.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdelix.gpspro.R;

public class CalibrationDialog extends Dialog {

    private Context context;
    private TextView tvMessage;
    private ImageView imageAnim;
    private TextView tvTitle;

    public CalibrationDialog(@NonNull Context context, int type) {
        super(context, R.style.calibrationDialog);
        this.context = context;
        this.type = type;
    }

    /**
     * Read only in onCreate: 1 and 3 use the first tip icon with level strings, and 2 uses the
     * second icon with the vertical strings.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_calibation, null);
        setContentView(inflate);
        tvMessage = inflate.findViewById(R.id.tv_message);
        imageAnim = inflate.findViewById(R.id.image_anim);
        tvTitle = inflate.findViewById(R.id.tv_title);
        if(type == 1){
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_cal_tip_1);
            // Bounds are set by hand because setCompoundDrawables draws a drawable only at the
            // bounds it already has; here they equal the drawable's own size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvMessage.setCompoundDrawables(drawable, null, null, null);
            imageAnim.setImageResource(R.drawable.anim_list_cal_level);
            // The animation does not run until start() is called, and the cast holds only while
            // the image resource is an animation list.
            AnimationDrawable drawable1 = (AnimationDrawable) imageAnim.getDrawable();
            drawable1.start();
            tvTitle.setText(R.string.calibration_title_level);
            tvMessage.setText(R.string.calibration_message_level);
        }else if(type == 2){
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_cal_tip_2);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvMessage.setCompoundDrawables(drawable, null, null, null);
            imageAnim.setImageResource(R.drawable.anim_list_cal_vertical);
            AnimationDrawable drawable1 = (AnimationDrawable) imageAnim.getDrawable();
            drawable1.start();
            tvTitle.setText(R.string.calibration_title_vartical);
            tvMessage.setText(R.string.calibration_message_vartical);
        }else if(type == 3){
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_cal_tip_1);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvMessage.setCompoundDrawables(drawable, null, null, null);
            imageAnim.setImageResource(R.drawable.ic_cal_level_3);
            tvTitle.setText(R.string.level_title);
            tvMessage.setText(R.string.level_message);
        }
    }




    /**
     * The views exist only after onCreate, so a call made before the dialog is first created is
     * silently ignored.
     */
    public void setTitle(String title) {
        if(tvTitle != null)
            tvTitle.setText(title);
    }

    public void setMessage(String message) {
        if(tvMessage != null)
            tvMessage.setText(message);
    }
}
