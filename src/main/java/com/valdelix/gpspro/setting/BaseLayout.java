/*
 * Base settings page that fills a container with its own layout and keeps the context, the
 * optional host popup and the last command status. onChildLayout clears the container, inflates
 * getResId into it and binds views with ButterKnife; initData then opens the ACache for the
 * context. getResId returns 0 here, so page subclasses override it with their layout.
 */
package com.valdelix.gpspro.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.cache.ACache;

public class BaseLayout implements IBaseSetting {
    private View view;
    private Context context;
    /**
     * Popup hosting this page; it stays null when the one-argument constructor is used.
     */
    protected CenterPopupView mPView;
    protected ACache mACache;
    protected int mCommandStatus = 0;
    public BaseLayout(Context context) {
        this.context = context;
    }
    public BaseLayout(Context context, CenterPopupView pView) {
        this.context = context;
        this.mPView = pView;
    }

    @Override
    public void onChildLayout(ViewGroup layout) {
        layout.removeAllViews();
        // With attachToRoot true, inflate returns the container itself, so getRootView hands back
        // the container rather than the inflated child.
        view = LayoutInflater.from(context).inflate(getResId(), layout, true);
        // Binding must follow inflation so the view ids resolve inside the new tree.
        ButterKnife.bind(this,view);
    }

    @Override
    public View getRootView() {
        return view;
    }



    @Override
    public int getResId() {
        return 0;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void initData() {
        mACache = ACache.get(getContext());
    }

    @Override
    public <T> void onNotifyStatus(int commandStatus,T data) {
        // Only the status is recorded here; the data argument is left to subclasses.
        mCommandStatus = commandStatus;
    }

    public String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

}
