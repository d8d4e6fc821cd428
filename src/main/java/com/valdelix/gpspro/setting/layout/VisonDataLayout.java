/*
 * Settings panel for a distance value, a height value and a beginner switch that locks both at
 * their defaults. initData fixes the ranges and starts a read request. It then fills a SettingBean
 * with defaults if none exists, wires the switch and seek bars to this object, and pushes the bean
 * into the widgets. From then on, seek-bar moves write back into the bean. The save button shows a
 * loading popup and subscribes a save consumer that carries the bean and the multiples.
 * onNotifyStatus takes the outcomes: code 1 ends the save wait, and code 2 replaces the bean with
 * fetched values.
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
import com.valdelix.gpspro.rx.vison.VisonGetDataConsumer;
import com.valdelix.gpspro.rx.vison.VisonSaveDataConsumer;
import com.valdelix.gpspro.setting.BaseLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class VisonDataLayout extends BaseLayout implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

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

    /**
     * Holds the values that are shown and saved; onNotifyStatus code 2 replaces the whole object.
     */
    private SettingBean mSettingBean;

    private int mBackHeight = 30;
    private int mDistanceMin = 10;
    private int mDistanceMax = 140;
    /**
     * Static, so the value initData sets is shared by every instance; it is only forwarded to the
     * save consumer, and the distance label shows the unscaled value.
     */
    public static int mDistanceMultiple = 2;
    private int mDistanceDefault = 15;
    private int mHeightMin = 10;
    /**
     * The Max fields hold the seek-bar span, not the top value: the top is min plus max, e.g. 10 +
     * 110 = 120.
     */
    private int mHeightMax = 120 - 10;
    public static int mHeightMultiple = 1;
    private int mHeightDefault = 30;

    private Disposable mDisposable;

    private LoadingPopupView mLoadingPopupView;

    private VisonSaveDataConsumer mSaveDataConsumer;

    public VisonDataLayout(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();

        // These override the field initializers: distance spans 20 to 20 + 1980 = 2000 with
        // default 30, so the hint reads default 30, range 20 to 2000.
        mDistanceMultiple = 8;
        mDistanceMin = 2 * 10;
        mDistanceMax = 200 * 10 - mDistanceMin;
        mDistanceDefault = 30;

        tvDistanceDefault.setText(String.format(getString(R.string.setting_distance_hint), mDistanceDefault, mDistanceMin, mDistanceMin + mDistanceMax));
        tvHeightDefault.setText(String.format(getString(R.string.setting_height_hint), mHeightDefault, mHeightMin, mHeightMin + mHeightMax));

        // 请求数据
        onRequestData();
        // Defaults apply only when no bean exists at this point: beginner on, distance 30, height
        // 30, back height 30.
        if (mSettingBean == null) {
            mSettingBean = new SettingBean();
            mSettingBean.setBeginner(true);
            mSettingBean.setDistance(mDistanceDefault);
            mSettingBean.setHeight(mHeightDefault);
            mSettingBean.setBackHeight(mBackHeight);
        }

        // 设置
        sbDistance.setMax(mDistanceMax);
        sbHeight.setMax(mHeightMax);

        // 注册事件
        switchBeginner.setOnCheckedChangeListener(this);
        sbDistance.setOnSeekBarChangeListener(this);
        sbHeight.setOnSeekBarChangeListener(this);

        // 刷新
        onDataSetChanged();
    }

    /**
     * The subscription is kept in mDisposable so that the error path, the completion path and
     * onDestroy can release it.
     */
    private void onRequestData() {
        // 获取
        mDisposable = RxThread.getInstance().getObservable(1L, 8L, 0L, 80L).subscribe(new VisonGetDataConsumer(), new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dispose();
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                dispose();
            }
        });
    }

    @Override
    public int getResId() {
        return R.layout.setting_data_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("VisonDataLayout");
    }

    /**
     * Progress is the value minus the minimum, e.g. a stored distance of 30 gives progress 10. In
     * beginner mode the bars are left alone, because checking the switch resets them through
     * onCheckedChanged, and a CompoundButton calls that listener only when its state actually
     * changes.
     */
    private void onDataSetChanged() {
        // 初学者
        switchBeginner.setChecked(mSettingBean.isBeginner());
        if (!mSettingBean.isBeginner()) {
            sbDistance.setProgress(mSettingBean.getDistance() - mDistanceMin);
            sbHeight.setProgress(mSettingBean.getHeight() - mHeightMin);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This also runs for programmatic setProgress calls, since fromUser is ignored, so every
        // refresh writes the value back into the bean. The height label shows value times
        // mHeightMultiple; the distance label shows the raw value.
        switch (seekBar.getId()) {
            case R.id.sb_distance: {
                int value = mDistanceMin + progress;
                tvDistanceValue.setText(String.valueOf(value));
                mSettingBean.setDistance(value);

                break;
            }

            case R.id.sb_height: {
                int value = mHeightMin + progress;
                LogUtils.d("设置高度", value, mHeightMin, progress);
                tvHeightValue.setText(String.valueOf(mHeightMultiple * value));
                mSettingBean.setHeight(value);

                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * A new consumer is built for each save so it carries the current bean. Its subscription
     * replaces mDisposable, and the popup closes on error, completion, result code 1 or destroy.
     */
    @OnClick(R.id.btn_save)
    public void onClick() {
        loadShow();

        mSaveDataConsumer = new VisonSaveDataConsumer();
        mSaveDataConsumer.setSettingBean(mSettingBean);
        // 实际值的倍数
        mSaveDataConsumer.setDistanceMultiple(mDistanceMultiple);
        mSaveDataConsumer.setHeightMultiple(mHeightMultiple);

        mDisposable = RxThread.getInstance().getObservable(1L, 8L, 0L, 1500L).subscribe(mSaveDataConsumer, new Consumer<Throwable>() {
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

    /**
     * Order matters: the bars are locked or unlocked, beginner mode snaps them to defaults (which
     * onProgressChanged writes into the bean), and then the flag is stored.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        setEnabled(b);
        // 初学者模式
        setBeginnerPro(b);
        // 更新
        mSettingBean.setBeginner(b);
    }

    private void setEnabled(boolean isBeginner) {
        sbDistance.setEnabled(!isBeginner);
        sbHeight.setEnabled(!isBeginner);
    }

    /**
     * Only switching beginner on resets progress, e.g. height 30 - 10 = progress 20; switching it
     * off keeps the current positions.
     */
    private void setBeginnerPro(boolean b) {
        if (!b) {
            return;
        }
        sbDistance.setProgress(mDistanceDefault - mDistanceMin);
        sbHeight.setProgress(mHeightDefault - mHeightMin);
    }

    private void loadShow() {
        mLoadingPopupView = new XPopup.Builder(getContext()).asLoading();
        mLoadingPopupView.show();
    }

    private void loadDismiss() {
        // This runs from several exit paths, so it checks that a popup exists and is still
        // showing.
        if (mLoadingPopupView != null && mLoadingPopupView.isShow()) {
            mLoadingPopupView.dismiss();
        }
    }

    private void dispose() {
        RxThread.getInstance().dispose(mDisposable);
    }

    @Override
    public <T> void onNotifyStatus(int resultCode, T event) {
        super.onNotifyStatus(resultCode, event);
        switch (resultCode) {
            case 1: {
                dispose();
                loadDismiss();
                break;
            }

            // 获取到值
            case 2: {
                mSettingBean = (SettingBean) event;
                onDataSetChanged();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispose();
        loadDismiss();
    }
}
