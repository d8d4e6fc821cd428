/*
 * A compass button drawn over a fixed background, showing a static lock image centered in the view
 * while auto-rotate is off, or a compass image turned by the stored orientation while it is on.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valdelix.gpspro.R;

public class CompassView extends View {
    private boolean autoRotate = false;
    private Bitmap normalBm;
    private Bitmap compassBm;
    private float orientation;//南北角度在地图上的偏向

    public CompassView(Context context) {
        this(context, null);
    }

    public CompassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.ic_compass_bg);
        normalBm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_compass_lock);
        compassBm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_compass);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (autoRotate) {
            drawRotateBitmap(canvas, null, compassBm, orientation, 0, 0);
        } else {
            // Centers the bitmap with integer math: a 200 px wide view and a 100 px bitmap give a
            // left edge of 50.
            canvas.drawBitmap(normalBm, getWidth() / 2 - normalBm.getWidth() / 2, getHeight() / 2 - normalBm.getHeight() / 2, null);

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Always stores the value, but only redraws in auto-rotate mode because the locked image does
     * not use it.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;

        if (autoRotate) {
            invalidate();
        }

    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    /**
     * Does not redraw; the caller must invalidate to switch images at once.
     */
    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    /**
     * Rotates about the bitmap's center: it moves the center to the origin, rotates, then shifts
     * back so the top-left lands at x,y; a 100 px square at 0,0 keeps its center at 50,50.
     */
    private void drawRotateBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float degrees, float x, float y) {
        Matrix matrix = new Matrix();
        int dx2 = bitmap.getWidth() / 2;
        int dy2 = bitmap.getHeight() / 2;
        matrix.postTranslate(-dx2, -dy2);
        matrix.postRotate(degrees);
        matrix.postTranslate(x + dx2, y + dy2);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

}
