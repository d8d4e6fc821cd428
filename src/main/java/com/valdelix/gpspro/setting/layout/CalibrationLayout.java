/*
 * Calibration page with two buttons. Each button closes the popup passed to the constructor and
 * posts LEVEL_CALIBRATION or GUIDE_CALIBRATION on RxBus. The calibration work itself is left to
 * whatever listens for those integers.
 */
package com.valdelix.gpspro.setting.layout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.rx.RxBus;
import com.valdelix.gpspro.setting.BaseLayout;

public class CalibrationLayout extends BaseLayout {
    /**
     * Event codes posted on RxBus; listeners match on these exact integers.
     */
    public static final int LEVEL_CALIBRATION = 1000;
    public static final int GUIDE_CALIBRATION = 1001;

    @BindView(R.id.btn_guide_calibration)
    TextView btnGuideCalibration;

    @BindView(R.id.btn_level_calibration)
    TextView btnLevelCalibration;

    public CalibrationLayout(Context context, CenterPopupView view) {
        super(context, view);
    }

    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.btn_level_calibration, R.id.btn_guide_calibration})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_level_calibration:
                // The popup is dismissed before the event is posted, in both cases.
                mPView.dismiss();
                RxBus.getInstance().post(LEVEL_CALIBRATION);
                break;
            case R.id.btn_guide_calibration:
                mPView.dismiss();
                RxBus.getInstance().post(GUIDE_CALIBRATION);
                break;
        }
    }

    @Override
    public int getResId() {
        return R.layout.setting_calibration_layout;
    }
}
