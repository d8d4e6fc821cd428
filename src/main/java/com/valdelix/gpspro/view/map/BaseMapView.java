/*
 * A FrameLayout that builds its BaseMap only in init. The lifecycle methods forward to the map and
 * do nothing before init. The owning activity therefore calls init first, then passes on onResume,
 * onPause and onDestroy.
 */
package com.valdelix.gpspro.view.map;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valdelix.base_map.BaseMap;

/**
 * Holds the map. The map imagery of the vendors' SDKs (AMap in China, Google elsewhere: isAMap)
 * can't run here, so the map is the app's own BaseMap: waypoints, drone and phone positions and
 * heading, the maximum-distance area and a compass over a plain background.
 */
public class BaseMapView extends FrameLayout {
    private BaseMap baseMap;

    public BaseMapView(Context context) {
        super(context);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the map under any other child, centred on the phone's last known position (may be null).
     */
    public void init(Location location, boolean isAMap) {
        baseMap = new BaseMap(getContext());
        // Index 0 puts the map behind any children from the layout, so they stay on top as
        // overlays.
        addView(baseMap, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (location != null) baseMap.setMyLocation(location);
    }

    public BaseMap getBaseMap() {
        return baseMap;
    }

    public void onResume() {
        // Drawing starts only here, and stops in onPause and onDestroy.
        if (baseMap != null) baseMap.setRunning(true);
    }

    public void onPause() {
        if (baseMap != null) baseMap.setRunning(false);
    }

    /**
     * Drops the waypoints and stops drawing.
     */
    public void onDestroy() {
        if (baseMap != null) {
            baseMap.deleteAllMarker();
            baseMap.setRunning(false);
        }
    }
}
