/*
 * Connects a VisonDataLayout to its inflated view. The constructor looks up each annotated view by
 * id, assigns it to the matching field of the target, and routes save-button clicks to
 * target.onClick. unbind reverses this by clearing the fields and the click listener, so the
 * layout no longer holds the views.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class VisonDataLayout_ViewBinding implements Unbinder {
  private VisonDataLayout target;

  /**
   * Kept only so that unbind can detach the click listener from the save button.
   */
  private View view7f090098;

  public VisonDataLayout_ViewBinding(VisonDataLayout target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the layout and the fields must stay in step.
    target.switchBeginner = Utils.findRequiredViewAsType(source, R.id.switch_beginner, "field 'switchBeginner'", Switch.class);
    target.tvDistanceLabel = Utils.findRequiredViewAsType(source, R.id.tv_distance_label, "field 'tvDistanceLabel'", TextView.class);
    target.tvDistanceDefault = Utils.findRequiredViewAsType(source, R.id.tv_distance_default, "field 'tvDistanceDefault'", TextView.class);
    target.sbDistance = Utils.findRequiredViewAsType(source, R.id.sb_distance, "field 'sbDistance'", SeekBar.class);
    target.tvDistanceValue = Utils.findRequiredViewAsType(source, R.id.tv_distance_value, "field 'tvDistanceValue'", TextView.class);
    target.tvHeightLabel = Utils.findRequiredViewAsType(source, R.id.tv_height_label, "field 'tvHeightLabel'", TextView.class);
    target.tvHeightDefault = Utils.findRequiredViewAsType(source, R.id.tv_height_default, "field 'tvHeightDefault'", TextView.class);
    target.sbHeight = Utils.findRequiredViewAsType(source, R.id.sb_height, "field 'sbHeight'", SeekBar.class);
    target.tvHeightValue = Utils.findRequiredViewAsType(source, R.id.tv_height_value, "field 'tvHeightValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    view7f090098 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a rapid
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    VisonDataLayout target = this.target;
    // The first call nulls target, so a second unbind throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchBeginner = null;
    target.tvDistanceLabel = null;
    target.tvDistanceDefault = null;
    target.sbDistance = null;
    target.tvDistanceValue = null;
    target.tvHeightLabel = null;
    target.tvHeightDefault = null;
    target.sbHeight = null;
    target.tvHeightValue = null;

    view7f090098.setOnClickListener(null);
    view7f090098 = null;
  }
}
