/*
 * Shows a centered popup with a five-column grid of feature buttons, built in initView from
 * onCreate. Three parallel arrays supply the icon, label and MoreType for each entry. initView
 * keeps or drops each entry based on the drone codes held in MyApplication and on the GPS flag set
 * through setGps, then hands the kept MoreBean list to MoreAdapter. A tap posts the bean on RxBus,
 * and because each bean carries this popup, the receiver can later call setUiSelected or setUiIcon
 * to restyle items.
 */
package com.valdelix.gpspro.more;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.adapter.MoreAdapter;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.rx.RxBus;

import java.util.ArrayList;
import java.util.List;

public class MorePopupView extends CenterPopupView {

    private List<MoreBean> mList;
    private MoreAdapter moreAdapter;

    /**
     * Grid order comes from these arrays, not from MoreType positions; text and types are read
     * with the same index, so they must match array in length and order.
     */
    private Integer[] array = {
            R.drawable.ic_more_rev,
            R.drawable.ic_more_3d,
            R.drawable.ic_more_point,
            R.drawable.ic_more_follow,
            R.drawable.ic_more_around,
            R.drawable.ic_more_ges,
            R.drawable.ic_more_unlock,
            R.drawable.ic_more_rocker,
            R.drawable.ic_more_find_drone,
            R.drawable.ic_more_speed_1,
            R.drawable.ic_more_music,
            R.drawable.ic_more_camera_adjust,
            R.drawable.ic_more_switch_camera,
            R.drawable.ic_more_vision_obstacle,
            R.drawable.ic_more_headless
    };

    private Integer[] text = {
            R.string.more_reverse,
            R.string.more_3d,
            R.string.more_point,
            R.string.more_follow,
            R.string.more_around,
            R.string.more_gestures,
            R.string.more_unlock,
            R.string.more_rocker,
            R.string.find_drone,
            R.string.more_speed,
            R.string.more_music,
            R.string.more_camera_adjust,
            R.string.more_switch_camera,
            R.string.more_vision_obstacle,
            R.string.more_headless
    };

    private MoreType[] types = {
            MoreType.REV,
            MoreType._3D,
            MoreType.POINT,
            MoreType.FOLLOW,
            MoreType.AROUND,
            MoreType.GESTURE,
            MoreType.UNLOCK,
            MoreType.ROCKER,
            MoreType.FIND_DRONE,
            MoreType.SPEED,
            MoreType.MUSIC,
            MoreType.CAMERA_ADJUST,
            MoreType.SWITCH_CAMERA,
            MoreType.VISION_OBSTACLE,
            MoreType.HEADLESS
    };


    /**
     * This flag is read only in initView, so setGps must be called before the popup is created for
     * it to affect which items appear.
     */
    private boolean mIsGps = false;

    MoreAdapter.onItemClickListener onItemClickListener = new MoreAdapter.onItemClickListener() {
        @Override
        public void ItemClick(MoreBean bean, int positon) {
            RxBus.getInstance().post(bean);
        }
    };


    public MorePopupView(Context context) {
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
        // Returns two thirds of the screen width with integer truncation; for example, 1080 pixels
        // gives 720.
        int w = getResources().getDisplayMetrics().widthPixels;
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
            MoreBean bean = new MoreBean();
            bean.setIcon(array[i]);
            bean.setText(text[i]);
            bean.setType(types[i]);
            bean.setPopupView(MorePopupView.this);
            // A skipped entry shifts every later item, so list positions stop matching array
            // indices; for example, dropping CAMERA_ADJUST moves SWITCH_CAMERA from index 12 to
            // 11.
            if (types[i] == MoreType.SWITCH_CAMERA) {
                // Camera switching is hidden when vsDroneType is 11 or when lgDroneType is one of
                // the listed codes; lgDroneType must be non-null here because equals is called on
                // it.
                if (MyApplication.vsDroneType == 11 || MyApplication.lgDroneType.equals("HC7280HM") || MyApplication.lgDroneType.equals("TQM101FX") || MyApplication.lgDroneType.equals("TQM102FX") || MyApplication.lgDroneType.equals("HC7581HM")) {
                    continue;
                } else {
                    mList.add(bean);
                }
            } else if (types[i] == MoreType.CAMERA_ADJUST) {
                // This rule is opt-in: camera adjustment appears only for the listed codes or
                // vsDroneType 11. For example, a drone with code HC7280HM gets the adjust button
                // but, under the rule above, not the switch button.
                if (MyApplication.lgDroneType.equals("TQM1RQFX") || MyApplication.lgDroneType.equals("TQM1RUFX") || MyApplication.lgDroneType.equals("HC7280HM") || MyApplication.lgDroneType.equals("HC727XFX") || MyApplication.lgDroneType.equals("HC7277FX") || MyApplication.lgDroneType.equals("HC7577FX") || MyApplication.lgDroneType.equals("HC7590FX") || MyApplication.lgDroneType.equals("HC7361HM") || MyApplication.lgDroneType.equals("HC6771HM") || MyApplication.vsDroneType == 11 || MyApplication.lgDroneType.equals("TQM101FX") || MyApplication.lgDroneType.equals("TQM102FX") || MyApplication.lgDroneType.equals("HC7581HM")) {
                    mList.add(bean);
                } else {
                    continue;
                }
            } else if (types[i] == MoreType.VISION_OBSTACLE) {
                // The vision obstacle entry is shown only while mIsGps is false, that is, unless
                // setGps(true) was called before creation.
                if (!mIsGps) {
                    mList.add(bean);
                } else {
                    continue;
                }
            } else {
                mList.add(bean);
            }

        }

        mRecycleView.setAdapter(moreAdapter = new MoreAdapter(mList, getContext()));

        moreAdapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }


    /**
     * position indexes the filtered list, not the arrays; an out-of-range value makes List.get
     * throw IndexOutOfBoundsException.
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
    public void setUiSelected(MoreType type, boolean selected) {
        if (moreAdapter == null || type == null) {
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            MoreBean bean = mList.get(i);
            // Only items whose state actually changes are redrawn, so repeating the same value
            // triggers no refresh.
            if (bean.getType() == type && bean.isSelected() != selected) {
                bean.setSelected(selected);
                moreAdapter.notifyItemChanged(i);
            }
        }
    }

    //设置更多图标
    public void setUiIcon(MoreType type, int resid) {
        if (moreAdapter == null || type == null) {
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            MoreBean bean = mList.get(i);
            // The icon is replaced and redrawn even when it is already the same resource.
            if (bean.getType() == type) {
                bean.setIcon(resid);
                moreAdapter.notifyItemChanged(i);
            }
        }
    }


    /**
     * Returns the same list the adapter displays, or null before initView has run.
     */
    public List<MoreBean> getDatas() {
        return mList;
    }

    /**
     * Changing the flag after the popup is built does not rebuild the list.
     */
    public void setGps(boolean gps) {
        mIsGps = gps;
    }
}
