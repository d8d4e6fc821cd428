/*
 * Callback contract for reporting drawn positions and drawing state.
 */
package com.valdelix.base_map.interfaces;

public interface OnMoveTrackListener {

    void onDrawPosition(int type, double longitude, double latitude);

    void onDrawState(boolean state);

}
