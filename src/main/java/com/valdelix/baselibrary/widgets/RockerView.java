/*
 * Joystick view that draws a background centred in the view and a ball bitmap shifted from the
 * centre by ballCoord, a pixel offset whose Y axis points up. onSizeChanged sets the sizes,
 * radius, centre and both bitmaps, so it must run before onDraw or any touch. Touches move the
 * offset and keep it within mRadius of the centre. getXV/getYV map the offset onto 0..mMaxX and
 * 0..mMaxY. setXV/setYV do the reverse and leave clamping to Refresh. The centre flag decides
 * whether Y springs back on release, and the manual flag turns touch handling on or off.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.utils.BitmapUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ViewUtils;

// 摇杆
public class RockerView extends View {
    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RockerView(Context context) {
        super(context);
        init(context, null);
    }

    private Context mContext;

    // 摇杆区域大小，摇杆活动半径，摇杆球大小
    private int mActiveSize, mRadius, mBallSize;

    private final int BALL_DEFAULT_COLOR = 0x8f3366ff;
    private final int BG_DEFAULT_COLOR = 0x8fececec;

    // 画布尺寸
    private int canvasHeight, canvasWidth;
    private Bitmap mBitmapBg = null, mBitmapBall = null;
    private Paint mPaint;

    /**
     * View centre in canvas pixels, set in onSizeChanged.
     */
    private int[] centerCoord = new int[2];
    /**
     * Ball offset from centre in pixels, X to the right and Y upward, kept within mRadius by the
     * touch code and by Refresh.
     */
    private int[] ballCoord = new int[]{0, 0};
    /**
     * Top of the reported value range; with the default 255 a centred ball reports 127.
     */
    private int mMaxX = 255, mMaxY = 255;
    private boolean isPress, centre, manual;

    /**
     * Both flags start true, so touches drive the ball and both axes recentre on release. Missing
     * XML attributes leave the bitmaps null so onSizeChanged draws default circles, and the ball
     * size falls back to 40dp.
     */
    private void init(Context context, AttributeSet attrs) {
        centre = true;
        manual = true;
        this.mContext = context;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RockerView);
            mBitmapBg = BitmapUtils.drawable2Bitmap(a.getDrawable(R.styleable.RockerView_bg_image));
            mBitmapBall = BitmapUtils.drawable2Bitmap(a.getDrawable(R.styleable.RockerView_ball));
            mBallSize = (int) a.getDimension(R.styleable.RockerView_ball_size, ViewUtils.dp2px(mContext, 40f));
        } else {
            mBallSize = ViewUtils.dp2px(mContext, 40f);
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Reads sizes set by onSizeChanged. If the resource cannot be decoded, a default circle of
     * mActiveSize is used instead.
     */
    public void setBackgroundId(int id) {
        mBitmapBg = BitmapFactory.decodeResource(getResources(), id);
        if (mBitmapBg == null) {
            mPaint.setColor(BG_DEFAULT_COLOR);
            mBitmapBg = BitmapUtils.createCircle(mActiveSize, mPaint);
        } else mBitmapBg = BitmapUtils.resize(mBitmapBg, canvasWidth, canvasHeight);
        Refresh();
    }

    /**
     * Integer math, so with mMaxX 255 and mRadius 100 an offset of 100 gives 25500/2/100+127 =
     * 254, 0 gives 127 and -100 gives 0. Returns 0 before the view has a size, which also avoids
     * dividing by a zero radius.
     */
    public float getXV() {
        if (mActiveSize <= 0) return 0;
        return ballCoord[0] * mMaxX / 2 / mRadius + mMaxX / 2;
    }

    /**
     * Inverse of getXV: with mMaxX 255 and mRadius 100, X 255 gives 128*100/127 = 100. Values out
     * of range can land outside the circle until Refresh is called.
     */
    public void setXV(int X) {
        ballCoord[0] = ((X - mMaxX / 2) * mRadius) / (mMaxX / 2);
    }

    public float getYV() {
        if (mActiveSize <= 0) return 0;
        return ballCoord[1] * mMaxY / 2 / mRadius + mMaxY / 2;
    }

    public void setYV(int Y) {
        ballCoord[1] = ((Y - mMaxY / 2) * mRadius) / (mMaxY / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogUtils.d("--onSizeChanged--");
        // Size comes from the measured w and h, so wrap_content or match_parent also give the
        // real size.
        canvasHeight = h;
        canvasWidth = w;
        mActiveSize = canvasWidth > canvasHeight ? canvasHeight : canvasWidth;
        mRadius = mActiveSize / 2 - mBallSize / 2;
        if (mBitmapBg == null) {
            mPaint.setColor(BG_DEFAULT_COLOR);
            mBitmapBg = BitmapUtils.createCircle(mActiveSize, mPaint);
        } else mBitmapBg = BitmapUtils.resize(mBitmapBg, canvasWidth, canvasHeight);

        if (mBitmapBall == null) {
            mPaint.setColor(BALL_DEFAULT_COLOR);
            mBitmapBall = BitmapUtils.createCircle(mBallSize, mPaint);
        } else mBitmapBall = BitmapUtils.resize(mBitmapBall, mBallSize, mBallSize);
        centerCoord[0] = canvasWidth / 2;
        centerCoord[1] = canvasHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Y is subtracted because ballCoord[1] grows upward while canvas Y grows downward.
        int ballPx = centerCoord[0] - mBallSize / 2 + ballCoord[0];
        int ballPy = centerCoord[1] - mBallSize / 2 - ballCoord[1];
        canvas.drawBitmap(mBitmapBg, centerCoord[0] - mActiveSize / 2, centerCoord[1] - mActiveSize / 2, null);
        canvas.drawBitmap(mBitmapBall, ballPx, ballPy, null);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!manual) return super.onTouchEvent(event);

        int X = (int) event.getX();
        int Y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press starts a drag only inside a square of half mActiveSize around the ball's
                // current position. Elsewhere the drag is ignored until the next press.
                if (Math.abs(X - (centerCoord[0] + ballCoord[0])) < mActiveSize / 2 &&
                        Math.abs(Y - (centerCoord[1] - ballCoord[1])) < mActiveSize / 2) {
                    isPress = true;
                    ballCoord[0] = X - centerCoord[0];
                    ballCoord[1] = centerCoord[1] - Y;
                    LogUtils.print(Math.pow(ballCoord[0], 2) + Math.pow(ballCoord[1], 2) > Math.pow(mRadius, 2));
                    // Outside the radius the offset is scaled onto the circle in the same
                    // direction. With radius 130, (150, 200) has length 250 and becomes (78, 104).
                    if (Math.pow(ballCoord[0], 2) + Math.pow(ballCoord[1], 2) > Math.pow(mRadius, 2)) {
                        float L = (float) Math.sqrt(Math.pow(ballCoord[0], 2) + Math.pow(ballCoord[1], 2));
                        ballCoord[0] = (int) (ballCoord[0] / L * mRadius);
                        ballCoord[1] = (int) (ballCoord[1] / L * mRadius);
                    } else {
                        if (Math.abs(ballCoord[0]) > mRadius) ballCoord[0] = ballCoord[0] <= 0 ? (-mRadius) : mRadius;
                        if (Math.abs(ballCoord[1]) > mRadius) ballCoord[1] = ballCoord[1] <= 0 ? (-mRadius) : mRadius;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPress) {
                    ballCoord[0] = X - centerCoord[0];
                    ballCoord[1] = centerCoord[1] - Y;
                    if (Math.pow(ballCoord[0], 2) + Math.pow(ballCoord[1], 2) > Math.pow(mRadius, 2)) {
                        float L = (float) Math.sqrt(Math.pow(ballCoord[0], 2) + Math.pow(ballCoord[1], 2));
                        ballCoord[0] = (int) (ballCoord[0] / L * mRadius);
                        ballCoord[1] = (int) (ballCoord[1] / L * mRadius);
                    } else {
                        if (Math.abs(ballCoord[0]) > mRadius) ballCoord[0] = ballCoord[0] <= 0 ? (-mRadius) : mRadius;
                        if (Math.abs(ballCoord[1]) > mRadius) ballCoord[1] = ballCoord[1] <= 0 ? (-mRadius) : mRadius;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // X always returns to centre, but Y keeps its value when centre is false.
                ballCoord[0] = 0;
                if (centre) ballCoord[1] = 0;
                isPress = false;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Pulls an offset set through setXV/setYV back onto the radius circle, then redraws.
     */
    public void Refresh() {
        if (Math.pow(ballCoord[0], 2) + Math.pow(ballCoord[1], 2) > Math.pow(mRadius, 2)) {
            float L = (float) Math.sqrt(Math.pow(ballCoord[0], 2) + Math.pow(ballCoord[1], 2));
            ballCoord[0] = (int) (ballCoord[0] / L * mRadius);
            ballCoord[1] = (int) (ballCoord[1] / L * mRadius);
        }
        invalidate();
    }

    /**
     * Turning it on recentres the ball at once. Turning it off only changes how later releases
     * behave.
     */
    public void setCentre(boolean centre) {
        this.centre = centre;
        if (centre) {
            this.ballCoord[0] = 0;
            this.ballCoord[1] = 0;
            this.Refresh();
        }
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public int getMaxY() {
        return mMaxY;
    }

    public void setMaxY(int maxY) {
        mMaxY = maxY;
    }

    public int getMaxX() {
        return mMaxX;
    }

    public void setMaxX(int maxX) {
        mMaxX = maxX;
    }


}
