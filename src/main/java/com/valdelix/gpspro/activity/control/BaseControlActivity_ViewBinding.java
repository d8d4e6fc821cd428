/*
 * Connects a BaseControlActivity to the widgets in its window. The two-argument constructor looks
 * up each view by its resource id under a source view and stores it in the matching field on the
 * activity. unbind later sets every one of those fields back to null. The stored target is the
 * only state, and its being null marks the binding as cleared, so the order is construct once,
 * then unbind at most once. No click listeners are installed here; the binding only fills and
 * empties the activity's view fields.
 */
package com.valdelix.gpspro.activity.control;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.view.AngleView;
import com.valdelix.gpspro.view.ShootButton;
import com.valdelix.gpspro.view.VSollbar;
import com.valdelix.gpspro.view.dialog.FilterDialog;
import com.valdelix.gpspro.view.dialog.ZoomDialog;

public class BaseControlActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled, kept so unbind can reach it. unbind sets it to null,
   * and a second call detects that.
   */
  private BaseControlActivity target;

  /**
   * Uses the window's decor view as the search root, so a view anywhere in the activity's layout
   * can be found. The activity's content view must already be set, or the required lookups below
   * fail.
   */
  public BaseControlActivity_ViewBinding(BaseControlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. findRequiredViewAsType throws IllegalStateException if the id is
   * absent under source or the view is not of the given class, and the quoted string names the
   * field in that message. Fields are assigned in order, so a failure part way leaves the earlier
   * fields set and the later ones untouched.
   */
  public BaseControlActivity_ViewBinding(BaseControlActivity target, View source) {
    this.target = target;

    // Example: if the layout has no view with id btn_back, this first call throws and none of the
    // fields below are assigned.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", CustomButton.class);
    target.btnSetting = Utils.findRequiredViewAsType(source, R.id.btn_setting, "field 'btnSetting'", CustomButton.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btnMore'", CustomButton.class);
    target.btnFly = Utils.findRequiredViewAsType(source, R.id.btn_fly, "field 'btnFly'", CustomButton.class);
    target.btnTurnBack = Utils.findRequiredViewAsType(source, R.id.btn_turn_back, "field 'btnTurnBack'", CustomButton.class);
    target.btnShootSwitch = Utils.findRequiredViewAsType(source, R.id.btn_shoot_switch, "field 'btnShootSwitch'", CustomButton.class);
    // The view with id btn_shoot must be a ShootButton, not just a CustomButton, or the class
    // check fails here.
    target.btnShoot = Utils.findRequiredViewAsType(source, R.id.btn_shoot, "field 'btnShoot'", ShootButton.class);
    target.btnMedia = Utils.findRequiredViewAsType(source, R.id.btn_media, "field 'btnMedia'", CustomButton.class);
    target.tvVertical = Utils.findRequiredViewAsType(source, R.id.tv_vertical, "field 'tvVertical'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvSpeedVertical = Utils.findRequiredViewAsType(source, R.id.tv_speed_vertical, "field 'tvSpeedVertical'", TextView.class);
    target.tvSpeedLevel = Utils.findRequiredViewAsType(source, R.id.tv_speed_level, "field 'tvSpeedLevel'", TextView.class);
    target.mChronometerRecord = Utils.findRequiredViewAsType(source, R.id.chronometer_record, "field 'mChronometerRecord'", Chronometer.class);
    target.rockerLeft = Utils.findRequiredViewAsType(source, R.id.rocker_left, "field 'rockerLeft'", MyRockerGroupView.class);
    target.rockerRight = Utils.findRequiredViewAsType(source, R.id.rocker_right, "field 'rockerRight'", MyRockerGroupView.class);
    target.rockerLayout = Utils.findRequiredViewAsType(source, R.id.rocker_layout, "field 'rockerLayout'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.bottomRightLayout = Utils.findRequiredViewAsType(source, R.id.bottom_right_layout, "field 'bottomRightLayout'", RelativeLayout.class);
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'leftLayout'", LinearLayout.class);
    target.rightLayout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'rightLayout'", LinearLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
    target.btnRecord = Utils.findRequiredViewAsType(source, R.id.btn_record, "field 'btnRecord'", CustomButton.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.ivLevelMoon = Utils.findRequiredViewAsType(source, R.id.iv_level_moon, "field 'ivLevelMoon'", ImageView.class);
    target.tvLevelNumber = Utils.findRequiredViewAsType(source, R.id.tv_level_number, "field 'tvLevelNumber'", TextView.class);
    target.ivLevelHd = Utils.findRequiredViewAsType(source, R.id.iv_level_hd, "field 'ivLevelHd'", ImageView.class);
    target.tvElectricity = Utils.findRequiredViewAsType(source, R.id.tv_electricity, "field 'tvElectricity'", TextView.class);
    target.ivElectricity = Utils.findRequiredViewAsType(source, R.id.iv_electricity, "field 'ivElectricity'", ImageView.class);
    target.mAngleView = Utils.findRequiredViewAsType(source, R.id.angle_view, "field 'mAngleView'", AngleView.class);
    target.mMapTouch = Utils.findRequiredViewAsType(source, R.id.view_map_touch, "field 'mMapTouch'", FrameLayout.class);
    target.ivWindowSwitch = Utils.findRequiredViewAsType(source, R.id.iv_window_switch, "field 'ivWindowSwitch'", ImageView.class);
    target.btnFilter = Utils.findRequiredViewAsType(source, R.id.btn_filter, "field 'btnFilter'", CustomButton.class);
    target.btnZoom = Utils.findRequiredViewAsType(source, R.id.btn_zoom, "field 'btnZoom'", CustomButton.class);
    // The zoom and filter dialogs are looked up like any other view, so the layout must contain
    // them under these ids.
    target.zoomDialog = Utils.findRequiredViewAsType(source, R.id.zoom_dialog, "field 'zoomDialog'", ZoomDialog.class);
    target.filterDialog = Utils.findRequiredViewAsType(source, R.id.filter_dialog, "field 'filterDialog'", FilterDialog.class);
    target.gesControl = Utils.findRequiredViewAsType(source, R.id.ges_control, "field 'gesControl'", ImageView.class);
    target.tvPictureAnim = Utils.findRequiredViewAsType(source, R.id.tv_picture_anim, "field 'tvPictureAnim'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", CustomButton.class);
    // The id vsb_holder fills the field vSollbar. The id and field names differ, so search by id
    // when renaming either one.
    target.vSollbar = Utils.findRequiredViewAsType(source, R.id.vsb_holder, "field 'vSollbar'", VSollbar.class);
    target.ivWarnMark = Utils.findRequiredViewAsType(source, R.id.iv_warn_mark, "field 'ivWarnMark'", ImageView.class);
    target.tvWarnMessage = Utils.findRequiredViewAsType(source, R.id.tv_warn_message, "field 'tvWarnMessage'", TextView.class);
    target.ivWarnClose = Utils.findRequiredViewAsType(source, R.id.iv_warn_close, "field 'ivWarnClose'", ImageView.class);
    target.warningLayout = Utils.findRequiredViewAsType(source, R.id.warning_layout, "field 'warningLayout'", LinearLayout.class);
    target.lockBtn = Utils.findRequiredViewAsType(source, R.id.btn_lock, "field 'lockBtn'", CustomButton.class);
    target.tvSd = Utils.findRequiredViewAsType(source, R.id.tv_sd, "field 'tvSd'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local before clearing the field, so the assignments below can still
    // reach the activity after the binding is marked cleared.
    BaseControlActivity target = this.target;
    // A second unbind fails fast here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field makes the activity drop its references to the view tree. Code that
    // touches these fields after unbind will see null, so callers must stop using them once unbind
    // has run.
    target.btnBack = null;
    target.btnSetting = null;
    target.btnMore = null;
    target.btnFly = null;
    target.btnTurnBack = null;
    target.btnShootSwitch = null;
    target.btnShoot = null;
    target.btnMedia = null;
    target.tvVertical = null;
    target.tvLevel = null;
    target.tvSpeedVertical = null;
    target.tvSpeedLevel = null;
    target.mChronometerRecord = null;
    target.rockerLeft = null;
    target.rockerRight = null;
    target.rockerLayout = null;
    target.bottomLayout = null;
    target.bottomRightLayout = null;
    target.leftLayout = null;
    target.rightLayout = null;
    target.topLayout = null;
    target.btnRecord = null;
    target.tvTip = null;
    target.ivLevelMoon = null;
    target.tvLevelNumber = null;
    target.ivLevelHd = null;
    target.tvElectricity = null;
    target.ivElectricity = null;
    target.mAngleView = null;
    target.mMapTouch = null;
    target.ivWindowSwitch = null;
    target.btnFilter = null;
    target.btnZoom = null;
    target.zoomDialog = null;
    target.filterDialog = null;
    target.gesControl = null;
    target.tvPictureAnim = null;
    target.btnCancel = null;
    target.vSollbar = null;
    target.ivWarnMark = null;
    target.tvWarnMessage = null;
    target.ivWarnClose = null;
    target.warningLayout = null;
    target.lockBtn = null;
    target.tvSd = null;
  }
}
