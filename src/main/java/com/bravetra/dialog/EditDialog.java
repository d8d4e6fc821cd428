/*
 * Shows a full-width edit bar at the bottom of the screen with select-all, share and delete
 * buttons, and passes each tap to the registered onCallBack. The layout is inflated in
 * onCreateView, the buttons are wired in onViewCreated, and the window is styled in onStart each
 * time the fragment starts. setCallBack must be called before the user can tap, because every
 * listener calls callBack directly.
 */
package com.bravetra.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import com.bravetra.R;

public class EditDialog extends DialogFragment {
    private Window window;
    private ImageButton selectBtn;
    private ImageButton shareBtn;
    private ImageButton deleteBtn;
    private boolean selectedAll = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features have to be requested before the dialog's content is added, so the title
        // bar is removed here and not in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's XML layout params are not applied; the bar's size
        // and position come from the window attributes set in onStart.
        return inflater.inflate(R.layout.dialog_media_edit, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the toggle so a new view starts in the not-selected state, matching the default
        // icon.
        selectedAll = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectBtn = view.findViewById(R.id.select_btn);
        shareBtn = view.findViewById(R.id.share_btn);
        deleteBtn = view.findViewById(R.id.delete_btn);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state and swaps the icon to match, then reports the new
                // state, e.g. false, tap, true, tap, false.
                selectedAll = !selectedAll;
                if (selectedAll) {
                    selectBtn.setImageResource(R.drawable.ic_media_selected);
                } else {
                    selectBtn.setImageResource(R.drawable.ic_media_select);
                }
                callBack.onSelectedAll(selectedAll);
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onShare();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onDelete();
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.edit_dialog_anim);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getDialog().setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        // Touches outside the bar go to the window behind it, so the content below stays usable.
        // Outside touches never dismiss the bar, because cancel-on-outside-touch is off, but Back
        // still does.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wlp);
    }

    public void setCallBack(onCallBack mCallBack) {
        this.callBack = mCallBack;
    }

    private onCallBack callBack;

    public interface onCallBack {
        void onSelectedAll(boolean selectedAll);

        void onShare();

        void onDelete();
    }
}
