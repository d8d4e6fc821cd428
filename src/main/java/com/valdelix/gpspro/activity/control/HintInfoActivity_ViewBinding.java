/*
 * Connects HintInfoActivity's annotated fields and its onClick method to the inflated views. The
 * constructor looks up each required view, by default under the window's decor view, assigns it to
 * the matching field, and gives it a debouncing listener that forwards to onClick. unbind reverses
 * this by clearing the fields and detaching the listeners, and it may run only once.
 */
package com.valdelix.gpspro.activity.control;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

import pl.droidsonroids.gif.GifImageView;

public class HintInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second call is detected.
   */
  private HintInfoActivity target;

  /**
   * These references are kept so that unbind can detach the listeners after the activity's fields
   * have been cleared.
   */
  private View levelCaliView;
  private View nextTextView;
  private View skipView;
  private View lastSlapView;

  public HintInfoActivity_ViewBinding(HintInfoActivity target) {
    // The decor view is used as the root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public HintInfoActivity_ViewBinding(final HintInfoActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type, and the message names the field
    // given in the description string.
    target.hintImg = Utils.findRequiredViewAsType(source, R.id.img_hint, "field 'hintImg'", RelativeLayout.class);
    target.gifImageView = Utils.findRequiredViewAsType(source, R.id.gif_img, "field 'gifImageView'", GifImageView.class);
    view = Utils.findRequiredView(source, R.id.level_cali, "field 'levelCaliBtn' and method 'onClick'");
    target.levelCaliBtn = Utils.castView(view, R.id.level_cali, "field 'levelCaliBtn'", Button.class);
    levelCaliView = view;
    // The debouncing listener ignores a click that arrives too soon after the previous one, and
    // onClick then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_text, "field 'nextText' and method 'onClick'");
    target.nextText = Utils.castView(view, R.id.next_text, "field 'nextText'", Button.class);
    nextTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip, "field 'skipBtn' and method 'onClick'");
    target.skipBtn = Utils.castView(view, R.id.skip, "field 'skipBtn'", Button.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.last_slap, "field 'lastSlap' and method 'onClick'");
    target.lastSlap = Utils.castView(view, R.id.last_slap, "field 'lastSlap'", TextView.class);
    lastSlapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HintInfoActivity target = this.target;
    // A second unbind fails here instead of dereferencing listener views that have already been
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hintImg = null;
    target.gifImageView = null;
    target.levelCaliBtn = null;
    target.nextText = null;
    target.skipBtn = null;
    target.lastSlap = null;

    levelCaliView.setOnClickListener(null);
    levelCaliView = null;
    nextTextView.setOnClickListener(null);
    nextTextView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    lastSlapView.setOnClickListener(null);
    lastSlapView = null;
  }
}
