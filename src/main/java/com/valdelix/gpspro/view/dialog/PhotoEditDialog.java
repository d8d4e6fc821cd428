/*
 * Shows share, delete and cancel buttons pinned to the bottom of the screen as a dialog fragment,
 * and forwards taps to a callback set by the caller. ButterKnife binds the views in onCreateView
 * and unbinds them in onDestroyView. onStart styles the window each time the fragment starts.
 */
package com.valdelix.gpspro.view.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valdelix.gpspro.R;

public class PhotoEditDialog extends DialogFragment {

    private onCallBack callBack;
    Unbinder unbinder;

    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;

    private Window window;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_edit_layout, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        window = this.getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.edit_anim);
        // With no dimming, a transparent background and FLAG_NOT_TOUCH_MODAL, touches outside the
        // bar pass to the window behind. Back presses and outside taps cannot close it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getDialog().setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        // Full screen width in pixels, so the bar spans the whole bottom edge.
        attributes.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(attributes);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void show() {
        // Shows only while no dialog exists yet, so repeated calls do not add the fragment again.
        if (null == this.getDialog()) {
            this.show(getChildFragmentManager(), "DF");
        }
    }

    @OnClick({R.id.iv_share, R.id.iv_delete, R.id.iv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_share:
                if(null != callBack){
                    callBack.onShare();
                }
                break;
            case R.id.iv_delete:
                if(null != callBack){
                    callBack.onDelete();
                }
                break;
            case R.id.iv_cancel:

                // Cancel dismisses first and then notifies. Share and delete only notify and leave
                // the bar open.
                this.dismiss();
                if(null != callBack){
                    callBack.onCancel();
                }
                break;
            default:
                break;
        }
    }


    public void setCallBack(onCallBack click){
        this.callBack = click;
    }


    public interface onCallBack{
        void onShare();
        void onDelete();
        void onCancel();
    }


}
