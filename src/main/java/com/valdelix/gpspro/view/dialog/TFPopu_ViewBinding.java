/*
 * Binds TFPopu's views from a source view, routes clicks on both buttons to TFPopu.onClick, and
 * releases all of it on unbind. TFPopu creates it through ButterKnife.bind in onCreate.
 */
package com.valdelix.gpspro.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class TFPopu_ViewBinding implements Unbinder {
  private TFPopu target;

  private View btnCancelView;

  private View btnConfirmView;

  public TFPopu_ViewBinding(TFPopu target) {
    this(target, target);
  }

  public TFPopu_ViewBinding(TFPopu target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the source or has the wrong type,
    // naming the quoted field in the message.
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.btnLayout = Utils.findRequiredViewAsType(source, R.id.btn_layout, "field 'btnLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TFPopu target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.btnCancel = null;
    target.line = null;
    target.btnConfirm = null;
    target.btnLayout = null;

    // Removing the listeners stops the buttons from holding references back to the popup.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
