/*
 * Draws a thumb image on a vertical track and turns vertical drags into stepwise moves that spring
 * back to the middle on release. onSizeChanged derives the step size and middle position from the
 * view height, the thumb height and the max read from layout attributes. onTouchEvent moves the
 * thumb one step per qualifying move event and reports the step index and direction to the
 * listener, and onDraw paints the thumb at the current offset. A size must be measured before
 * touches arrive, since the step size is only computed there.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.valdelix.gpspro.R;

public class VSollbar extends ImageView {

    public static final int NONE = 0;
    public static final int DOWN = 2;
    public static final int UP = 1;

    private int mWidht;
    private int mHeight;
    private Drawable mThumbDrawable;
    /**
     * Number of steps the track is split into; it is used only when the size is measured.
     */
    private int mMax = 10;
    /**
     * Top offset of the thumb in pixels, not a step count; the values reported are this offset
     * divided by scale.
     */
    private int progress = 20;
    private int center = 0;
    private int scale = 0;

    private float y = 0;

    private int mDirection = NONE;

    public VSollbar(Context context) {
        this(context, null);
    }

    public VSollbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSollbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VSollbar);
        // Index 1 is the thumb drawable and index 0 the max, read by position from the styleable.
        // The drawable may be null, and onDraw then skips drawing.
        mThumbDrawable = typedArray.getDrawable(1);
        mMax = typedArray.getInteger(0, 10);
        typedArray.recycle();
    }

    /**
     *
     *
     *<pre>
     *     This method is invoked when the {@code VSollbar} view size has been
     *     changed. Once the size is determined, the center position and size of the progress button
     *     be calculate.
     *
     * @param w the size of the {@code #VSolbar} view
     * @param h the size of the {@code #VSolbar} view
     * @param oldw the old width size of the {@code #VSolbar} view
     * @param oldh the old height size of the {@code #VSolbar} view
     *
     *
     *</pre>
     *
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidht = w;
        // 20 pixels are reserved below the track. Example: h 220, thumb height 40 and max 10 give
        // mHeight 200, scale (200-40)/10 = 16 and center 160/2 = 80, so the thumb starts at offset
        // 80.
        mHeight = h - 20;
        int count = mMax;
        // Integer division. mMax must be non-zero, and the track must exceed the thumb height by
        // at least mMax pixels for scale to reach 1, since every report divides by scale.
        scale = ( mHeight- mThumbDrawable.getMinimumHeight()) / count;
        center = (mHeight - mThumbDrawable.getMinimumHeight()) / 2;
        progress = center;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mThumbDrawable != null) {
            // Horizontally centred, with left and right each half the thumb width from mid-width;
            // the top is the current progress offset.
            mThumbDrawable.setBounds( (mWidht - mThumbDrawable.getMinimumWidth()) / 2,
                    progress, (mWidht + mThumbDrawable.getMinimumWidth()) / 2, progress + mThumbDrawable.getMinimumHeight());
            mThumbDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                y = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                // Moves under 20 pixels from the down point are swallowed. y is not updated on
                // moves, so each later move event past that threshold adds another step for as
                // long as the finger stays away.
                if (Math.abs(event.getY() - y) < 20) {
                    return true;
                }
                if ((event.getY() - y) > 0) {
                    // The step is added while the offset is above the bottom limit; otherwise the
                    // offset is pinned to that limit. In the example, 80 becomes 96 and the
                    // listener gets 96/16 = 6 with DOWN.
                    if (progress < (mHeight - mThumbDrawable.getMinimumHeight())) {
                        progress += scale;
                    } else {
                        progress = (mHeight - mThumbDrawable.getMinimumHeight());
                    }
                    mDirection = DOWN;
                } else {
                    // Upward moves use 20 as the top limit. In the example, 80 becomes 64 and the
                    // listener gets 4 with UP.
                    if (progress > 20) {
                        progress -= scale;
                    } else {
                        progress = 20;
                    }
                    mDirection = UP;
                }


                invalidate();

                if (onProgressChangedListener != null) {
                    onProgressChangedListener.onProgressChanged(progress / scale, mDirection);
                }

                break;

            case MotionEvent.ACTION_CANCEL:

            case MotionEvent.ACTION_UP:
                // On release or cancel the thumb snaps back to center and the listener gets
                // center/scale with NONE, which is 5 in the example.
                mDirection = NONE;
                progress = center;
                invalidate();
                if (onProgressChangedListener != null) {
                    onProgressChangedListener.onProgressChanged(progress / scale, mDirection);
                }
                break;
        }

        return true;
    }

    public int getMax() {
        return mMax;
    }

    /**
     * Only stores the value; scale and center keep their old values until the next size change.
     */
    public void setMax(int max) {
        this.mMax = max;
    }


    private VSollbar.onProgressChangedListener onProgressChangedListener;

    public void setProgressChangedListener(VSollbar.onProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }
        /**
         * Direction is UP or DOWN for steps during a drag and NONE for the snap-back after release
         * or cancel.
         */
        public interface onProgressChangedListener {
            /**
             *
             * @param progress progress
             * @param direction one of {
             *                   {@link VSollbar#NONE},
             *                   {@link VSollbar#DOWN},
             *                   {@link VSollbar#UP},
             *                   }
             *
             */
            void onProgressChanged(int progress, int direction);
        }

}
