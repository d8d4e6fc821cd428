/*
 * Base fragment that runs lazy initialisation and visibility callbacks. Visibility is checked in
 * onViewCreated via getUserVisibleHint, and later in setUserVisibleHint. onFirstVisible, which
 * calls the subclass's initView, fires once at the first visible moment after a view exists, while
 * onVisibleChange reports visibility changes. initVariable runs in onCreate and resets every flag,
 * so each creation starts fresh.
 */
package com.valdelix.gpspro.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    private int mViewModelId;  //xml中dataBinding的id
    private boolean isFirstVisible;//是否初次可见 用以走懒加载
    private boolean isFragmentVisible;//Fragment是否可见
    private View visibleView;//判断可见时是真正执行懒加载方法的view
    private boolean isReuseView;//复用view标志

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the first view is recorded. On later onViewCreated calls visibleView is already
        // set, so no callbacks fire, and with reuse on, super receives the stored first view.
        if (visibleView == null) {
            visibleView = view;
            if (getUserVisibleHint()) {
                if (isFirstVisible) {
                    onFirstVisible();
                    isFirstVisible = false;
                }
                onVisibleChange(true);
                isFragmentVisible = true;
            }
        }
        super.onViewCreated(isReuseView ? visibleView : view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before any view exists is ignored here; onViewCreated reads the hint
        // itself instead.
        if (visibleView == null) return;
        if (isFirstVisible && isVisibleToUser) {
            onFirstVisible();
            isFirstVisible = false;
        }
        // A visible hint always reports onVisibleChange(true), even when the fragment is already
        // visible. Hidden is reported only after a visible state.
        if (isVisibleToUser){
            onVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        if (isFragmentVisible){
            isFragmentVisible = false;
            onVisibleChange(false);
        }
    }

    /**
     * 初始化变量
     */
    private void initVariable() {
        isFirstVisible = true;
        isFragmentVisible = false;
        visibleView = null;
        isReuseView = true;
    }

    /**
     * 设置是否使用 view 的复用，默认开启
     */
    protected void reuseView(boolean isReuse) {
        isReuseView = isReuse;
    }

    /**
     * 第一次可见
     */
    protected void onFirstVisible() {
        initView();
    }

    protected void onVisibleChange(boolean isVisible) {

    }

    /**
     * 是否可见
     */
    protected boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    /**
     * 初始化view
     */
    protected abstract void initView();

}
