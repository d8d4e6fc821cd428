/*
 * Extends the swipe-to-refresh container so that a refresh started in code, not only one started
 * by a pull, reaches the listener given to setRefreshCallBack. It also lets the scrolling child
 * keep the gesture while it can still scroll up. ensureTarget picks and caches the content child
 * once, and the touch, scroll and refresh methods all read that cached child.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdelix.gpspro.R;

/**
 * 下拉刷新布局（RecyclerView）
 */

public class RefreshLayout extends SwipeRefreshLayout {
    /**
     * Kept alongside the listener handed to the superclass so setRefreshing can call it directly.
     */
    private OnRefreshListener mOnRefreshListener;
    private View mTarget = null;



    public RefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    void init(Context context) {
        setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
    }

    /**
     * A pull gesture reaches the listener through the wrapper registered on the superclass;
     * passing null clears both.
     */
    public void setRefreshCallBack(final OnRefreshListener listener) {
        mOnRefreshListener = listener;
        if (listener != null)
            super.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    listener.onRefresh();
                }
            });
        else
            super.setOnRefreshListener(null);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Only a real change of state does anything, so repeated calls with the same value never
        // fire the listener twice.
        if (refreshing != isRefreshing()) {
            super.setRefreshing(refreshing);
            if (refreshing && mOnRefreshListener != null) {
                ensureTarget();
                // While the RecyclerView is in a layout pass, the indicator still turns on but the
                // listener is not run for that call.
                if (mTarget != null && mTarget instanceof RecyclerView)
                    if (((RecyclerView) mTarget).isComputingLayout())
                        return;
                mOnRefreshListener.onRefresh();
            }
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureTarget();
        if (mTarget != null && mTarget instanceof RecyclerView) {
            ((RecyclerView) mTarget).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning isRefreshing consumes every touch on the list while a refresh
                    // runs, which blocks scrolling and item taps until it ends.
                    return isRefreshing();
                }
            });
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 子视图还能向上滚动时不拦截事件
        ensureTarget();
        if (mTarget != null && mTarget.canScrollVertically(-1))
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    public boolean canChildScrollUp() {
        ensureTarget();
        // Reports true whenever the target can scroll up; otherwise it defers to ViewCompat with
        // the same target.
        if (mTarget != null && mTarget.canScrollVertically(-1)) {
            boolean can = mTarget.canScrollVertically(-1);
            return !can && getChildAt(0) != null && getChildAt(0).getTop() < 0
                    || can;
        }
        return ViewCompat.canScrollVertically(mTarget, -1);
    }

    private void ensureTarget() {
        if (mTarget == null)
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Skips the superclass's spinner child, whose class name contains CircleImageView,
                // and caches the first other child; once a target is found it is never searched
                // for again.
                if (!child.getClass().getSimpleName().contains("CircleImageView")) {
                    mTarget = child;
                    break;
                }
            }
    }
}
