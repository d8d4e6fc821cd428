/*
 * Forwards the three SurfaceHolder callbacks to the DrawerManager singleton, so rendering follows
 * the surface as it is created, resized and destroyed. Every instance reports to the same shared
 * manager, so two such views at once would feed one manager.
 */
package com.valdelix.baselibrary.egl.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valdelix.baselibrary.egl.drawer.DrawerManager;

/**
 * Video view; its surface life cycle drives the render thread of DrawerManager.
 */
public class DrawerSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public DrawerSurfaceView(Context context) {
        super(context);
        // Registering in the constructor ensures no surface event is missed.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DrawerManager.getInstance().surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the new size is passed on; the pixel format is dropped.
        DrawerManager.getInstance().surfaceChanged(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DrawerManager.getInstance().surfaceDestroyed();
    }
}
