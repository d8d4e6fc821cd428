/*
 * Turns the fragment's user-visible hint into two hooks: onFirstVisible, which runs once, and
 * onVisibleChange. initView runs after every view creation. The hint can arrive before the view
 * exists; setUserVisibleHint ignores it then, and onViewCreated replays it by reading
 * getUserVisibleHint when the first view is created. Also offers shortcuts for starting an
 * activity by class and for showing a short toast.
 */
package com.bravetra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * 可见性回调：
 * 首次可见时调用 onFirstVisible，
 * 可见状态变化时调用 onVisibleChange，
 * 视图创建后调用 initView。
 */

public abstract class BaseFragment extends Fragment {
    private boolean isFirstVisible;
    private boolean isFragmentVisible;
    private boolean isReuseView;
    private View visibleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();

    }

    private void initVariable() {
        // Called from onCreate, so every new fragment instance starts with reuse on and no
        // remembered view.
        isFirstVisible = true;
        isFragmentVisible = false;
        visibleView = null;
        isReuseView = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the first view is remembered. On later view creations the visibility replay is
        // skipped and visibleView keeps that first view.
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
        // With reuse on, super receives the stored first view instead of the newly created one.
        super.onViewCreated(isReuseView ? visibleView : view, savedInstanceState);
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (visibleView == null) {
            // Before the first view exists the hint is dropped here, and onViewCreated reads it
            // later.
            return;
        }
        if (isFirstVisible && isVisibleToUser) {
            onFirstVisible();
            isFirstVisible = false;
        }
        if (isVisibleToUser) {
            onVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        // onVisibleChange(false) is reported only after a visible state, so repeated false hints
        // do not repeat it. Repeated true hints do call onVisibleChange(true) every time.
        if (isFragmentVisible) {
            isFragmentVisible = false;
            onVisibleChange(false);
        }
    }

    /**
     * 是否重用视图
     */
    protected void reuseView(boolean isReuse) {
        isReuseView = isReuse;
    }


    protected boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    //——————————————————————————————————————————————————视图初始化————————————————————————————————————————————————————

    /**
     * 初始化页面
     */
    protected abstract void initView();

    /**
     * 初次可见调用
     */
    protected void onFirstVisible() {
    }


    /**
     * 当前视图可见和不可见的回调
     */
    protected void onVisibleChange(boolean isVisibility) {
    }

    //——————————————————————————————————————————————————activity——————————————————————————————————————————————————————


    /**
     * activity跳转
     */
    public void startActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(getContext(), activity);
        startActivity(intent);
    }

    //——————————————————————————————————————————————————toast弹框——————————————————————————————————————————————————————

    /**
     * toast弹框
     */
    public void showToast(CharSequence msg) {
        // Call this only while the fragment is attached, because getActivity() returns null after
        // it detaches.
        Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
