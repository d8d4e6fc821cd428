/*
 * Camera quality page with three buttons. A click turns the pressed button blue and the other two
 * white, posts an event code on RxBus, and writes an integer under the "clear" preference key. The
 * preference helper is fetched in initData using the context saved by the constructor, so onClick
 * relies on initData having run first.
 */
package com.valdelix.gpspro.setting.layout;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.rx.RxBus;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.utils.SharePreferenceHelp;

public class CameraLayout extends BaseLayout {

    /**
     * Event codes posted on RxBus; receivers match on these integers.
     */
    public static final int DATA_CLEAR = 65000;

    public static final int DATA_FLUENCY = 65001;

    public static final int DATA_AUTO = 65002;


    /**
     * Kept because initData, not the constructor, obtains the preference helper.
     */
    private Context mContext;


    @BindView(R.id.camera_clear)
    Button cameraClear;

    @BindView(R.id.camera_fluency)
    Button cameraFluency;

    @BindView(R.id.camera_auto)
    Button cameraAuto;

    @BindView(R.id.video_resolution)
    LinearLayout videoResolutionLayout;

    /**
     * Null until initData runs.
     */
    private SharePreferenceHelp sharePreferenceHelp ;


    public CameraLayout(Context context, CenterPopupView view) {
        super(context, view);
        this.mContext=context;
    }

    @Override
    public void initData() {
        super.initData();
        sharePreferenceHelp=SharePreferenceHelp.getInstance(mContext);
    }


    @OnClick({R.id.camera_clear, R.id.camera_fluency, R.id.camera_auto})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_clear:
                // Every case sets all three backgrounds, so the previous choice is cleared and
                // exactly one button ends up blue.
                cameraClear.setBackgroundResource(R.drawable.blue_cycle_bg);
                cameraFluency.setBackgroundResource(R.drawable.white_cycle_bg);
                cameraAuto.setBackgroundResource(R.drawable.white_cycle_bg);
                RxBus.getInstance().post(DATA_CLEAR);
                // The clear choice is stored as 1 under the "clear" key.
                sharePreferenceHelp.setIntValue("clear",1);
                break;
            case R.id.camera_fluency:
                cameraClear.setBackgroundResource(R.drawable.white_cycle_bg);
                cameraFluency.setBackgroundResource(R.drawable.blue_cycle_bg);
                cameraAuto.setBackgroundResource(R.drawable.white_cycle_bg);
                RxBus.getInstance().post(DATA_AUTO);
                sharePreferenceHelp.setIntValue("clear",3);
                break;
            case R.id.camera_auto:
                cameraClear.setBackgroundResource(R.drawable.white_cycle_bg);
                cameraFluency.setBackgroundResource(R.drawable.white_cycle_bg);
                cameraAuto.setBackgroundResource(R.drawable.blue_cycle_bg);
                RxBus.getInstance().post(DATA_FLUENCY);
                sharePreferenceHelp.setIntValue("clear",2);
                break;
        }

    }

    /**
     * Only delegates to BaseLayout.
     */
    @Override
    public <T> void onNotifyStatus(int id, T value) {
        super.onNotifyStatus(id, value);
    }

    @Override
    public int getResId() {
        return R.layout.setting_camera_layout;
    }
}
