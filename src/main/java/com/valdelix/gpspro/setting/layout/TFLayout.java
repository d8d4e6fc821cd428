/*
 * Settings page whose only button posts the integer 2000 on RxBus and then dismisses the
 * CenterPopupView handed to the constructor, which is reached through the inherited mPView.
 */
package com.valdelix.gpspro.setting.layout;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.rx.RxBus;
import com.valdelix.gpspro.setting.BaseLayout;

public class TFLayout extends BaseLayout {

    @BindView(R.id.tv_tf_status)
    TextView tvTfStatus;

    public TFLayout(Context context, CenterPopupView pView) {
        super(context, pView);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick(R.id.btn_start)
    public void onClick() {
        RxBus.getInstance().post(2000);
        mPView.dismiss();
    }

    @Override
    public <T> void onNotifyStatus(int cmd, T arg) {
        super.onNotifyStatus(cmd, arg);
    }

    @Override
    public int getResId() {
        return R.layout.setting_tf_layout;
    }
}
