/*
 * Binder for TFLayout that looks up tvTfStatus and the start button in the inflated view and sends
 * debounced clicks on the button to TFLayout.onClick. unbind clears the field and the listener,
 * and a second unbind throws IllegalStateException.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class TFLayout_ViewBinding implements Unbinder {
  private TFLayout target;

  private View btnStart;

  public TFLayout_ViewBinding(TFLayout target, View source) {
    this.target = target;

    View view;
    target.tvTfStatus = Utils.findRequiredViewAsType(source, R.id.tv_tf_status, "field 'tvTfStatus'", TextView.class);
    // A missing btn_start makes this lookup throw, with the message naming onClick as the method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.btn_start, "method 'onClick'");
    btnStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    TFLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTfStatus = null;

    btnStart.setOnClickListener(null);
    btnStart = null;
  }
}
