/*
 * Shows a centered popup with a five-column grid of feature buttons. initView runs from onCreate
 * and builds one MoreNormalBean per entry from three parallel arrays. It drops the entries that
 * the current drone or camera cannot use and hands the remaining list to MoreNormalAdapter. A tap
 * posts the tapped bean on RxBus, and because each bean carries this popup, the receiver can call
 * setUiSelected or setUiIcon to update the grid. Those update methods do nothing until initView
 * has created the adapter.
 */
package com.valdelix.gpspro.more;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.adapter.MoreNormalAdapter;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.rx.RxBus;

import java.util.ArrayList;
import java.util.List;

public class MorePopupNormalView extends CenterPopupView {

    private List<MoreNormalBean> mList;
    private MoreNormalAdapter moreAdapter;

    /**
     * array, text and types are read with the same index, so all three must keep the same length
     * and order; a shorter text or types array would throw ArrayIndexOutOfBoundsException in
     * initView.
     */
    private Integer[] array = {
            R.drawable.ic_more_3d,
            R.drawable.ic_more_ges,
            R.drawable.ic_more_rocker,
            R.drawable.ic_more_speed_1,
            R.drawable.ic_gravity,
            R.drawable.ic_track,
            R.drawable.ic_roll,
            R.drawable.ic_head,
            R.drawable.ic_more_switch_camera,
            R.drawable.ic_more_rev
    };

    private Integer[] text = {
            R.string.more_3d,
            R.string.more_gestures,
            R.string.more_rocker,
            R.string.more_speed,
            R.string.text_gravity,
            R.string.text_track,
            R.string.text_roll,
            R.string.text_headless,
            R.string.more_switch_camera,
            R.string.more_reverse,
    };

    private MoreNormalType[] types = {
            MoreNormalType._3D,
            MoreNormalType.GESTURE,
            MoreNormalType.ROCKER,
            MoreNormalType.SPEED,
            MoreNormalType.GRAVITY,
            MoreNormalType.TRACK,
            MoreNormalType.ROLL,
            MoreNormalType.HEADLESS,
            MoreNormalType.SWITCH_CAMERA,
            MoreNormalType.REV
    };

    MoreNormalAdapter.onItemClickListener onItemClickListener = new MoreNormalAdapter.onItemClickListener() {
        @Override
        public void ItemClick(MoreNormalBean bean, int positon) {
            // Posts the whole bean rather than the position, so subscribers read the type from the
            // bean and do not depend on grid order.
            RxBus.getInstance().post(bean);
        }
    };


    public MorePopupNormalView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_more_layout;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    @Override
    protected int getMaxWidth() {
        int w = getResources().getDisplayMetrics().widthPixels;
        // Integer arithmetic truncates, so a 1000-pixel-wide screen gives 666.
        return w * 2 / 3;
    }

    @Override
    protected int getMaxHeight() {
        int h = getResources().getDisplayMetrics().heightPixels;
        return h * 2 / 3;
    }

    private void initView() {
        RecyclerView mRecycleView = findViewById(R.id.rv_more);

        LinearLayout ll_more = findViewById(R.id.ll_more);
        ll_more.setBackgroundResource(R.drawable.draw_unlock_bg);

        mRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mList = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            MoreNormalBean bean = new MoreNormalBean();
            bean.setIcon(array[i]);
            bean.setText(text[i]);
            bean.setType(types[i]);
            bean.setPopupView(MorePopupNormalView.this);
            // A skipped entry shifts every later item, so list positions no longer match array
            // indices; with ROLL removed, HEADLESS sits at index 6 instead of 7.
            if (types[i] == MoreNormalType.ROLL) {
                // ROLL is left out when MyApplication.lhDroneNormalType is 21.
                if (MyApplication.lhDroneNormalType == 21) {
                    continue;
                }
                mList.add(bean);
            } else if (types[i] == MoreNormalType.SWITCH_CAMERA) {
                // The camera-switch button is hidden for the two listed device types and for the
                // listed device id; every other device shows it.
                if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872AT_640_640 || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872ET_320_320 || PlayInfo.deviceId == PlayInfo.DeviceId._872_720.getId()) {
                    continue;
                } else {
                    mList.add(bean);
                }
            } else {
                mList.add(bean);
            }
        }

        mRecycleView.setAdapter(moreAdapter = new MoreNormalAdapter(mList, getContext()));

        moreAdapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }


    /**
     * position indexes the filtered list, not the arrays, so it must come from that list; an
     * out-of-range value makes List.get throw IndexOutOfBoundsException.
     */
    @Deprecated
    public void setUiSelected(int position, boolean selected) {
        if (moreAdapter == null) {
            return;
        }
        mList.get(position).setSelected(selected);
        moreAdapter.notifyItemChanged(position);
    }

    //设置UI状态
    public void setUiSelected(MoreNormalType type, boolean selected) {
        if (moreAdapter == null || type == null) {
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            MoreNormalBean bean = mList.get(i);
            // Only items whose state actually changes are redrawn, so repeated calls with the same
            // value cause no refresh.
            if (bean.getType() == type && bean.isSelected() != selected) {
                bean.setSelected(selected);
                moreAdapter.notifyItemChanged(i);
            }
        }
    }

    //设置更多图标
    public void setUiIcon(MoreNormalType type, int resid) {
        if (moreAdapter == null || type == null) {
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            MoreNormalBean bean = mList.get(i);
            // Unlike setUiSelected, this replaces and redraws the icon even when it is unchanged.
            if (bean.getType() == type) {
                bean.setIcon(resid);
                moreAdapter.notifyItemChanged(i);
            }
        }
    }


    /**
     * Returns the same list the adapter displays, or null before initView runs; edits made through
     * it appear only after the adapter is notified.
     */
    public List<MoreNormalBean> getDatas() {
        return mList;
    }

}
