/*
 * Binds the views of a MapView's layout to its fields and routes their clicks to its one onClick
 * method, then undoes both on unbind. The constructor looks up each id under the source view and
 * casts it to the field's declared type. For the eleven clickable views it also keeps the raw view
 * in a private field and attaches a debouncing listener that forwards to target.onClick with the
 * clicked view. unbind may run at most once after construction: it clears the target's fields,
 * then uses the kept views to detach the listeners.
 */
package com.valdelix.gpspro.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;

public class MapView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind, so a null value means the bindings
   * were already released.
   */
  private MapView target;

  /**
   * Raw views kept only so unbind can remove the click listeners attached here; unlike the
   * target's fields they are typed as plain View.
   */
  private View showTypeViewRef;
  private View compassViewRef;
  private View showLocationViewRef;
  private View pointDeleteViewRef;
  private View btnSinglePointDeleteViewRef;
  private View sendPointViewRef;
  private View locationMyViewRef;
  private View locationDroneViewRef;
  private View standardViewRef;
  private View satelliteViewRef;
  private View standardNightViewRef;

  /**
   * Uses the target itself as the root to search, which works when every bound id lives inside the
   * MapView's own hierarchy.
   */
  public MapView_ViewBinding(MapView target) {
    this(target, target);
  }

  /**
   * Each id is found and cast in a fixed order. A missing id or a view of the wrong type stops
   * binding with an exception whose message carries the quoted description, so fields bound
   * earlier stay set and later ones stay null.
   */
  public MapView_ViewBinding(final MapView target, View source) {
    this.target = target;

    View view;
    // Each clickable view is found once as a plain View and then cast; that one reference feeds
    // the field, the kept ref and the listener.
    view = Utils.findRequiredView(source, R.id.show_type_btn, "field 'showTypeBtn' and method 'onClick'");
    target.showTypeBtn = Utils.castView(view, R.id.show_type_btn, "field 'showTypeBtn'", CustomButton.class);
    showTypeViewRef = view;
    // DebouncingOnClickListener drops further clicks until the main thread runs a posted reset, so
    // a burst of taps, even across different bound buttons, reaches onClick once. Every button
    // shares one handler, which tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.compass_btn, "field 'compassBtn' and method 'onClick'");
    target.compassBtn = Utils.castView(view, R.id.compass_btn, "field 'compassBtn'", CompassView.class);
    compassViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_location_btn, "field 'showLocationBtn' and method 'onClick'");
    target.showLocationBtn = Utils.castView(view, R.id.show_location_btn, "field 'showLocationBtn'", CustomButton.class);
    showLocationViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.point_delete_btn, "field 'pointDeleteBtn' and method 'onClick'");
    target.pointDeleteBtn = Utils.castView(view, R.id.point_delete_btn, "field 'pointDeleteBtn'", CustomButton.class);
    pointDeleteViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_single_point_delete, "field 'btnSinglePointDelete' and method 'onClick'");
    target.btnSinglePointDelete = Utils.castView(view, R.id.btn_single_point_delete, "field 'btnSinglePointDelete'", CustomButton.class);
    btnSinglePointDeleteViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_point_btn, "field 'sendPointBtn' and method 'onClick'");
    target.sendPointBtn = Utils.castView(view, R.id.send_point_btn, "field 'sendPointBtn'", CustomButton.class);
    sendPointViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.location_my_btn, "field 'locationMyBtn' and method 'onClick'");
    target.locationMyBtn = Utils.castView(view, R.id.location_my_btn, "field 'locationMyBtn'", CustomButton.class);
    locationMyViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.location_drone_btn, "field 'locationDroneBtn' and method 'onClick'");
    target.locationDroneBtn = Utils.castView(view, R.id.location_drone_btn, "field 'locationDroneBtn'", CustomButton.class);
    locationDroneViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Layouts with no click handler are found and cast in one step and keep no raw reference,
    // since unbind has no listener to remove from them.
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.location_layout, "field 'locationLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.standard_btn, "field 'standardBtn' and method 'onClick'");
    target.standardBtn = Utils.castView(view, R.id.standard_btn, "field 'standardBtn'", ImageView.class);
    standardViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.satellite_btn, "field 'satelliteBtn' and method 'onClick'");
    target.satelliteBtn = Utils.castView(view, R.id.satellite_btn, "field 'satelliteBtn'", ImageView.class);
    satelliteViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.standard_night_btn, "field 'standardNightBtn' and method 'onClick'");
    target.standardNightBtn = Utils.castView(view, R.id.standard_night_btn, "field 'standardNightBtn'", ImageView.class);
    standardNightViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.typeLayout = Utils.findRequiredViewAsType(source, R.id.type_layout, "field 'typeLayout'", LinearLayout.class);
    target.mapCover = Utils.findRequiredViewAsType(source, R.id.map_cover, "field 'mapCover'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MapView target = this.target;
    // Because this.target is cleared before anything else, a repeat call fails here instead of
    // touching the nulled refs below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the target's references to the bound views.
    target.showTypeBtn = null;
    target.compassBtn = null;
    target.showLocationBtn = null;
    target.pointDeleteBtn = null;
    target.btnSinglePointDelete = null;
    target.sendPointBtn = null;
    target.locationMyBtn = null;
    target.locationDroneBtn = null;
    target.locationLayout = null;
    target.standardBtn = null;
    target.satelliteBtn = null;
    target.standardNightBtn = null;
    target.typeLayout = null;
    target.mapCover = null;

    // Listeners are detached through the kept refs because the target's fields are already null at
    // this point; each ref is then dropped.
    showTypeViewRef.setOnClickListener(null);
    showTypeViewRef = null;
    compassViewRef.setOnClickListener(null);
    compassViewRef = null;
    showLocationViewRef.setOnClickListener(null);
    showLocationViewRef = null;
    pointDeleteViewRef.setOnClickListener(null);
    pointDeleteViewRef = null;
    btnSinglePointDeleteViewRef.setOnClickListener(null);
    btnSinglePointDeleteViewRef = null;
    sendPointViewRef.setOnClickListener(null);
    sendPointViewRef = null;
    locationMyViewRef.setOnClickListener(null);
    locationMyViewRef = null;
    locationDroneViewRef.setOnClickListener(null);
    locationDroneViewRef = null;
    standardViewRef.setOnClickListener(null);
    standardViewRef = null;
    satelliteViewRef.setOnClickListener(null);
    satelliteViewRef = null;
    standardNightViewRef.setOnClickListener(null);
    standardNightViewRef = null;
  }
}
