// Stand-in for XPopup's CenterPopupView (com.lxj:xpopup): a pop-up whose layout (getImplLayoutId) sits in the centre.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class CenterPopupView extends BasePopupView {
    protected FrameLayout centerPopupContainer;

    public CenterPopupView(Context context) {
        super(context);
        centerPopupContainer = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(limit(widthMeasureSpec, CenterPopupView.this.getMaxWidth()),
                        limit(heightMeasureSpec, CenterPopupView.this.getMaxHeight()));
            }
        };
        // The content takes its own taps, so they don't count as touches outside.
        centerPopupContainer.setClickable(true);
        addView(centerPopupContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** At most 80% of the screen width unless a subclass says otherwise; 0 means no limit. */
    protected int getMaxWidth() {
        return getResources().getDisplayMetrics().widthPixels * 4 / 5;
    }

    protected int getMaxHeight() {
        return 0;
    }

    @Override
    protected void onCreate() {
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), centerPopupContainer, true);
        }
    }

    private static int limit(int spec, int max) {
        if (max <= 0) return spec;
        int mode = MeasureSpec.getMode(spec);
        int size = mode == MeasureSpec.UNSPECIFIED ? max : Math.min(max, MeasureSpec.getSize(spec));
        return MeasureSpec.makeMeasureSpec(size, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }
}
