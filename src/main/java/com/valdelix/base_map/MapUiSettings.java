/*
 * One flag, off by default, that BaseMap reads on every draw and tap to show and hit-test its
 * button.
 */
package com.valdelix.base_map;

/**
 * Map controls to show: the "my location" button centres the map on the phone.
 */
public class MapUiSettings {
    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
