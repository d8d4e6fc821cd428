/*
 * Centered popup that shows the device settings as a vertical icon list beside a content frame,
 * into which the chosen page is swapped. On create it decides which page types to offer from the
 * active protocol, the drone type and the firmware version. It then builds one page object per
 * type, registers each with SettingFactory and shows the first. Icon taps switch pages through the
 * factory, status updates from outside are forwarded to the page shown, and dismissing destroys
 * that page.
 */
package com.valdelix.gpspro.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.drone.HyDroneType;
import com.valdelix.gpspro.model.ProtocolEnum;
import com.valdelix.gpspro.setting.layout.AroundLayout;
import com.valdelix.gpspro.setting.layout.CalibrationLayout;
import com.valdelix.gpspro.setting.layout.CameraLayout;
import com.valdelix.gpspro.setting.layout.FirmwareLayout;
import com.valdelix.gpspro.setting.layout.HandLayout;
import com.valdelix.gpspro.setting.layout.LiHuangDataLayout;
import com.valdelix.gpspro.setting.layout.VisonDataLayout;
import com.valdelix.gpspro.setting.layout.LgDataLayout;
import com.valdelix.gpspro.setting.layout.TFLayout;
import com.valdelix.baselibrary.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingPopupView extends CenterPopupView {
    private LinearLayout mLayout;
    private RecyclerView mRvFunction;
    private FrameLayout mFrameLayout;
    private List<STypeBean> mBeans;
    private List<SetLayoutType> mTypes;
    private List<Integer> mRes;
    private RelativeLayout settingBack;


    public SettingPopupView(Context context) {
        super(context);

    }

    @Override
    protected int getMaxWidth() {
        // Width is the screen width plus the navigation bar height, minus half the screen height,
        // e.g. 2000 + 100 - 1000 / 2 = 1600 px.
        return (ScreenUtils.getPxWidth(getContext()) + ScreenUtils.getNavigationBarHeight(getContext())) - ScreenUtils.getPxHeight(getContext()) / 2;
    }

    @Override
    protected int getMaxHeight() {
        // The popup may be as tall as the whole screen.
        return ScreenUtils.getPxHeight(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_setting_layout;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();


    }

    private void initView() {
        mLayout = (LinearLayout) findViewById(R.id.setting_layout);
        mRvFunction = (RecyclerView) findViewById(R.id.rv_setting_function);
        mFrameLayout  = (FrameLayout) findViewById(R.id.fl_setting_content);
        settingBack = (RelativeLayout) findViewById(R.id.setting_back);
        // A semi-transparent black backdrop sits behind the list and the frame.
        mLayout.setBackgroundColor(Color.parseColor("#98000000"));
        mTypes = new ArrayList<>();
        mRes = new ArrayList<>();
        mBeans = new ArrayList<>();
        // initType fills mTypes and mRes in parallel, so index i of each describes the same icon,
        // and the loop below depends on both lists having the same length.
        initType();
        for (int i = 0; i < mRes.size(); i++) {
            STypeBean bean =new STypeBean();
            bean.setRes(mRes.get(i));
            bean.setType(mTypes.get(i));
            mBeans.add(bean);
            // Every offered page is created and registered up front, so a later switch only swaps
            // views.
            initLayout(bean.getType());
        }
        // The first type is shown at once; each branch of initType adds at least two types, so
        // index 0 exists.
        onSwitchChildLayout(mTypes.get(0));
        mRvFunction.setLayoutManager(new LinearLayoutManager(getContext()));
        SAdapter adapter = new SAdapter(mBeans);
        mRvFunction.setAdapter(adapter);
        // The adapter reads the listener field only when a tap happens, so setting it after
        // setAdapter still covers every row.
        adapter.setOnItemClickListener(onItemClickListener);
        settingBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


    }

    /**
     * Switches the frame to the tapped icon's page; the position argument is not used.
     */
    SAdapter.onItemClickListener onItemClickListener = (beans,position) -> onSwitchChildLayout(beans.getType());
    private void initType(){
        // VISON, LAN_GUANG and LI_HUANG get the data, around, calibration and camera pages, a
        // firmware page only when HyDroneType.isFx, and the TF page last.
        if (MyApplication.protocol == ProtocolEnum.VISON || MyApplication.protocol == ProtocolEnum.LAN_GUANG
                || MyApplication.protocol == ProtocolEnum.LI_HUANG){
            mTypes.add(SetLayoutType.DATA);
            mTypes.add(SetLayoutType.AROUND);
            mTypes.add(SetLayoutType.CALIBRATION);
            mTypes.add(SetLayoutType.CAMERA);
            // Icons are added in the same order as the types above so that the indexes line up.
            mRes.add(R.drawable.ic_setting_parameter);
            mRes.add(R.drawable.ic_setting_around);
            mRes.add(R.drawable.ic_setting_calibration);
            mRes.add(R.drawable.ic_setting_fen);
            if (HyDroneType.isFx()) {
                mTypes.add(SetLayoutType.FIRMWARE);
                mRes.add(R.drawable.ic_setting_firmware);
            }
            mTypes.add(SetLayoutType.TF);
            mRes.add(R.drawable.ic_setting_tf);
        }else {
            // For other protocols, when no firmware version is known (null or empty) the four
            // basic pages are offered; otherwise only the gesture and camera pages are.
            if (PlayInfo.firmwareVer == null || PlayInfo.firmwareVer.isEmpty()) {
                mTypes.add(SetLayoutType.DATA);
                mTypes.add(SetLayoutType.AROUND);
                mTypes.add(SetLayoutType.CALIBRATION);
                mTypes.add(SetLayoutType.CAMERA);
                mRes.add(R.drawable.ic_setting_parameter);
                mRes.add(R.drawable.ic_setting_around);
                mRes.add(R.drawable.ic_setting_calibration);
                mRes.add(R.drawable.ic_setting_fen);
            }else {
                mTypes.add(SetLayoutType.JANPAHAND);
                mTypes.add(SetLayoutType.CAMERA);
                // The gesture page reuses the parameter icon.
                mRes.add(R.drawable.ic_setting_parameter);
                mRes.add(R.drawable.ic_setting_fen);
            }

        }


    }


    /**
     * Chooses the page class for a type. The DATA page depends on the protocol, with LgDataLayout
     * covering every protocol other than VISON and LI_HUANG. Pages built with this popup get a
     * reference to it; the others get only the context.
     */
    private void initLayout(SetLayoutType types) {
        BaseLayout layout = null;
        switch (types) {
            case DATA:
                if (MyApplication.protocol == ProtocolEnum.VISON) {
                    layout = new VisonDataLayout(getContext());
                } else if (MyApplication.protocol == ProtocolEnum.LI_HUANG) {
                    layout = new LiHuangDataLayout(getContext());
                } else {
                    layout = new LgDataLayout(getContext());
                }
                break;
            case AROUND:
                layout = new AroundLayout(getContext());
                break;
            case FIRMWARE:
                layout = new FirmwareLayout(getContext(),this);
                break;
            case CALIBRATION:
                layout = new CalibrationLayout(getContext(),this);
                break;
            case TF:
                layout = new TFLayout(getContext(),this);
                break;
            case JANPAHAND:
                layout = new HandLayout(getContext(),this);
                break;
            case CAMERA:
                layout = new CameraLayout(getContext(),this);
                break;
        }
        // Registering replaces any page left in the static registry by an earlier popup for the
        // same type.
        SettingFactory.add(types, layout);
    }

    private void onSwitchChildLayout(SetLayoutType types) {
        SettingFactory.replace(types, mFrameLayout);
    }

    public <T> void setNotifyStatus(int commandStatus,T data) {
        // Reaches only the page the factory currently shows.
        SettingFactory.onNotifyStatus(commandStatus,data);
    }

    @Override
    public void dismiss() {
        // The current page is destroyed before the popup itself is dismissed; the other registered
        // pages receive no onDestroy.
        SettingFactory.onDestroy();
        super.dismiss();
    }
}
