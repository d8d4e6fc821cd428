/*
 * Binder that fills LgDataLayout's view fields from an inflated layout and routes the save button
 * to LgDataLayout.onClick. unbind reverses both and may run only once.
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

public class LgDataLayout_ViewBinding implements Unbinder {
  private LgDataLayout target;

  private View btnSave;

  public LgDataLayout_ViewBinding(LgDataLayout target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has the wrong type, so the layout and the bound fields must stay in step.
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
    btnSave = view;
    // The debouncing listener ignores repeat clicks that arrive before the main thread's next
    // frame, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    LgDataLayout target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields again.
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

    // Removing the listener drops the button's hold on the anonymous listener, which references
    // target.
    btnSave.setOnClickListener(null);
    btnSave = null;
  }
}
