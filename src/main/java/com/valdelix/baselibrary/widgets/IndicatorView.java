/*
 * Horizontal row of dot views showing the current page of a ViewPager. setSize rebuilds one
 * unfocused dot per page and selects the first. setIndex gives the chosen dot the focused drawable
 * and a larger size. bindViewPager calls setIndex whenever a page is selected, so setSize must run
 * with the page count first.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.utils.ViewUtils;

public class IndicatorView extends LinearLayout {

    /**
     * Static, so every instance shares these values and each init recomputes them from its own
     * context as 8dp and 7dp in pixels.
     */
    private static int SELECTED_SIZE;
    private static int UNSELECTED_SIZE;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        SELECTED_SIZE = ViewUtils.dp2px(context, 8);
        UNSELECTED_SIZE = ViewUtils.dp2px(context, 7);
    }

    public void bindViewPager(ViewPager viewPager) {
        // Only onPageSelected drives the dots. They are not synced to the pager's current item
        // when binding.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setSize(int size) {
        removeAllViews();
        for (int i = 0; i < size; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.indicator_unfocused);

            LayoutParams layoutParams = new LayoutParams(UNSELECTED_SIZE,UNSELECTED_SIZE);
            // These margins are raw pixels, not dp.
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            addView(view, layoutParams);
        }
        // With size zero there are no children, so setIndex(0) changes nothing.
        setIndex(0);
    }

    public void setIndex(int index) {
        // An index at or past the child count is ignored. A negative index matches no dot and
        // leaves all of them unselected, e.g. with three dots, index 1 makes the middle dot 8dp
        // and the others 7dp.
        if (index < getChildCount()) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (i == index) {
                    view.setBackgroundResource(R.drawable.indicator_focused);
                    layoutParams.width = SELECTED_SIZE;
                    layoutParams.height = SELECTED_SIZE;
                } else {
                    view.setBackgroundResource(R.drawable.indicator_unfocused);
                    layoutParams.width = UNSELECTED_SIZE;
                    layoutParams.height = UNSELECTED_SIZE;
                }
                // The params object is edited in place, so a new layout pass is requested for the
                // size change to apply.
                view.requestLayout();
            }
        }
    }
}
