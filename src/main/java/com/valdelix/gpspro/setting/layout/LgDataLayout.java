/*
 * Settings page that sets a distance limit and a height limit with two seek bars, or locks both to
 * defaults with a beginner switch. initData picks the ranges by comparing
 * MyApplication.lgDroneType with "HC7581HM", restores a SettingBean from mACache or builds one
 * with defaults, then registers listeners and pushes the bean into the widgets. From then on
 * onProgressChanged and onCheckedChanged keep the shared mSettingBean in step with the UI. The
 * save button sends height and distance through an LgSettingOnSubscribe observable and caches the
 * bean at once; the loading popup it opens is closed by onNotifyStatus with cmd 4 or by onDestroy.
 */
package com.valdelix.gpspro.setting.layout;

import android.content.Context;
import android.view.View;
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
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.languang.LgSettingOnSubscribe;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.view.dialog.HeightlimitDialog;

import io.reactivex.disposables.Disposable;

/**
 * 控制设置
 */
public class LgDataLayout extends BaseLayout implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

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

    /**
     * Each *Max field holds the seek bar span, not the top value: a value is progress plus the
     * matching *Min, so the top value is *Max + *Min.
     */
    private int mDistanceMax = 140;//最大距离

    private int mDistanceMin = 10;//最小距离

    private int mDistanceDefault = 15;//默认距离

    private int mHeightMin = 20;

    /**
     * Height span: with min 20 this gives values 20..500 (480 + 20); initData lowers it to 280
     * (top 300) unless the drone type is "HC7581HM".
     */
    private int mHeightMax = 500-mHeightMin;

    private int mHeightDefault = 30;


    private SettingBean mSettingBean;

    private HeightlimitDialog mHeightlimitDialog;

    public LgDataLayout(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();


        // For "HC7581HM" the distance bar spans 0..2980, giving 20..3000, and height keeps
        // 20..500; any other type gets distance 20..10000 and height 20..300.
        if (MyApplication.lgDroneType.equals("HC7581HM")){
            mDistanceMin = 20;
            mDistanceMax = 3000-mDistanceMin;
            mDistanceDefault = 30;
        }else {
            mDistanceMin = 20;
            mDistanceMax = 10000-mDistanceMin;
            mDistanceDefault = 30;
            mHeightMax = 300-mHeightMin;
        }

        LogUtils.i("mDistanceMax",mDistanceMin,mDistanceMax+mDistanceMin,MyApplication.lgDroneType);



        tvDistanceDefault.setText(String.format(getString(R.string.setting_distance_hint), mDistanceDefault,mDistanceMin,mDistanceMax+mDistanceMin));
        tvHeightDefault.setText(String.format(getString(R.string.setting_height_hint), mHeightDefault,mHeightMin,mHeightMax+mHeightMin));

        mSettingBean = (SettingBean) mACache.getAsObject("setting_lg_data", null);

        // With nothing cached, defaults are built, and beginner mode starts off only for
        // "HC7581HM".
        if (mSettingBean == null) {
            mSettingBean = new SettingBean();
            if (MyApplication.lgDroneType.equals("HC7581HM")){
                mSettingBean.setBeginner(false);
            }else {
                mSettingBean.setBeginner(true);
            }
            mSettingBean.setDistance(mDistanceDefault);
            mSettingBean.setHeight(mHeightDefault);
            mSettingBean.setBackHeight(mBackHeight);
        }

        // setMax must run before onDataSetChanged sets progress, otherwise restored values above
        // the SeekBar's default maximum of 100 would be clipped.
        sbDistance.setMax(mDistanceMax);

        sbHeight.setMax(mHeightMax);

        switchBeginner.setOnCheckedChangeListener(this);

        sbDistance.setOnSeekBarChangeListener(this);

        sbHeight.setOnSeekBarChangeListener(this);

        // Listeners are already registered, so the setChecked and setProgress calls inside update
        // the value labels and the bean as if the user had moved the controls.
        onDataSetChanged();

        mHeightlimitDialog = new HeightlimitDialog(getContext());
        mHeightlimitDialog.setConfirmClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeightlimitDialog.dismiss();
            }
        });

        mHeightlimitDialog.setCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeightlimitDialog.dismiss();
                // Cancelling the warning returns the height bar to its default (progress 10,
                // height 30), which re-enters onProgressChanged with a height under the 120
                // threshold, so the dialog does not reopen.
                sbHeight.setProgress(mHeightDefault-mHeightMin);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * In beginner mode the bars are not set here, because setChecked(true) flips the switch on and
     * onCheckedChanged resets both bars to defaults. Otherwise the cached distance and height are
     * turned back into progress by subtracting the minimums.
     */
    private void onDataSetChanged() {
        switchBeginner.setChecked(mSettingBean.isBeginner());
        if (!mSettingBean.isBeginner()) {
            sbDistance.setProgress(mSettingBean.getDistance()-mDistanceMin);
            sbHeight.setProgress(mSettingBean.getHeight()-mHeightMin);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_distance:
                // Progress is shifted by the minimum, e.g. progress 0 with mDistanceMin 20 stores
                // distance 20.
                int distance = progress+mDistanceMin;
                tvDistanceValue.setText(String.valueOf(distance));
                mSettingBean.setDistance(distance);
                break;
            case R.id.sb_height:
                int height = progress+mHeightMin;
                tvHeightValue.setText(String.valueOf(height));
                mSettingBean.setHeight(height);

                // the dialog does not exist yet while saved values are restored in initData
                if ((height>120)&&mHeightlimitDialog != null&&!mHeightlimitDialog.isShowing()){
                    mHeightlimitDialog.show();
                }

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
    @OnClick(R.id.btn_save)
    public void onClick() {
        loadShow();

        LgSettingOnSubscribe subscribe = new LgSettingOnSubscribe(mSettingBean.getHeight(), mSettingBean.getDistance());
        mDisposable = RxThread.getInstance().createObservable(subscribe)
                .subscribe();

        // The bean is cached as soon as the request is started, without waiting for a reply.
        mACache.put("setting_lg_data",mSettingBean);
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

        switch (cmd) {
            case 4:
                dispose();
                loadDismiss();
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
