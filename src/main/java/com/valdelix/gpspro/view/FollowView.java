/*
 * Lets the user drag out a selection rectangle inside a bounding area and reports it to a
 * listener. Touch handling runs only while touch is enabled: a press inside drawRect records the
 * anchor and calls reFollow, moves grow the rectangle from that anchor clamped to drawRect, and
 * lifting checks size and shape before calling follow. Callers can also set the shared rect
 * directly through setFollowRect, and onDraw paints it with a translucent fill, the dashed
 * bounding area and an optional caption below it.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

public class FollowView extends View {

    /**
     * When false, onTouchEvent skips all handling and returns false, so the events are not
     * consumed.
     */
    private boolean touch = false;

    /**
     * Current selection in view pixels; all zeros means nothing is shown.
     */
    private Rect rect;

    private Paint paint;

    private Paint paintFill;

    private OnFollowListener onFollowListener;

    private Paint textPaint;

    private String text;

    private Paint drawPaint;
    private Rect drawRect;


    /**
     * Anchor of the drag; zero in both marks that no drag started inside drawRect, so moves are
     * ignored.
     */
    private int downX;
    private int downY;

    private boolean clean = false;

    /**
     * Smallest accepted side in pixels, computed lazily on the first release from the view height.
     */
    private int minSize = 0;
    private boolean showDrawRect = true;


    public FollowView(Context context) {
        super(context);
        init(context);
    }

    public FollowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FollowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.GREEN);

        rect = new Rect();

        paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.GREEN);
        paintFill.setAlpha(50);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(50);
        textPaint.setColor(Color.GREEN);
        textPaint.setStyle(Paint.Style.FILL);

        drawPaint = new Paint();
        drawPaint.setColor(Color.YELLOW);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeWidth(3);
        drawPaint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touch) {
            // Resets the outline to green on every event, overriding any color from setColor.
            paint.setColor(Color.GREEN);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Starts a drag only when the press falls inside drawRect, edges included;
                    // presses elsewhere leave the anchor at zero.
                    if (drawRect != null && event.getX() >= drawRect.left && event.getY() >= drawRect.top
                            && event.getX() <= drawRect.right && event.getY() <= drawRect.bottom) {
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        if (onFollowListener != null) {
                            onFollowListener.reFollow();
                        }
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Builds the rectangle from the anchor and the current point whatever the drag
                    // direction, then clamps each edge to drawRect; the anchor is set only after
                    // drawRect passed the null check.
                    if (downX != 0 && downY != 0) {
                        if (event.getX() > downX) {
                            rect.left = downX;
                            rect.right = (int) event.getX();
                        } else {
                            rect.left = (int) event.getX();
                            rect.right = downX;
                        }

                        if (event.getY() > downY) {
                            rect.top = downY;
                            rect.bottom = (int) event.getY();
                        } else {
                            rect.top = (int) event.getY();
                            rect.bottom = downY;
                        }

                        if (rect.left < drawRect.left) {
                            rect.left = drawRect.left;
                        }

                        if (rect.top < drawRect.top) {
                            rect.top = drawRect.top;
                        }

                        if (rect.right > drawRect.right) {
                            rect.right = drawRect.right;
                        }

                        if (rect.bottom > drawRect.bottom) {
                            rect.bottom = drawRect.bottom;
                        }

                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (minSize == 0) {
                        // Integer division scales 80 px per 720 px of height: 1080 tall gives 1 *
                        // 80 = 80, while any height under 720 gives 0, so the value is computed
                        // again next time.
                        minSize = getHeight() / 720 * 80;
                    }

                    if (rect.bottom - rect.top > minSize &&
                            rect.right - rect.left > minSize) {
                        // Rejects selections four or more times taller than wide: height 400 and
                        // width 100 gives 100 >= 100, so the rectangle is cleared with a toast.
                        if ((rect.bottom - rect.top) / 4 >= rect.right - rect.left) {
                            rect.left = 0;
                            rect.right = 0;
                            rect.top = 0;
                            rect.bottom = 0;
                            Toast.makeText(getContext(), "Error!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (onFollowListener != null) {
                                onFollowListener.follow(rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
                            }
                        }
                    } else {
                        rect.left = 0;
                        rect.right = 0;
                        rect.top = 0;
                        rect.bottom = 0;
                    }
                    // Clears the anchor so later moves are ignored until another press inside
                    // drawRect.
                    downX = 0;
                    downY = 0;
                    break;
            }
            invalidate();
        }
        return touch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill follows the outline color at low alpha, so setColor tints both.
        paintFill.setColor(paint.getColor());
        paintFill.setAlpha(50);

        paint.setAlpha(220);
        canvas.drawRect(rect, paint);
        canvas.drawRect(rect, paintFill);

        if (showDrawRect) {
            if (drawRect != null) {
                // Switches the view to a software layer before drawing the dashed bounding area.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                canvas.drawRect(drawRect, drawPaint);
            }
        }

        if (text != null && !text.isEmpty()) {
            textPaint.setColor(paint.getColor());
            // The caption is centered under the rectangle, 50 px below its bottom edge, in the
            // outline color.
            canvas.drawText(text, rect.centerX(), rect.bottom + 50, textPaint);
        }
    }


    public void setOnFollowListener(OnFollowListener onFollowListener) {
        this.onFollowListener = onFollowListener;
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    public void cleanView() {
        rect.set(0, 0, 0, 0);
        text = null;
        invalidate();
    }

    public void setFollowRect(int x, int y, int width, int height) {
        rect.left = x;
        rect.top = y;
        rect.right = x + width;
        rect.bottom = y + height;
        invalidate();
    }

    /**
     * Keeps the caller's Rect object itself, so later touch updates write into it.
     */
    public void setFollowRect(Rect rect) {
        this.rect = rect;
        invalidate();
    }

    /**
     * Does not redraw; the text appears on the next invalidate.
     */
    public void setText(String string) {
        text = string;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }


    public void setDrawRect(Rect drawRect) {
        this.drawRect = drawRect;
        invalidate();
    }

    public void setShowDrawRect(boolean showDrawRect) {
        this.showDrawRect = showDrawRect;
    }

    public interface OnFollowListener {
        void follow(int x, int y, int widith, int height);

        void reFollow();
    }


}
