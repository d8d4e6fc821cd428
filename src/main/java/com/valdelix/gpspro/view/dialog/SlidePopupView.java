/*
 * Shows a centered confirmation popup, at most 300 dp wide, with an optional image, a title, a
 * message and a slide-to-unlock control. Callers configure it through the setters before it is
 * shown: initView reads those fields once in onCreate, so later setter calls change nothing on
 * screen. The cancel button only dismisses. Completing the slide dismisses and then notifies the
 * OnUnLockListener, if one is set.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.gpspro.R;
import com.valdelix.baselibrary.utils.ScreenUtils;

public class SlidePopupView extends CenterPopupView {

    private SlideUnLockView mSlideUnLockView;
    private Button mBtnCancel;
    private LinearLayout mLayout;
    private ImageView mSlideImage;
    private TextView mSlideTitle;
    private TextView mSlideMessage;
    private String mHint;
    private CharSequence mCharMessage;
    private String mMessage;
    private String mTitle;
    private int mRes;
    /**
     * Set only by the two-argument constructor and false otherwise, in which case initView hides
     * the image.
     */
    private boolean isVisible;
    private OnUnLockListener onUnLockListener;

    /**
     * True by default. setSlideVisible(false) makes initView hide the slide control.
     */
    private boolean isSlideVisible = true;

    public SlidePopupView(@NonNull Context context) {
        super(context);
    }

    public SlidePopupView(@NonNull Context context, boolean isVisible) {
        super(context);
        this.isVisible = isVisible;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.dp2px(getContext(),300);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView(){
        mSlideUnLockView = findViewById(R.id.slide_view);
        mBtnCancel = findViewById(R.id.slide_cancel);
        mLayout = findViewById(R.id.unlock_layout);
        mSlideImage = findViewById(R.id.slide_image);
        mSlideTitle = findViewById(R.id.slide_title);
        mSlideMessage = findViewById(R.id.slide_message);
        mLayout.setBackgroundResource(R.drawable.draw_unlock_bg);
        mBtnCancel.setOnClickListener(clickListener);
        mSlideUnLockView.setOnUnLockListener(lockListener);
        mSlideImage.setVisibility(isVisible?VISIBLE:GONE);
        // Zero means no image resource was given, so the layout's own drawable stays.
        if (mRes!=0)
            mSlideImage.setImageResource(mRes);
        if (!TextUtils.isEmpty(mTitle))
            mSlideTitle.setText(mTitle);
        // The plain and styled messages share one view. When both are set, the CharSequence is
        // applied last and wins.
        if (!TextUtils.isEmpty(mMessage))
            mSlideMessage.setText(mMessage);
        if (!TextUtils.isEmpty(mCharMessage))
            mSlideMessage.setText(mCharMessage);
        if (!TextUtils.isEmpty(mHint))
            mSlideUnLockView.setText(mHint);
        if (!isSlideVisible){
            mSlideUnLockView.setVisibility(GONE);
        }
    }


    public void setTitle(String title){
        this.mTitle = title;
    }

    public void setMessag(String message){
        this.mMessage = message;
    }

    public void setCharMessage(CharSequence message){
        this.mCharMessage = message;
    }

    public void setHint(String hint){
        this.mHint = hint;
    }

    public void setRes(int res){
        this.mRes = res;
    }

    public void setSlideVisible(boolean visible) {
        isSlideVisible = visible;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private SlideUnLockView.OnUnLockListener lockListener = new SlideUnLockView.OnUnLockListener() {
        @Override
        public void onSuccess() {
            // Dismissal is requested before the outer listener is told, and a missing listener
            // only skips the notification.
            dismiss();
            if (onUnLockListener == null)
                return;
            onUnLockListener.onSuccess();
        }
    };

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_unlock_layout;
    }

    public void setOnUnLockListener(OnUnLockListener onUnLockListener) {
        this.onUnLockListener = onUnLockListener;
    }

    public interface OnUnLockListener{
        void onSuccess();
    }
}
