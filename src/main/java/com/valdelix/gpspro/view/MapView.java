/*
 * Wraps the base map view with an overlay of controls: a compass, map type choices, location
 * shortcuts, marker deletion and a button that sends the placed points to a listener. init must
 * run first: it configures the BaseMap with marker icons, distance and area settings, inflates the
 * control layout into this view, binds the controls and hides the cover. Clicks then turn into
 * BaseMap calls, while show and hide toggle the cover and recenter on the user's location.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdelix.base_map.BaseMap;
import com.valdelix.base_map.LngLat;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.view.map.BaseMapView;

import java.util.List;

public class MapView extends BaseMapView {

    /**
     * Marker drawables handed to BaseMap in order, along with their count of 15.
     */
    private static final int[] POINT_RES = {
            R.drawable.ic_map_point_marker1,
            R.drawable.ic_map_point_marker2,
            R.drawable.ic_map_point_marker3,
            R.drawable.ic_map_point_marker4,
            R.drawable.ic_map_point_marker5,
            R.drawable.ic_map_point_marker6,
            R.drawable.ic_map_point_marker7,
            R.drawable.ic_map_point_marker8,
            R.drawable.ic_map_point_marker9,
            R.drawable.ic_map_point_marker10,
            R.drawable.ic_map_point_marker11,
            R.drawable.ic_map_point_marker12,
            R.drawable.ic_map_point_marker13,
            R.drawable.ic_map_point_marker14,
            R.drawable.ic_map_point_marker15
    };

    /**
     * Receives the list of placed points when the send button is pressed; may be null.
     */
    private onPointFlyListener onPointFlyListener;

    @BindView(R.id.compass_btn)
    CompassView compassBtn;
    @BindView(R.id.show_type_btn)
    CustomButton showTypeBtn;
    @BindView(R.id.point_delete_btn)
    CustomButton pointDeleteBtn;
    @BindView(R.id.location_my_btn)
    CustomButton locationMyBtn;
    @BindView(R.id.location_drone_btn)
    CustomButton locationDroneBtn;
    @BindView(R.id.satellite_btn)
    ImageView satelliteBtn;
    @BindView(R.id.standard_btn)
    ImageView standardBtn;
    @BindView(R.id.standard_night_btn)
    ImageView standardNightBtn;
    @BindView(R.id.send_point_btn)
    CustomButton sendPointBtn;
    @BindView(R.id.btn_single_point_delete)
    CustomButton btnSinglePointDelete;
    @BindView(R.id.show_location_btn)
    CustomButton showLocationBtn;
    @BindView(R.id.type_layout)
    LinearLayout typeLayout;
    @BindView(R.id.location_layout)
    LinearLayout locationLayout;
    @BindView(R.id.map_cover)
    RelativeLayout mapCover;
    private View root;

    /**
     * Becomes true only at the end of init, once the controls are bound and usable.
     */
    private boolean isReady = false;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Location location, boolean isAMap) {
        // The parent init runs before getBaseMap is called, and the chained setters then configure
        // that map.
        super.init(location, isAMap);
        BaseMap baseMap = getBaseMap();
        baseMap.setPointRes(POINT_RES, POINT_RES.length)
                .setPlaneIcon(R.drawable.ic_map_drone_location)
                .setMyIcon(R.drawable.ic_map_my_loaction)
                .setHasArea(true)
                .setOutAreaText(R.string.not_point)
                .setMaxDistance(50);


        // Inflates the control layout into this view; the bind that follows fills the annotated
        // fields, which stay null until then.
        root = inflate(getContext(), R.layout.layout_map, this);
        ButterKnife.bind(root, this);
        // hide touches mapCover, so it must come after binding.
        hide();
        isReady = true;
    }

    @OnClick({R.id.compass_btn, R.id.standard_btn, R.id.satellite_btn,
            R.id.send_point_btn, R.id.standard_night_btn,
            R.id.point_delete_btn, R.id.location_my_btn, R.id.location_drone_btn,
            R.id.btn_single_point_delete, R.id.show_type_btn, R.id.show_location_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.compass_btn:
                // Flips the compass mode and redraws it, since setAutoRotate does not invalidate
                // on its own.
                compassBtn.setAutoRotate(!compassBtn.isAutoRotate());
                compassBtn.invalidate();
                break;
            case R.id.send_point_btn:
                if (onPointFlyListener != null) {
                    // Passes whatever points the map currently holds; nothing happens without a
                    // listener.
                    onPointFlyListener.PointFly(getBaseMap().getLngLats());
                }
                break;
            case R.id.standard_btn:
                // Types 0, 1 and 2 pair with the standard, satellite and night buttons in
                // setMapType.
                setMapType(0);
                break;

            case R.id.satellite_btn:
                setMapType(1);
                break;

            case R.id.standard_night_btn:
                setMapType(2);
                break;

            case R.id.point_delete_btn:
                getBaseMap().deleteAllMarker();
                break;

            case R.id.btn_single_point_delete:
                getBaseMap().deleteSingleMarker();
                break;

            case R.id.location_my_btn:
                getBaseMap().moveMyLocation();
                break;

            case R.id.location_drone_btn:
                getBaseMap().moveDroneLocation();
                break;

            case R.id.show_type_btn:
                // The type and location panels are exclusive: opening one closes the other, and a
                // second tap closes it again.
                locationLayout.setVisibility(GONE);
                if (ViewUtils.isVisible(typeLayout)) {
                    typeLayout.setVisibility(GONE);
                } else {
                    typeLayout.setVisibility(VISIBLE);
                }
                break;
            case R.id.show_location_btn:
                typeLayout.setVisibility(GONE);
                if (ViewUtils.isVisible(locationLayout)) {
                    locationLayout.setVisibility(GONE);
                } else {
                    locationLayout.setVisibility(VISIBLE);
                }
                break;
            default:
                break;

        }
    }

    public interface onPointFlyListener {
        void PointFly(List<LngLat> lngLats);
    }

    public void setOnPointFlyListener(onPointFlyListener onPointFlyListener) {
        this.onPointFlyListener = onPointFlyListener;
    }


    /**
     * Delegates to the map, so callers read the same points the send button would pass.
     */
    public List<LngLat>  getLngLats() {
        return getBaseMap().getLngLats();
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * Both show and hide recenter the map on the user's location after changing the cover.
     */
    public void show() {
        mapCover.setVisibility(VISIBLE);
        getBaseMap().moveMyLocation();
    }

    public void hide() {
        mapCover.setVisibility(INVISIBLE);
        getBaseMap().moveMyLocation();
    }

    /**
     * Clears all three highlights before marking the chosen button, so only one stays selected; an
     * unknown type leaves none highlighted but is still sent to the map, and the type panel closes
     * either way.
     */
    private void setMapType(int type) {

        standardBtn.setBackgroundResource(0);
        satelliteBtn.setBackgroundResource(0);
        standardNightBtn.setBackgroundResource(0);

        switch (type) {
            case 0:
                standardBtn.setBackgroundResource(R.drawable.draw_map_type_selected);
                break;

            case 1:
                satelliteBtn.setBackgroundResource(R.drawable.draw_map_type_selected);
                break;

            case 2:
                standardNightBtn.setBackgroundResource(R.drawable.draw_map_type_selected);
                break;
        }

        getBaseMap().setMapType(type);

        typeLayout.setVisibility(GONE);
    }
}
