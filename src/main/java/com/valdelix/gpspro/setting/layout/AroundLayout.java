/*
 * Shows and saves an integer setting stored under "around_radius". initData fills the hint text
 * and maps the stored value onto the SeekBar. onProgressChanged keeps mAroundValue and its label
 * in step while the user drags. Nothing is written until the save button calls onClick, so a drag
 * without saving is lost when the page is built again.
 */
package com.valdelix.gpspro.setting.layout;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.utils.SpUtil;
import com.valdelix.gpspro.utils.ToastUtils;

public class AroundLayout extends BaseLayout implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.tv_around_label)
    TextView tvAroundLabel;
    @BindView(R.id.tv_around_default)
    TextView tvAroundDefault;
    @BindView(R.id.sb_around)
    SeekBar sbAround;
    @BindView(R.id.tv_around_value)
    TextView tvAroundValue;

    /**
     * Value shown to the user: mAroundMin plus the SeekBar progress, so 5 to 50 with the defaults.
     */
    private int mAroundValue;
    private int mAroundMin = 5;
    /**
     * Used as the SeekBar maximum, which is the span above mAroundMin rather than the largest
     * value: progress 45 gives 5 + 45 = 50.
     */
    private int mAroundMax = 45;

    public AroundLayout(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        // The hint receives min, min and min + max, which is 5, 5 and 50 with the defaults.
        tvAroundDefault.setText(String.format(getString(R.string.setting_around_hint), mAroundMin, mAroundMin, mAroundMax + mAroundMin));
        sbAround.setMax(mAroundMax);
        sbAround.setOnSeekBarChangeListener(this);
        int value = SpUtil.getSpUtil().getSPValue("around_radius", mAroundMin);
        // Set directly because setProgress below may not call onProgressChanged when the progress
        // stays at 0, as it does for a stored value of 5.
        mAroundValue = value;
        tvAroundValue.setText(String.valueOf(value));
        // Turns the stored value into a progress offset, so 20 becomes progress 15. The listener
        // is already attached, so any change here also runs onProgressChanged.
        sbAround.setProgress(value - mAroundMin);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("AroundLayout");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.sb_around) {
            // Progress 0 maps to mAroundMin, so the value can never fall below 5.
            mAroundValue = mAroundMin + progress;
            tvAroundValue.setText(String.valueOf(mAroundValue));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @OnClick(R.id.btn_save)
    public void onClick() {
        // Only this click persists the value; dragging alone changes just the field and its label.
        SpUtil.getSpUtil().putSPValue("around_radius", mAroundValue);
        ToastUtils.showShortSafe(R.string.save_success);
    }

    @Override
    public int getResId() {
        return R.layout.setting_around_layout;
    }
}
