/*
 * Contract for a settings page that can be inflated into a container, initialized, resumed,
 * destroyed and told of command status changes.
 */
package com.valdelix.gpspro.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IBaseSetting {

    int getResId();

    void onResume();

    void onDestroy();

    Context getContext();

    void initData();

    void onChildLayout(ViewGroup layout);

    View getRootView();

    <T> void onNotifyStatus(int commandStatus,T data);

}
