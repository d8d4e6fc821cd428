/*
 * Connects a ControlNormalActivity to its layout. The two-argument constructor finds each required
 * view under a source view and stores views in the activity's fields. For 18 of them it also
 * installs a click listener that forwards the clicked view to the activity's onClick. Each
 * clickable view is also kept in a private field of this binding, so that unbind, after clearing
 * the activity's fields, can remove its listener. Construction must come before unbind, and unbind
 * may run only once; a null target marks the binding as cleared.
 */
package com.valdelix.gpspro.activity.control;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.HeliwayRockerView;
import com.valdelix.baselibrary.widgets.TrackView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.view.ShootButton;
import com.valdelix.gpspro.view.dialog.FilterDialog;
import com.valdelix.gpspro.view.dialog.ZoomDialog;

public class ControlNormalActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. The anonymous listeners capture the constructor parameter, not this
   * field, so nulling this field does not stop them.
   */
  private ControlNormalActivity target;

  /**
   * Views that carry a listener from this binding, kept only so unbind can detach those listeners.
   * This includes btn_back, btn_more, btn_music and btn_setting, which have no field on the
   * activity.
   */
  private View btnShootSwitchView;
  private View btnMediaView;
  private View btnFilterView;
  private View btnZoomView;
  private View btnFlyView;
  private View btnCaliView;
  private View btnFollowView;
  private View btnFollowGoView;
  private View btnStopView;
  private View trimLeftBtnView;
  private View trimForwardBtnView;
  private View trimRightBtnView;
  private View trimBackwardBtnView;
  private View trimBtnView;
  private View btnBackView;
  private View btnMoreView;
  private View btnMusicView;
  private View btnSettingView;

  /**
   * Searches the whole window through its decor view, so the content view must already be set or
   * the required lookups throw.
   */
  public ControlNormalActivity_ViewBinding(ControlNormalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because each anonymous listener below captures it. Every listener calls the
   * same onClick with the clicked view, so the activity must tell the buttons apart by that view
   * or its id.
   */
  public ControlNormalActivity_ViewBinding(final ControlNormalActivity target, View source) {
    this.target = target;

    // Reused for each clickable view. The view is first found without a type check so it can be
    // stored and given a listener, then cast in a separate step.
    View view;
    target.rockerLeft = Utils.findRequiredViewAsType(source, R.id.rocker_left, "field 'rockerLeft'", HeliwayRockerView.class);
    target.rockerRight = Utils.findRequiredViewAsType(source, R.id.rocker_right, "field 'rockerRight'", HeliwayRockerView.class);
    target.trackFlyTv = Utils.findRequiredViewAsType(source, R.id.track_fly_tv, "field 'trackFlyTv'", TrackView.class);
    // For clickable views, lookup and cast are separate steps. findRequiredView throws
    // IllegalStateException if btn_shoot_switch is missing, and castView throws if the view is not
    // a CustomButton. The description names both the field and onClick, so either failure points
    // back to this binding.
    view = Utils.findRequiredView(source, R.id.btn_shoot_switch, "field 'btnShootSwitch' and method 'onClick'");
    target.btnShootSwitch = Utils.castView(view, R.id.btn_shoot_switch, "field 'btnShootSwitch'", CustomButton.class);
    // Remembered so that unbind can detach the listener again.
    btnShootSwitchView = view;
    // DebouncingOnClickListener passes a click to doClick only while it is enabled. It then
    // disables itself and re-enables by posting to the main thread, so two taps before that post
    // runs produce a single onClick. The flag is shared by all such listeners, so a tap on another
    // bound button in that gap is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // btn_shoot is bound without a listener, so this binding does not route its clicks to onClick.
    target.btnShoot = Utils.findRequiredViewAsType(source, R.id.btn_shoot, "field 'btnShoot'", ShootButton.class);
    view = Utils.findRequiredView(source, R.id.btn_media, "field 'btnMedia' and method 'onClick'");
    target.btnMedia = Utils.castView(view, R.id.btn_media, "field 'btnMedia'", CustomButton.class);
    btnMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_filter, "field 'btnFilter' and method 'onClick'");
    target.btnFilter = Utils.castView(view, R.id.btn_filter, "field 'btnFilter'", CustomButton.class);
    btnFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zoom, "field 'btnZoom' and method 'onClick'");
    target.btnZoom = Utils.castView(view, R.id.btn_zoom, "field 'btnZoom'", CustomButton.class);
    btnZoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.zoomDialog = Utils.findRequiredViewAsType(source, R.id.zoom_dialog, "field 'zoomDialog'", ZoomDialog.class);
    target.filterDialog = Utils.findRequiredViewAsType(source, R.id.filter_dialog, "field 'filterDialog'", FilterDialog.class);
    target.gesControl = Utils.findRequiredViewAsType(source, R.id.ges_control, "field 'gesControl'", ImageView.class);
    // The id btn_fly fills the field flyBtn, while the listener holder is btnFlyView. Ids, fields
    // and holders are named differently in several places: btn_follow fills trackBtn and btn_stop
    // fills shopBtn. Match them by id when changing any of them.
    view = Utils.findRequiredView(source, R.id.btn_fly, "field 'flyBtn' and method 'onClick'");
    target.flyBtn = Utils.castView(view, R.id.btn_fly, "field 'flyBtn'", CustomButton.class);
    btnFlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cali, "field 'caliBtn' and method 'onClick'");
    target.caliBtn = Utils.castView(view, R.id.btn_cali, "field 'caliBtn'", CustomButton.class);
    btnCaliView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.handCountDownTv = Utils.findRequiredViewAsType(source, R.id.hand_count_down_tv, "field 'handCountDownTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_follow, "field 'trackBtn' and method 'onClick'");
    target.trackBtn = Utils.castView(view, R.id.btn_follow, "field 'trackBtn'", CustomButton.class);
    btnFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_follow_go, "field 'trackGoBtn' and method 'onClick'");
    target.trackGoBtn = Utils.castView(view, R.id.btn_follow_go, "field 'trackGoBtn'", CustomButton.class);
    btnFollowGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Plain lookups are interleaved with clickable ones; all of them are required, so a missing id
    // anywhere stops construction with the earlier fields already set.
    target.rockerLayout = Utils.findRequiredViewAsType(source, R.id.rocker_layout, "field 'rockerLayout'", LinearLayout.class);
    target.mChronometerRecord = Utils.findRequiredViewAsType(source, R.id.chronometer_record, "field 'mChronometerRecord'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.btn_stop, "field 'shopBtn' and method 'onClick'");
    target.shopBtn = Utils.castView(view, R.id.btn_stop, "field 'shopBtn'", CustomButton.class);
    btnStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ivLevelHd = Utils.findRequiredViewAsType(source, R.id.iv_level_hd, "field 'ivLevelHd'", ImageView.class);
    target.ivElectricity = Utils.findRequiredViewAsType(source, R.id.iv_electricity, "field 'ivElectricity'", ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tvPictureAnim = Utils.findRequiredViewAsType(source, R.id.tv_picture_anim, "field 'tvPictureAnim'", TextView.class);
    target.leftImg = Utils.findRequiredViewAsType(source, R.id.left_img, "field 'leftImg'", RelativeLayout.class);
    target.rightImg = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'rightImg'", RelativeLayout.class);
    // The four trim direction buttons and trim_btn all share the one onClick, so the activity must
    // distinguish them by the clicked view.
    view = Utils.findRequiredView(source, R.id.trim_left_btn, "field 'trimLeftBtn' and method 'onClick'");
    target.trimLeftBtn = Utils.castView(view, R.id.trim_left_btn, "field 'trimLeftBtn'", CustomButton.class);
    trimLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.trim_forward_btn, "field 'trimForwardBtn' and method 'onClick'");
    target.trimForwardBtn = Utils.castView(view, R.id.trim_forward_btn, "field 'trimForwardBtn'", CustomButton.class);
    trimForwardBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.trim_right_btn, "field 'trimRightBtn' and method 'onClick'");
    target.trimRightBtn = Utils.castView(view, R.id.trim_right_btn, "field 'trimRightBtn'", CustomButton.class);
    trimRightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.trim_backward_btn, "field 'trimBackwardBtn' and method 'onClick'");
    target.trimBackwardBtn = Utils.castView(view, R.id.trim_backward_btn, "field 'trimBackwardBtn'", CustomButton.class);
    trimBackwardBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.trim_btn, "field 'trimBtn' and method 'onClick'");
    target.trimBtn = Utils.castView(view, R.id.trim_btn, "field 'trimBtn'", CustomButton.class);
    trimBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.trimLayout = Utils.findRequiredViewAsType(source, R.id.trim_layout, "field 'trimLayout'", RelativeLayout.class);
    // From here on the views are needed only for their clicks, and no activity field is assigned.
    // They are still required, so a layout without btn_back, btn_more, btn_music or btn_setting
    // throws during construction.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more, "method 'onClick'");
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_music, "method 'onClick'");
    btnMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting, "method 'onClick'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Clears the activity's fields first, then detaches each listener. Runs at most once per
   * binding.
   */
  @Override
  public void unbind() {
    // Reads target into a local and nulls the field before anything else, so a repeated call fails
    // at the check below.
    ControlNormalActivity target = this.target;
    // Unbinding twice throws IllegalStateException rather than returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only views stored on the activity are cleared here; the four click-only views never had
    // activity fields.
    target.rockerLeft = null;
    target.rockerRight = null;
    target.trackFlyTv = null;
    target.btnShootSwitch = null;
    target.btnShoot = null;
    target.btnMedia = null;
    target.btnFilter = null;
    target.btnZoom = null;
    target.zoomDialog = null;
    target.filterDialog = null;
    target.gesControl = null;
    target.flyBtn = null;
    target.caliBtn = null;
    target.handCountDownTv = null;
    target.trackBtn = null;
    target.trackGoBtn = null;
    target.rockerLayout = null;
    target.mChronometerRecord = null;
    target.shopBtn = null;
    target.ivLevelHd = null;
    target.ivElectricity = null;
    target.tvTip = null;
    target.tvPictureAnim = null;
    target.leftImg = null;
    target.rightImg = null;
    target.trimLeftBtn = null;
    target.trimForwardBtn = null;
    target.trimRightBtn = null;
    target.trimBackwardBtn = null;
    target.trimBtn = null;
    target.trimLayout = null;

    // Removing a listener drops the anonymous object, which captures the activity, from that view.
    // Without this, a view that outlives the activity would keep the activity reachable. Each
    // holder is then nulled so this binding releases the view as well.
    btnShootSwitchView.setOnClickListener(null);
    btnShootSwitchView = null;
    btnMediaView.setOnClickListener(null);
    btnMediaView = null;
    btnFilterView.setOnClickListener(null);
    btnFilterView = null;
    btnZoomView.setOnClickListener(null);
    btnZoomView = null;
    btnFlyView.setOnClickListener(null);
    btnFlyView = null;
    btnCaliView.setOnClickListener(null);
    btnCaliView = null;
    btnFollowView.setOnClickListener(null);
    btnFollowView = null;
    btnFollowGoView.setOnClickListener(null);
    btnFollowGoView = null;
    btnStopView.setOnClickListener(null);
    btnStopView = null;
    trimLeftBtnView.setOnClickListener(null);
    trimLeftBtnView = null;
    trimForwardBtnView.setOnClickListener(null);
    trimForwardBtnView = null;
    trimRightBtnView.setOnClickListener(null);
    trimRightBtnView = null;
    trimBackwardBtnView.setOnClickListener(null);
    trimBackwardBtnView = null;
    trimBtnView.setOnClickListener(null);
    trimBtnView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    btnMusicView.setOnClickListener(null);
    btnMusicView = null;
    // This is the last of the 18 listeners. A clickable view added in the constructor also needs
    // its listener removed here. Otherwise it keeps calling onClick on an activity whose view
    // fields are already null.
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
  }
}
