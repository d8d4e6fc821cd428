/*
 * Connects VideoPlayActivity's four annotated view fields to the views with matching ids and
 * types, and clears them again. The one-argument constructor searches the activity's decor view,
 * and the two-argument one fills each field. unbind nulls the fields and the stored target, and
 * works only once.
 */
package com.valdelix.gpspro.activity.video;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {
    this.target = target;

    // The string names the field in the error raised when a view with that id is missing or has a
    // different type.
    target.playVv = Utils.findRequiredViewAsType(source, R.id.play_vv, "field 'playVv'", VideoView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VideoPlayActivity target = this.target;
    // A second unbind finds the target already null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playVv = null;
    target.backBtn = null;
    target.nameTv = null;
    target.titleLayout = null;
  }
}
