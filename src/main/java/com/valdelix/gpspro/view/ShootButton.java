/*
 * A custom-drawn view: the setters change centerMode or centerColor and redraw. onDraw sizes
 * everything from half the shorter side, so the button scales with the view.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shutter button: a white ring around a centre in the centre colour (white photo, red video),
 * a dot in mode 0 and a rounded square in mode 1 (recording).
 */
public class ShootButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int centerMode;
    private int centerColor = Color.WHITE;

    public ShootButton(Context context) {
        this(context, null);
    }

    public ShootButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so touches set the pressed state that onDraw dims.
        setClickable(true);
    }

    public void setCenterMode(int mode) {
        centerMode = mode;
        invalidate();
    }

    public void setCenterColor(int color) {
        centerColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, 100 × 80 px gives r = 40: a ring of width 4 at radius 37.6, plus a dot of
        // radius 28.8 or a square of side 32 with corner radius 4.8.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.1f);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r * 0.94f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerColor);
        // Applied after setColor, which also sets alpha, so a pressed centre always draws at 160
        // whatever centerColor's own alpha is.
        if (isPressed()) paint.setAlpha(160);
        // Any mode other than 1 draws the dot.
        if (centerMode == 1) {
            rect.set(cx - r * 0.4f, cy - r * 0.4f, cx + r * 0.4f, cy + r * 0.4f);
            canvas.drawRoundRect(rect, r * 0.12f, r * 0.12f, paint);
        } else {
            canvas.drawCircle(cx, cy, r * 0.72f, paint);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on press and release, since the pressed look is drawn in onDraw rather than by a
        // drawable.
        invalidate();
    }
}
