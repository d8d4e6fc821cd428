/*
 * Provides a vertical pair of zoom buttons that slide in and out vertically. The two image views
 * split the height equally and forward clicks to an OnZoomListener as zoom in or zoom out, doing
 * nothing when no listener is set. show and dismiss each animate translationY over 100 ms between
 * the view's height and zero. Each one checks the current visibility first and skips a call that
 * would repeat the present state.
 */
package com.valdelix.gpspro.view.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdelix.gpspro.R;

public class ZoomDialog extends LinearLayout {

    private long mDuration = 100;

    private int mHeight;

    private OnZoomListener onZoomListener;

    public ZoomDialog(Context context) {
        this(context,null);
    }

    public ZoomDialog(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ZoomDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Height 0 with weight 1 makes the two buttons share the height equally, and both use this
        // one params instance.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,0,1);

        ImageView imageViewZoomIn = new ImageView(getContext());
        imageViewZoomIn.setLayoutParams(layoutParams);
        imageViewZoomIn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageViewZoomIn.setImageResource(R.drawable.ic_zoom_in);

        ImageView imageViewZoomOut = new ImageView(getContext());
        imageViewZoomOut.setLayoutParams(layoutParams);
        imageViewZoomOut.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageViewZoomOut.setImageResource(R.drawable.ic_zoom_out);

        // 绘制顺序
        addView(imageViewZoomOut);
        addView(imageViewZoomIn);

        imageViewZoomIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onZoomListener==null)
                    return;
                onZoomListener.onZoomIn();
            }
        });
        imageViewZoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onZoomListener==null)
                    return;
                onZoomListener.onZoomOut();
            }
        });

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Records the height from each size change, while show and dismiss read getHeight
        // directly.
        mHeight = h;
    }

    public void show(){
        // An already visible view counts as shown, so no second slide-in starts.
        if (getVisibility()==VISIBLE)
            return;
        // The view starts one full height down and slides up to rest; for example, a 200 px tall
        // view moves from 200 to 0 in 100 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,"translationY",getHeight(),0f);
        objectAnimator.setDuration(mDuration);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility changes only when the animation begins, so the view appears at its
                // offset start position.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    public void dismiss(){
        // Both INVISIBLE and GONE count as hidden, so a second dismiss does nothing.
        if (getVisibility() == INVISIBLE||getVisibility() == GONE)
            return;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,"translationY",0f,getHeight());
        objectAnimator.setDuration(mDuration);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view ends INVISIBLE, not GONE, so it keeps its space in the layout.
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled slide still hides the view, so it is never left partly shown.
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.onZoomListener = onZoomListener;
    }

    public interface OnZoomListener{
        void onZoomIn();
        void onZoomOut();
    }
}
