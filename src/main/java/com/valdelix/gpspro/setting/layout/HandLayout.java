/*
 * Settings page with one switch, whose state is saved under the "hand" boolean preference. Each
 * change also posts DATA_JANPA_HAND on RxBus.
 */
package com.valdelix.gpspro.setting.layout;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.rx.RxBus;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.utils.SharePreferenceHelp;

public class HandLayout extends BaseLayout implements CompoundButton.OnCheckedChangeListener {
    public static final int DATA_JANPA_HAND = 64002;
    /**
     * Kept because the preference helper is obtained in initData, not in the constructor.
     */
    private Context mContext;
    private SharePreferenceHelp sharePreferenceHelp ;

    @BindView(R.id.switch_hand)
    Switch handSwitch;

    public HandLayout(Context context, CenterPopupView view) {
        super(context, view);
        this.mContext=context;
    }

    @Override
    public void initData() {
        super.initData();
        sharePreferenceHelp=SharePreferenceHelp.getInstance(mContext);
        // Restored before the listener is attached, so loading the saved state neither writes it
        // back nor posts an event. The switch is off when nothing is stored.
        handSwitch.setChecked(sharePreferenceHelp.getBooleanValue("hand",false));
        handSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public <T> void onNotifyStatus(int id, T value) {
        super.onNotifyStatus(id, value);
    }

    @Override
    public int getResId() {
        return R.layout.setting_hand_layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
           sharePreferenceHelp.setBooleanValue("hand",isChecked);
            // The posted event holds only the code, not isChecked; the new state is saved on the
            // line above before the event is posted.
            RxBus.getInstance().post(DATA_JANPA_HAND);
    }
}
