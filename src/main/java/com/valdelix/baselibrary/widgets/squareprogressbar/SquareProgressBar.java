/*
 * Draws a progress frame over an ImageView. The setters store stroke width, colour, corner
 * rounding and progress, then request a redraw. onDraw rebuilds the closed outline every time,
 * measures it and strokes only the share that progress gives. The image is padded by the stroke
 * width, so the frame never covers it. All setters use postInvalidate, so they may be called from
 * any thread.
 */
package com.valdelix.baselibrary.widgets.squareprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image framed by a square stroke that fills clockwise from the top centre as progress grows
 * from 0 to 100.
 */
public class SquareProgressBar extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Path segment = new Path();
    private final RectF rect = new RectF();
    private float strokeWidth;
    private boolean roundedCorners;
    private float radius;
    private int progress;

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // CENTER_CROP fills the padded area and crops the image, so no empty bands are left.
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Stroke width in dp.
     */
    public void setWidth(int width) {
        // Converts dp to pixels. For example, 4 dp at density 2 gives 8 px, and the padding below
        // is that same 8 px.
        strokeWidth = width * getResources().getDisplayMetrics().density;
        setPadding((int) strokeWidth, (int) strokeWidth, (int) strokeWidth, (int) strokeWidth);
        postInvalidate();
    }

    /**
     * Colour as "#RRGGBB" or "#AARRGGBB".
     */
    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        postInvalidate();
    }

    public void setRoundedCorners(boolean roundedCorners, float radius) {
        this.roundedCorners = roundedCorners;
        this.radius = radius;
        postInvalidate();
    }

    /**
     * May be called from any thread.
     */
    public void setProgress(int progress) {
        // Clamps the value, so 150 becomes 100 and -5 becomes 0, and the segment length below
        // never goes past the outline.
        this.progress = Math.max(0, Math.min(progress, 100));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress == 0 || strokeWidth <= 0) {
            return;
        }
        float half = strokeWidth / 2;
        // Insetting by half the stroke keeps the whole stroke inside the view.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        // The radius can't be more than half the shorter side, so no straight run gets a negative
        // length.
        float r = roundedCorners ? Math.min(radius, Math.min(rect.width(), rect.height()) / 2) : 0;
        // Clockwise outline starting at the top centre.
        path.reset();
        path.moveTo(rect.centerX(), rect.top);
        path.lineTo(rect.right - r, rect.top);
        path.quadTo(rect.right, rect.top, rect.right, rect.top + r);
        path.lineTo(rect.right, rect.bottom - r);
        path.quadTo(rect.right, rect.bottom, rect.right - r, rect.bottom);
        path.lineTo(rect.left + r, rect.bottom);
        path.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - r);
        path.lineTo(rect.left, rect.top + r);
        path.quadTo(rect.left, rect.top, rect.left + r, rect.top);
        path.close();
        PathMeasure measure = new PathMeasure(path, false);
        segment.reset();
        // On a 100 px square with a 10 px stroke and no rounding, the outline is 360 long.
        // Progress 50 takes 180 of it, from the top centre round the right side to the bottom
        // centre.
        measure.getSegment(0, measure.getLength() * progress / 100f, segment, true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(roundedCorners ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        canvas.drawPath(segment, paint);
    }
}
