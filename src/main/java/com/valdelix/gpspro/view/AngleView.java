/*
 * Overlays two bitmaps taken from the view's styled attributes, each drawn with its own rotation
 * angle. Both are resized to the view's size on every layout pass and painted after the normal
 * view content in draw.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.valdelix.baselibrary.utils.BitmapUtils;
import com.valdelix.gpspro.R;

public class AngleView extends View {

    private int droneAngle;
    private int northAngle;

    private Bitmap droneBm;
    private Bitmap northBm;

    public AngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the drawables at indices 0 and 1 of the AngleView styleable; the later null checks
        // skip a bitmap that ends up null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AngleView);

        droneBm = BitmapUtils.drawable2Bitmap(typedArray.getDrawable(0));
        northBm = BitmapUtils.drawable2Bitmap(typedArray.getDrawable(1));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (droneBm != null) {
            // Reassigns the field with the bitmap resized to the view's current width and height.
            droneBm = BitmapUtils.resize(droneBm, getWidth(), getHeight());
        }

        if (northBm != null) {
            northBm = BitmapUtils.resize(northBm, getWidth(), getHeight());
        }

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (droneBm != null) {
            BitmapUtils.drawRotateBitmap(canvas, null, droneBm, droneAngle, 0, 0);
        }

        if (northBm != null) {
            BitmapUtils.drawRotateBitmap(canvas, null, northBm, northAngle, 0, 0);
        }


    }

    /**
     * Only stores the angle; it shows on the next redraw, for example one started by
     * setNorthAngle.
     */
    public void setDroneAngle(int droneAngle) {
        this.droneAngle = droneAngle;
    }

    public void setNorthAngle(int northAngle) {
        this.northAngle = northAngle;
        invalidate();
    }

    public void setOrientation(int orientation) {

        setNorthAngle(orientation);
    }

}
