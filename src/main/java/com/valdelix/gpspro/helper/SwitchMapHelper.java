/*
 * Rewrites the FrameLayout.LayoutParams of both views so one fills the screen and the other sits
 * in the small window. Both views must have FrameLayout parents, or the casts throw
 * ClassCastException. Full size is screen width plus navigation bar height by screen height; the
 * small window is 150 by 80 dp, 25 dp from the left and 10 dp from the bottom.
 */
package com.valdelix.gpspro.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.valdelix.baselibrary.utils.ScreenUtils;
import com.valdelix.gpspro.view.MapView;

/**
 * Swaps the map view and the main view between full screen and the small bottom window.
 */
public class SwitchMapHelper {


    private final static int duration = 300;


    public static void zoomInMap(MapView mapView, View mainView, Context context) {

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mapView.getLayoutParams();

        // Adds the navigation bar height to the width so the full-size view also spans that area.
        layoutParams.width = ScreenUtils.getPxWidth(context) + ScreenUtils.getNavigationBarHeight(context);
        layoutParams.height = ScreenUtils.getPxHeight(context);
        // Gravity is not reset here, so the BOTTOM set by an earlier zoomOutMap stays in place.
        layoutParams.leftMargin = 0;
        layoutParams.bottomMargin = 0;
        mapView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mainView.getLayoutParams();
        frameLayoutParams.gravity = Gravity.BOTTOM;
        frameLayoutParams.width = ScreenUtils.dp2px(context, 150);
        frameLayoutParams.height = ScreenUtils.dp2px(context, 80);
        frameLayoutParams.leftMargin = ScreenUtils.dp2px(context, 25);
        frameLayoutParams.bottomMargin = ScreenUtils.dp2px(context, 10);
        mainView.setLayoutParams(frameLayoutParams);

        // Raising the small main view keeps it drawn above the full-screen map in the shared
        // FrameLayout.
        mainView.bringToFront();
        mapView.show();

    }

    public static void zoomOutMap(MapView mapView, View mainView, Context context) {

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mapView.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ScreenUtils.dp2px(context, 150);
        layoutParams.height = ScreenUtils.dp2px(context, 80);
        layoutParams.leftMargin = ScreenUtils.dp2px(context, 25);
        layoutParams.bottomMargin = ScreenUtils.dp2px(context, 10);
        mapView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mainView.getLayoutParams();
        frameLayoutParams.width = ScreenUtils.getPxWidth(context) + ScreenUtils.getNavigationBarHeight(context);
        frameLayoutParams.height = ScreenUtils.getPxHeight(context);
        frameLayoutParams.leftMargin = 0;
        frameLayoutParams.bottomMargin = 0;
        mainView.setLayoutParams(frameLayoutParams);

        // The map is raised above the full-screen main view before hide is called on it.
        mapView.bringToFront();
        mapView.hide();
    }

    public static void setFrameSamll(View mainView) {
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mainView.getLayoutParams();
        // Collapses the main view to zero size without changing its gravity, so it takes no space
        // while staying attached.
        frameLayoutParams.width = 0;
        frameLayoutParams.height = 0;
        frameLayoutParams.leftMargin = 0;
        frameLayoutParams.bottomMargin = 0;
        mainView.setLayoutParams(frameLayoutParams);
    }

    public static void setFrameBig(View mainView) {
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mainView.getLayoutParams();
        frameLayoutParams.gravity = Gravity.BOTTOM;
        // Gives the same small bottom window as zoomInMap, converting dp with the view's own
        // context.
        frameLayoutParams.width = ScreenUtils.dp2px(mainView.getContext(), 150);
        frameLayoutParams.height = ScreenUtils.dp2px(mainView.getContext(), 80);
        frameLayoutParams.leftMargin = ScreenUtils.dp2px(mainView.getContext(), 25);
        frameLayoutParams.bottomMargin = ScreenUtils.dp2px(mainView.getContext(), 10);
        mainView.setLayoutParams(frameLayoutParams);
    }
}
