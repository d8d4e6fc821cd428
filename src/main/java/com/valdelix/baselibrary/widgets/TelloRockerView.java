/*
 * Draws a virtual joystick made of a background disc, an optional direction image and a ball. The
 * disc and direction image are centred on centerLocation, and the ball is drawn at ballLocation.
 * initView reads the sizes, images and resting corner from XML attributes. onSizeChanged then
 * parks the rocker near the bottom-left or bottom-right corner. A touch-down moves the whole
 * rocker under the finger, and each move drags the ball while keeping it within radius of the
 * centre. Lifting or cancelling sends both back to the resting spot. getXV/getYV turn the ball's
 * offset into a reading around maxValue / 2, and setXV/setYV turn a reading back into a position.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.utils.BitmapUtils;
import com.valdelix.baselibrary.utils.ViewUtils;

/**
 * 虚拟摇杆自定义View
 */
public class TelloRockerView extends View {

    private int rockerSize;//摇杆大小
    private int radius;//小球可移动的半径(摇杆半径减去小球半径)
    private int ballSize;//小球的大小
    private int moveX;//小球移动时的X坐标
    private int moveY;//小球移动时的Y坐标
    private int defaultBottomMargin;//摇杆在布局的默认位置，如果是左侧摇杆，其实左侧摇杆默认显示在 左下方+ margin，右摇杆默认 右下方 + margin
    private int defaultLeftMargin;//摇杆在布局的默认 leftMargin
    private int defaultRightMargin;//摇杆在布局的默认 rightMargin
    /**
     * Only Gravity.LEFT and Gravity.RIGHT give a resting position, in onSizeChanged and on
     * release; any other value leaves the centre where it was.
     */
    private int defaultGravity = Gravity.LEFT;//默认显示在左下角，如果是右侧摇杆 ，向右侧偏移 defaultRightMargin
    private Paint mPaint;//画笔
    private Bitmap ballBmp;//摇杆小球
    private Bitmap bgBmp;//摇杆的背景图
    private Bitmap angleBmp;//摇杆的角度图片
    private int angleImageSize;//摇杆的角度图片的大小

    /**
     * Both arrays hold view-local pixels, and onDraw reads them on every frame.
     */
    private int[] centerLocation = new int[2];//摇杆的中心坐标
    private int[] ballLocation = new int[2];//小球的坐标
    /**
     * Full-scale reading for getXV/getYV; a ball at rest reads maxValue / 2, which is 127 for 255.
     */
    private int maxValue = 255;
    private boolean showDefault = true;//是否显示默认，默认显示默认

    public TelloRockerView(Context context) {
        this(context, null);
    }

    public TelloRockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TelloRockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Dimensions come back in pixels; without attrs no images are loaded at all.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TelloRockerView);
            rockerSize = (int) typedArray.getDimension(R.styleable.TelloRockerView_rocker_size, ViewUtils.dp2px(context, 120));
            ballBmp = BitmapUtils.drawable2Bitmap(typedArray.getDrawable(R.styleable.TelloRockerView_ball));
            ballSize = (int) typedArray.getDimension(R.styleable.TelloRockerView_ball_size, ViewUtils.dp2px(context, 40));//默认摇杆球大小为 40 dp
            bgBmp = BitmapUtils.drawable2Bitmap(typedArray.getDrawable(R.styleable.TelloRockerView_bg_image));
            angleBmp = BitmapUtils.drawable2Bitmap(typedArray.getDrawable(R.styleable.TelloRockerView_angle_image));
            // By default the direction image is 20 dp wider than the rocker on each side, so a 120
            // dp rocker gives a 160 dp image.
            angleImageSize = (int) typedArray.getDimension(R.styleable.TelloRockerView_angle_image_size, rockerSize + ViewUtils.dp2px(context, 20 * 2));
            defaultGravity = (int) typedArray.getInt(R.styleable.TelloRockerView_default_gravity, Gravity.LEFT);
            defaultBottomMargin = (int) typedArray.getDimension(R.styleable.TelloRockerView_default_bottom_margin, 0);
            defaultLeftMargin = (int) typedArray.getDimension(R.styleable.TelloRockerView_default_left_margin, 0);
            defaultRightMargin = (int) typedArray.getDimension(R.styleable.TelloRockerView_default_right_margin, 0);
            typedArray.recycle();
        } else {
            rockerSize = ViewUtils.dp2px(context, 120);
            ballSize = ViewUtils.dp2px(context, 40);
        }

        // Each image is scaled to its own square, which is why onDraw offsets each one by half its
        // size to centre it.
        bgBmp = BitmapUtils.resize(bgBmp, rockerSize, rockerSize);
        ballBmp = BitmapUtils.resize(ballBmp, ballSize, ballSize);
        if (angleBmp != null) {
            // The resize comes after the rotation, so the final image is always angleImageSize
            // square.
            angleBmp = BitmapUtils.rotate(angleBmp, 10);
            angleBmp = BitmapUtils.resize(angleBmp, angleImageSize, angleImageSize);
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With the default 120 dp rocker and 40 dp ball, the ball centre may travel 60 - 20 = 40
        // dp, which keeps the ball's edge on the disc's edge.
        radius = rockerSize / 2 - ballSize / 2;
    }

    /**
     * The ball is drawn last so it sits on top of the disc and the direction image.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each image is optional (a view made in code has none), so a missing one is not drawn.
        if (bgBmp != null)
            canvas.drawBitmap(bgBmp, centerLocation[0] - rockerSize / 2, centerLocation[1] - rockerSize / 2, null);
        if (angleBmp != null)
            canvas.drawBitmap(angleBmp, centerLocation[0] - angleImageSize / 2, centerLocation[1] - angleImageSize / 2, null);
        if (ballBmp != null)
            canvas.drawBitmap(ballBmp, ballLocation[0] - ballSize / 2, ballLocation[1] - ballSize / 2, null);
    }

    /**
     * Works out the resting centre from the new size: a 600 px high view, a 120 px rocker and no
     * bottom margin give a centre y of 600 - 0 - 60 = 540.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        switch (defaultGravity) {
            case Gravity.LEFT:
                centerLocation[0] = defaultLeftMargin + rockerSize / 2;
                centerLocation[1] = h - defaultBottomMargin - rockerSize / 2;
                break;
            case Gravity.RIGHT:
                centerLocation[0] = w - defaultRightMargin - rockerSize / 2;
                centerLocation[1] = h - defaultBottomMargin - rockerSize / 2;
                break;
        }
        ballLocation[0] = centerLocation[0];
        ballLocation[1] = centerLocation[1];

    }

    /**
     * Down recentres the rocker on the finger, move drags the ball, and up or cancel break out of
     * the switch to the reset code below it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showDefault = false;
                centerLocation[0] = (int) event.getX();
                centerLocation[1] = (int) event.getY();
                ballLocation[0] = (int) event.getX();
                ballLocation[1] = (int) event.getY();
                // 防止摇杆超出View的边界
                switch (defaultGravity) {
                    case Gravity.LEFT:
                        if (event.getX() + rockerSize / 2 > getWidth()) {
                            centerLocation[0] = getWidth() - rockerSize / 2;
                            ballLocation[0] = centerLocation[0];
                        }
                        break;
                    default:
                        if (event.getX() - rockerSize / 2 < 0) {
                            centerLocation[0] = rockerSize / 2;
                            ballLocation[0] = centerLocation[0];
                        }
                        break;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The ball position is kept as an offset from the centre while it is limited.
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                moveX -= centerLocation[0];
                moveY -= centerLocation[1];
                // An offset past the circle is scaled back onto it along the same direction: with
                // radius 40, a finger at (60, 80) is 100 away and becomes (24, 32).
                if (Math.pow(moveX, 2) + Math.pow(moveY, 2) > Math.pow(radius, 2)) {
                    float k = (float) Math.sqrt(Math.pow(moveX, 2) + Math.pow(moveY, 2));
                    moveX = (int) (moveX / k * radius);
                    moveY = (int) (moveY / k * radius);
                } else {
                    if (Math.abs(moveX) > radius) {
                        moveX = moveX > 0 ? radius : -radius;
                    }
                    if (Math.abs(moveY) > radius) {
                        moveY = moveY > 0 ? radius : -radius;
                    }
                }
                ballLocation[0] = moveX + centerLocation[0];
                ballLocation[1] = moveY + centerLocation[1];
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                break;
            }
            // Any other action only causes a redraw, and the event is still consumed.
            default:
                invalidate();
                return true;
        }
        // 抬起或取消时摇杆回到默认位置
        switch (defaultGravity) {
            case Gravity.LEFT:
                centerLocation[0] = defaultLeftMargin + rockerSize / 2;
                centerLocation[1] = getHeight() - defaultBottomMargin - rockerSize / 2;
                break;
            case Gravity.RIGHT:
                centerLocation[0] = getWidth() - defaultRightMargin - rockerSize / 2;
                centerLocation[1] = getHeight() - defaultBottomMargin - rockerSize / 2;
                break;
        }
        ballLocation[0] = centerLocation[0];
        ballLocation[1] = centerLocation[1];
        invalidate();
        return true;
    }

    /**
     * The sum uses integer arithmetic before the result becomes a float. With radius 40, a ball 40
     * px to the right gives 40*255/2/40 + 127 = 254, and 40 px to the left gives -127 + 127 = 0.
     */
    public float getXV() {
        return (ballLocation[0] - centerLocation[0]) * maxValue / 2 / radius + maxValue / 2;
    }

    /**
     * Inverse of getXV: with radius 40, xV 255 gives (128*40)/127 = 40 px right of centre. Nothing
     * is redrawn here, so the move appears at the next draw.
     */
    public void setXV(int xV) {
        ballLocation[0] = centerLocation[0] + ((xV - maxValue / 2) * radius) / (maxValue / 2);
    }

    /**
     * Screen y grows downward, so dragging the ball down gives readings above maxValue / 2.
     */
    public float getYV() {
        return (ballLocation[1] - centerLocation[1]) * maxValue / 2 / radius + maxValue / 2;
    }

    public void setYV(int yV) {
        ballLocation[1] = centerLocation[1] + ((yV - maxValue / 2) * radius) / (maxValue / 2);
    }

    /**
     * Both the getters and the setters read maxValue at call time, so a new value takes effect at
     * once.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
