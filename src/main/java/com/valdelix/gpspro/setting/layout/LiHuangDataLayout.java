/*
 * Settings page with a beginner switch and two seek bars for distance and height; it stores raw
 * values in a shared SettingBean and shows them scaled by a multiple. initData writes the hints,
 * restores the bean cached under "setting_data" or builds defaults, registers listeners and pushes
 * the bean into the widgets. The save button hands the bean to a LiHuangSaveDataConsumer fed by an
 * RxThread observable. The bean is cached only when onNotifyStatus receives cmd 3, and the loading
 * popup closes on that command, on the observable's error or completion, or in onDestroy.
 */
package com.valdelix.gpspro.setting.layout;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.lihuang.LiHuangSaveDataConsumer;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * 控制设置
 */
public class LiHuangDataLayout extends BaseLayout implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.switch_beginner)
    Switch switchBeginner;
    @BindView(R.id.tv_distance_label)
    TextView tvDistanceLabel;
    @BindView(R.id.tv_distance_default)
    TextView tvDistanceDefault;
    @BindView(R.id.sb_distance)
    SeekBar sbDistance;
    @BindView(R.id.tv_distance_value)
    TextView tvDistanceValue;
    @BindView(R.id.tv_height_label)
    TextView tvHeightLabel;
    @BindView(R.id.tv_height_default)
    TextView tvHeightDefault;
    @BindView(R.id.sb_height)
    SeekBar sbHeight;
    @BindView(R.id.tv_height_value)
    TextView tvHeightValue;

    private int mBackHeight = 30;//无界面设置的返航高度

    private int mDistanceMax = 140;//最大距离

    private int mDistanceMin = 10;//最小距离

    private int mDistanceDefault = 15;//默认距离

    /**
     * Distance shown to the user is the stored value times this: the stored range 10..150 (span
     * 140 + min 10) appears as 20..300, and the default 15 as 30.
     */
    private int mDistanceMultiple = 2;//距离放大倍数

    /**
     * Height span: with min 10 the stored height runs 10..120, shown unscaled since its multiple
     * is 1.
     */
    private int mHeightMax = 60 + 50;

    private int mHeightMin = 10;

    private int mHeightDefault = 30;

    private int mHeightMultiple = 1;//高度放大倍数


    private SettingBean mSettingBean;

    public LiHuangDataLayout(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();

        // Hint numbers are scaled the same way as the live label, so the user sees only scaled
        // distances.
        tvDistanceDefault.setText(String.format(getString(R.string.setting_distance_hint), mDistanceDefault*mDistanceMultiple,mDistanceMin*mDistanceMultiple,(mDistanceMax+mDistanceMin)*mDistanceMultiple));
        tvHeightDefault.setText(String.format(getString(R.string.setting_height_hint), mHeightDefault*mHeightMultiple,mHeightMin*mHeightMultiple,(mHeightMax+mHeightMin)*mHeightMultiple));

        mSettingBean = (SettingBean) mACache.getAsObject("setting_data", null);
        if (mSettingBean == null) {
            mSettingBean = new SettingBean();
            mSettingBean.setBeginner(true);
            mSettingBean.setDistance(mDistanceDefault);
            mSettingBean.setHeight(mHeightDefault);
            mSettingBean.setBackHeight(mBackHeight);
        }

        // Maximums are set before onDataSetChanged restores progress, so cached values are not
        // clipped to the SeekBar's previous maximum.
        sbDistance.setMax(mDistanceMax);

        sbHeight.setMax(mHeightMax);

        switchBeginner.setOnCheckedChangeListener(this);

        sbDistance.setOnSeekBarChangeListener(this);

        sbHeight.setOnSeekBarChangeListener(this);

        onDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("VisonDataLayout");
    }

    private void onDataSetChanged() {
        switchBeginner.setChecked(mSettingBean.isBeginner());
        // Beginner mode leaves the bars alone here; flipping the switch on above triggers
        // onCheckedChanged, which resets them to defaults.
        if (!mSettingBean.isBeginner()) {
            sbDistance.setProgress(mSettingBean.getDistance()-mDistanceMin);
            sbHeight.setProgress(mSettingBean.getHeight()-mHeightMin);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_distance:
                // The bean keeps the unscaled value, e.g. progress 5 stores distance 15 and shows
                // 30.
                int distance = progress+mDistanceMin;
                tvDistanceValue.setText(String.valueOf(distance*mDistanceMultiple));
                mSettingBean.setDistance(distance);
                break;
            case R.id.sb_height:
                int height = progress+mHeightMin;
                tvHeightValue.setText(String.valueOf(height*mHeightMultiple));
                mSettingBean.setHeight(height);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private LoadingPopupView mLoadingPopupView;
    private Disposable mDisposable;
    private LiHuangSaveDataConsumer mSaveDataConsumer;

    @OnClick(R.id.btn_save)
    public void onClick() {
        loadShow();
        mSaveDataConsumer = new LiHuangSaveDataConsumer();
        mSaveDataConsumer.setSettingBean(mSettingBean);
        // Items from the RxThread observable go to the save consumer. An error or normal
        // completion ends the save and closes the popup without caching, which is left to cmd 3.
        mDisposable = RxThread.getInstance().getObservable(1L, 8L, 0L, 1500L)
                .subscribe(mSaveDataConsumer
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                dispose();
                                loadDismiss();
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                dispose();
                                loadDismiss();
                            }
                        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Beginner on disables both bars and snaps them to defaults; beginner off re-enables them
        // and keeps the current values.
        setEnabled(b);
        setBeginnerPro(b);
        mSettingBean.setBeginner(b);
    }

    private void setEnabled(boolean value) {
        sbDistance.setEnabled(!value);
        sbHeight.setEnabled(!value);
    }

    private void setBeginnerPro(boolean beginner) {
        if (!beginner)
            return;

        sbDistance.setProgress(mDistanceDefault-mDistanceMin);
        sbHeight.setProgress(mHeightDefault-mHeightMin);
    }


    private void loadShow() {
        // A new popup is built on every save, and the field keeps only the latest one for
        // loadDismiss.
        mLoadingPopupView = new XPopup.Builder(getContext()).asLoading();
        mLoadingPopupView.show();
    }

    private void loadDismiss() {
        if (mLoadingPopupView != null && mLoadingPopupView.isShow()) {
            mLoadingPopupView.dismiss();
        }
    }

    private void dispose() {
        RxThread.getInstance().dispose(mDisposable);
    }

    @Override
    public <T> void onNotifyStatus(int cmd, T arg) {
        super.onNotifyStatus(cmd, arg);

        // Only cmd 3 completes the save here: the bean is cached under "setting_data", the
        // subscription is disposed and the popup is closed before the toast.
        switch (cmd) {
            case 3:
                LogUtils.d("保存的设置数据成功");
                mACache.put("setting_data", mSettingBean);
                dispose();
                loadDismiss();
                ToastUtils.showShortSafe(R.string.save_success);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dispose();
        loadDismiss();
    }

    @Override
    public int getResId() {
        return R.layout.setting_data_layout;
    }
}
