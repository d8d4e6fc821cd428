/*
 * Slide-to-unlock bar: a thumb bitmap is dragged horizontally along a rounded track while a
 * coloured rect grows from the left behind it. onLayout builds the track rect, the arrow bounds
 * and the scaled thumb, so onDraw and touch handling depend on it having run. Touch events move
 * mLocationX and the slide rect. Reaching the right end clears the drag flag and calls
 * OnUnLockListener once. Releasing earlier animates the thumb back to the left through resetLock.
 * The constructor throws when no thumb resource is given.
 */
package com.valdelix.baselibrary.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdelix.baselibrary.R;

/**
 * 此类是滑动解锁控件，提示语，背景色，滑动颜色，滑动区域的箭头等都可以自己设置
 */
public class SlideUnLockView extends View {
    private Paint mPaint;
    /**
     * Reused first for the canvas clip bounds and then for the text bounds in onDraw.
     */
    private Rect mTipsTextRect = new Rect();
    private Bitmap mBallBitmap;
    /**
     * Left edge of the thumb in view pixels; 0 is the start position.
     */
    private float mLocationX;
    /**
     * Set on a press that hits the thumb. Cleared on unlock so later moves and the release are
     * ignored.
     */
    private boolean dragable = false;
    private int defaultColor, slideColor, mBallId, mTextSize, mTextColor;
    private Drawable slideArrow;
    private String mText;
    /**
     * When true the slide rect is drawn over the tip text, otherwise under it.
     */
    private boolean isCover;

    private Paint mBackgroundPaint, mSlidePaint;
    private RectF mBackgroundRect, mSlideRect;
    private Rect mArrowRect;
    /**
     * Half the inner height, so both ends of the track are semicircles.
     */
    private int backgroundRadius;

    private OnUnLockListener onUnLockListener;

    public SlideUnLockView(Context context) {
        this(context, null);
    }

    public SlideUnLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideUnLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SlideUnLockView);
        defaultColor = ta.getColor(
                R.styleable.SlideUnLockView_slide_background_color,
                Color.GRAY);
        slideColor = ta.getColor(
                R.styleable.SlideUnLockView_slide_cover_color,
                Color.GREEN);
        slideArrow = ta.getDrawable(
                R.styleable.SlideUnLockView_slide_arrow);
        mBallId = ta.getResourceId(R.styleable.SlideUnLockView_slide_thumb,
                -1);
        mText = ta.getString(R.styleable.SlideUnLockView_slide_text);
        // The default of 12 is taken as pixels, not as a scaled size.
        mTextSize = ta.getDimensionPixelOffset(R.styleable.SlideUnLockView_slide_text_size, 12);
        mTextColor = ta.getColor(R.styleable.SlideUnLockView_slide_text_color, Color.BLACK);
        isCover = ta.getBoolean(R.styleable.SlideUnLockView_slide_cover, false);
        ta.recycle();
        // A thumb resource is required because onLayout decodes it and all touch and draw code
        // uses its width.
        if (mBallId == -1) {
            throw new RuntimeException("未设置滑动解锁图片");
        }
        init(context);

    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(defaultColor);

        mSlidePaint = new Paint();
        mSlidePaint.setColor(slideColor);

        mSlideRect = new RectF();
        mArrowRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //滑动背景区域
        canvas.drawRoundRect(mBackgroundRect, backgroundRadius, backgroundRadius, mBackgroundPaint);
        //非覆盖模式：滑块区域画在提示语下方
        if (!isCover) {
            canvas.drawRoundRect(mSlideRect, backgroundRadius, backgroundRadius, mSlidePaint);
        }
        //滑动区域指示箭头
        if (slideArrow != null) {
            slideArrow.setBounds(mArrowRect);
            slideArrow.draw(canvas);
        }
        //滑动区域提示语
        canvas.getClipBounds(mTipsTextRect);
        // Example of the centring below: in a 300x60 clip, text bounds with left 1, width 100,
        // bottom 4 and height 24 give x = 150-50-1 = 99 and a baseline of 30+12-4 = 38, so the
        // glyphs span 18..42 around the middle.
        int cHeight = mTipsTextRect.height();
        int cWidth = mTipsTextRect.width();
        mPaint.setTextAlign(Paint.Align.LEFT);
        if (mText != null) {
            mPaint.getTextBounds(mText, 0, mText.length(), mTipsTextRect);
            float x = cWidth / 2f - mTipsTextRect.width() / 2f
                    - mTipsTextRect.left;
            float y = cHeight / 2f + mTipsTextRect.height() / 2f
                    - mTipsTextRect.bottom;
            canvas.drawText(mText, x, y, mPaint);
        }
        //覆盖模式：滑块区域画在提示语上方
        if (isCover) {
            canvas.drawRoundRect(mSlideRect, backgroundRadius, backgroundRadius, mSlidePaint);
        }
        //绘制拖动小球
        int maxLoation = getWidth() - mBallBitmap.getWidth();
        if (mLocationX < 0) {
            canvas.drawBitmap(mBallBitmap, 0,
                    0, mPaint);
        } else if (mLocationX > maxLoation) {
            canvas.drawBitmap(mBallBitmap, maxLoation,
                    0, mPaint);
        } else {
            canvas.drawBitmap(mBallBitmap, mLocationX,
                    0, mPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The track spans the full width and only leaves room for vertical padding.
        mBackgroundRect = new RectF(0, getPaddingTop(), getWidth(),
                getHeight() - getPaddingBottom());
        backgroundRadius = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        // The arrow keeps its minimum size and sits 10px from the right edge, centred vertically.
        if (slideArrow != null)
            mArrowRect.set(getWidth() - slideArrow.getMinimumWidth() - 10, getHeight() / 2 - slideArrow.getMinimumHeight()
                    / 2, getWidth() - 10, getHeight() / 2 + slideArrow.getMinimumHeight()
                    / 2);
        if (mBallBitmap != null) {
            // The thumb is decoded again on every layout, so the earlier copy is recycled first.
            mBallBitmap.recycle();
        }
        mBallBitmap = BitmapFactory.decodeResource(getResources(), mBallId);
        // Crops at most a square of the height side from the source top-left and scales it to
        // the view height.
        int bitmapWidth = mBallBitmap.getHeight();
        float scale = (getHeight() * 1.0f) / bitmapWidth;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Example: a 120x80 source in a view 40 high is cropped to 80x80 and scaled by 0.5 to
        // 40x40.
        mBallBitmap = Bitmap.createBitmap(mBallBitmap, 0, 0, Math.min(mBallBitmap.getWidth(), bitmapWidth),
                bitmapWidth, matrix, true);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returns true even on a miss so the view keeps receiving the gesture. A hit moves the
            // thumb so its centre is under the finger.
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                if (isTouchBall(x)) {
                    mLocationX = x - mBallBitmap.getWidth() / 2;
                    dragable = true;
                    invalidate();
                } else {
                    dragable = false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragable) {
                    return true;
                }
                int maxLocation = getWidth() - mBallBitmap.getWidth();
                //当拖动时，改变小球位置
                resetLocationX(event.getX(), maxLocation);
                invalidate();
                // The slide rect's right edge follows the thumb centre plus half its width,
                // clamped to [thumbWidth, viewWidth]. With a 40px thumb a finger at 10 gives 30,
                // raised to 40.
                float slideRight = event.getX() + mBallBitmap.getWidth() / 2;
                if (slideRight < mBallBitmap.getWidth()) {
                    slideRight = mBallBitmap.getWidth();
                } else if (slideRight > getWidth()) {
                    slideRight = getWidth();
                }

                mSlideRect.set(0, getPaddingTop(), slideRight, getHeight() - getPaddingBottom());
                // Unlock fires when the clamped thumb reaches the end. Clearing dragable stops
                // later moves from firing it again and stops the release from animating back.
                if (mLocationX >= maxLocation) {
                    //解锁成功
                    dragable = false;
                    invalidate();
                    if (onUnLockListener != null) {
                        onUnLockListener.onSuccess();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragable) {
                    return true;
                }
                resetLock();
                //回位后继续交给父类处理
            default:
                return super.onTouchEvent(event);
        }

    }

    /**
     * 回到原位
     */
    private void resetLock() {
        // Animates the thumb from its current left edge to 0 over 300ms. Each frame resizes the
        // slide rect to end at the thumb's right edge minus right padding.
        ValueAnimator animator = ValueAnimator.ofFloat(mLocationX, 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLocationX = (Float) animation.getAnimatedValue();
                mSlideRect.set(getPaddingLeft(), getPaddingTop(), mLocationX + mBallBitmap.getWidth() - getPaddingRight()
                        , getHeight() - getPaddingBottom());
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * 拖动时，改变小球位置
     */
    private void resetLocationX(float x, float maxLocation) {
        mLocationX = x - mBallBitmap.getWidth() / 2;
        if (mLocationX < 0) {
            mLocationX = 0;
        } else if (mLocationX > maxLocation) {
            mLocationX = maxLocation;
        }
    }

    /**
     * 判断当前坐标是否在移动小球之上
     */
    private boolean isTouchBall(float x) {
        float right = mLocationX + mBallBitmap.getWidth();
        float left = mLocationX;
        return (x < right && x > left);
    }

    public void setOnUnLockListener(OnUnLockListener onUnLockListener) {
        this.onUnLockListener = onUnLockListener;
    }

    public interface OnUnLockListener {
        void onSuccess();
    }

    /**
     * No redraw is requested, so the new text appears on the next invalidate.
     */
    public void setText(String text) {
        this.mText = text;
    }

}
