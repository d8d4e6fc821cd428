/*
 * Custom joystick view that draws a ball over a round background and turns the ball's position
 * into two integers, valueX and valueY, each from 0 to VALUE_MAX. onLayout has to run before
 * touches or setters give sensible results, because it computes the centre, the background's
 * top-left corner, the travel RADIUS and stepSize, and it also scales or creates the bitmaps.
 * onTouchEvent moves the ball within the travel circle, holding it on the circle's edge when the
 * finger goes past, then calls calculationValue and redraws; releasing returns the ball to the
 * centre. setValueX/setValueY do the reverse mapping. An optional rotated overlay points toward
 * the touch while a finger is down.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.listeners.OnRockerTouchListener;
import com.valdelix.baselibrary.utils.BitmapUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ViewUtils;


/**
 * 描述：自定义方向摇杆{@link MyRockerView#setValueMax(int)}
 */
public class MyRockerView extends View {

    /**
     * Ball and background images. In onLayout a missing one is replaced by a generated circle, and
     * an existing one is scaled to BALL_SIZE or BG_SIZE pixels.
     */
    private Bitmap ballBm;
    private Bitmap backgroundBm;

    /**
     * Largest value reported on each axis. onLayout divides the ball's travel by it to get
     * stepSize, so a change only takes effect on the next layout.
     */
    private int VALUE_MAX = 255;

    private float BALL_SIZE;
    private float BG_SIZE;

    /**
     * Current outputs, running from 0 at the left or top end of travel to VALUE_MAX at the right
     * or bottom end; they sit near VALUE_MAX/2 while the ball rests in the middle.
     */
    private int valueX;
    private int valueY;
    /**
     * Pixels of ball travel per value unit; it stays 0 until the first layout.
     */
    private float stepSize = 0;

    /**
     * Last touch point in view pixels, kept for getAngle.
     */
    private int touchX;
    private int touchY;
    private float BG_LEFT;
    private float BG_TOP;
    /**
     * Largest distance the ball's centre may move from the view centre. It is half the background
     * minus half the ball, so the ball never crosses the background's edge.
     */
    private float RADIUS;
    private float centerX;
    private float centerY;
    /**
     * Top-left of the ball when centred; this is the position restored on release.
     */
    private float ballXCenter;
    private float ballYCenter;

    /**
     * Top-left corner at which the ball bitmap is drawn. Touch, release and setValueX/Y all move
     * the ball by changing these.
     */
    private float ballX;
    private float ballY;

    /**
     * True while a finger is down; the angle overlay is drawn only then.
     */
    private boolean isDown = false;

    private boolean showAngle = false;
    private Bitmap angleBm;
    /**
     * Set when the finger is outside the travel circle, so that onDraw picks angleEdgeBm instead
     * of angleBm.
     */
    private boolean isEdge = false;
    private Bitmap angleEdgeBm;

    private boolean canTouch = true; //是否可以触摸，手动模拟按下手指拖动等
    private OnRockerTouchListener onRockerTouchListener;

    public MyRockerView(Context context) {
        this(context,null);

    }

    public MyRockerView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public MyRockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads from XML the ball and background images, their sizes (40dp and 130dp by default),
        // the value range and the angle-overlay options. Images may be absent; onLayout handles
        // that case.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyRockerView);
        Drawable ballDrawable = typedArray.getDrawable(R.styleable.MyRockerView_ball);
        Drawable backgroundDrawable = typedArray.getDrawable(R.styleable.MyRockerView_bg);
        ballBm = BitmapUtils.drawable2Bitmap(ballDrawable);
        backgroundBm = BitmapUtils.drawable2Bitmap(backgroundDrawable);
        BALL_SIZE = typedArray.getDimension(R.styleable.MyRockerView_ball_size, ViewUtils.dp2px(getContext(), 40));
        BG_SIZE = typedArray.getDimension(R.styleable.MyRockerView_bg_size, ViewUtils.dp2px(getContext(), 130));
        VALUE_MAX = typedArray.getInteger(R.styleable.MyRockerView_value_max,255);
        showAngle = typedArray.getBoolean(R.styleable.MyRockerView_show_angle,false);
        angleBm = BitmapUtils.drawable2Bitmap(typedArray.getDrawable(R.styleable.MyRockerView_angle));
        angleEdgeBm = BitmapUtils.drawable2Bitmap(typedArray.getDrawable(R.styleable.MyRockerView_angle_edge));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //加载背景
        canvas.drawBitmap(backgroundBm, BG_LEFT,BG_TOP,null);
        //加载小球
        canvas.drawBitmap(ballBm,ballX,ballY,null);
        // The overlay is rotated to point at the touch, using getAngle. The edge image is used
        // only when one was provided.
        if (showAngle&&isDown){
            if (angleEdgeBm!=null&&this.isEdge){
                BitmapUtils.drawRotateBitmap(canvas,null,angleEdgeBm,getAngle(),0,0);
            }else {
                BitmapUtils.drawRotateBitmap(canvas,null,angleBm,getAngle(),0,0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtils.i("---onLayout---");
        /**计算摇杆背景摇杆中心位置，实际上的左、上内边距，半径等*/
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        ballXCenter = ballX = centerX - (BALL_SIZE/2);
        ballYCenter = ballY = centerY - (BALL_SIZE/2);

        BG_LEFT = centerX - (BG_SIZE/2);
        BG_TOP = centerY - (BG_SIZE/2);

        // With a 130 px background and a 40 px ball, RADIUS is 45; with VALUE_MAX 255, stepSize is
        // 90/255 ≈ 0.353.
        RADIUS = (BG_SIZE / 2) - (BALL_SIZE / 2);

        stepSize = (BG_SIZE - BALL_SIZE) / VALUE_MAX;
        if (showAngle){
            // Angle images are stretched to cover the whole view, because onDraw rotates them from
            // (0,0).
            angleBm = BitmapUtils.resize(angleBm,getWidth(),getHeight());
            if (angleEdgeBm!=null){
                angleEdgeBm = BitmapUtils.resize(angleEdgeBm,getWidth(),getHeight());
            }
        }else {
            // Without the angle overlay the background fills the view width and starts at the
            // top-left corner. stepSize and RADIUS are computed again for this size.
            BG_SIZE = getWidth();
            BG_LEFT = 0;
            BG_TOP = 0;
            RADIUS = (BG_SIZE / 2) - (BALL_SIZE / 2);
            stepSize = (BG_SIZE - BALL_SIZE) / VALUE_MAX;
        }
        //设置摇杆背景和小球大小

        if (ballBm==null){
            Paint paint = new Paint();
            paint.setColor(0xFF0000FF);
            ballBm = BitmapUtils.createCircle((int) BALL_SIZE,paint);
        }else {
            ballBm = BitmapUtils.resize(ballBm, (int) BALL_SIZE, (int) BALL_SIZE);
        }
        if (backgroundBm==null){
            Paint paint = new Paint();
            paint.setColor(0x8FECECEC);
            backgroundBm = BitmapUtils.createCircle((int) BG_SIZE,paint);
        }else {
            backgroundBm = BitmapUtils.resize(backgroundBm, (int) BG_SIZE, (int) BG_SIZE);
        }

        // Sets valueX/valueY for the centred ball, about VALUE_MAX/2 each: for the example sizes,
        // 45/0.353 gives 127.
        calculationValue();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees every event first, even when canTouch is false.
        if (onRockerTouchListener!=null){
            onRockerTouchListener.onTouchEvent(event);
        }
        if (canTouch){
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // For now ballX/ballY hold the touch offset from the centre, which the circle
                    // test uses.
                    ballX = touchX - centerX;
                    ballY = touchY - centerY;
                    // Inside the circle of RADIUS, the ball's centre follows the finger.
                    if (Math.pow(ballX,2) + Math.pow(ballY,2) <= Math.pow(RADIUS,2)){
                        ballX = event.getX() - (BALL_SIZE / 2);
                        ballY = event.getY() - (BALL_SIZE / 2);
                        isEdge = false;
                    }else {
                        float temp = (float) Math.sqrt(Math.pow(ballX,2) + Math.pow(ballY,2));//中心与触摸位置之间的距离

                        // Outside the circle, the offset is scaled to length RADIUS and keeps its
                        // direction. With RADIUS 45, a touch 90 px right of centre puts the ball
                        // centre 45 px right.
                        int x = (int) (ballX/temp*RADIUS);
                        int y = (int) (ballY/temp*RADIUS);
                        ballX = x + centerX - (BALL_SIZE / 2);
                        ballY = y + centerY - (BALL_SIZE / 2);
                        isEdge = true;
                    }
                    isDown = true;
                    calculationValue();
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing snaps the ball back to the centre and hides the overlay.
                    isDown = false;
                    ballX = ballXCenter;
                    ballY = ballYCenter;
                    calculationValue();
                    invalidate();
                    break;
                // Other actions, such as extra pointers, leave the ball in place and only refresh
                // the values and the drawing.
                default:
                    calculationValue();
                    invalidate();
                    break;
            }
            // Returning true keeps the MOVE and UP events of the gesture coming to this view.
            return true;
        }else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Gives the touch direction in whole degrees clockwise from straight up, with screen y growing
     * downward: 0 is up, 90 right, 180 down and 270 left. The axes are handled first, which also
     * avoids dividing by zero; a touch exactly at the centre returns 0.
     */
    private int getAngle(){
        int x = touchX;
        int y = touchY;

        if (x == centerX) {
            if (y > centerY)// 摇向下，180度
                return 180;
            else {
                return 0;
            }
        }

        if (y == centerY) {
            if (x >= centerX) {
                return 90;
            } else {
                return 270;
            }
        }

        int angle;
        // atan of |dy|/|dx| is the angle from the horizontal, and each quadrant converts it. A
        // touch 10 px right and 10 px up gives 45, then 90 - 45 = 45; a touch 10 px right and 10
        // px down gives 135.
        double orient = Math.atan(Math.abs((y - centerY))
                / Math.abs((x - centerX)));
        angle = (int) (orient / Math.PI * 180);

        if (x >= centerX && y <= centerY)// 第一象限, 90 - angle
        {
            angle = 90 - angle;
        } else if (x > centerX && y > centerY) {
            angle = 90 + angle;
        } else if (x < centerX && y > centerY) {
            angle = 270 - angle;
        } else {
            angle = 270 + angle;
        }
        return angle;
    }

    /**
     * The ball's left edge ranges from BG_LEFT to BG_LEFT + BG_SIZE - BALL_SIZE. Dividing its
     * offset by stepSize spans 0 to VALUE_MAX, and the cast truncates.
     */
    private void calculationValue(){
        valueX = (int) ((ballX - BG_LEFT)/stepSize);
        valueY = (int) ((ballY - BG_TOP)/stepSize);
    }

    /**
     * Replaces the background image at the current BG_SIZE. If the resource cannot be decoded, it
     * falls back to a circle.
     */
    public void setBackground(int res){
        backgroundBm = BitmapFactory.decodeResource(getResources(),res);
        if (backgroundBm==null){
            Paint paint = new Paint();
            paint.setColor(0x8FECECEC);
            backgroundBm = BitmapUtils.createCircle((int) BG_SIZE,paint);
        }else {
            backgroundBm = BitmapUtils.resize(backgroundBm, (int) BG_SIZE, (int) BG_SIZE);
        }
    }

    /**
     * The value is only stored; stepSize is recomputed from it in the next onLayout.
     */
    public void setValueMax(int valueMax) {
        VALUE_MAX = valueMax;
    }

    public int getValueMax() {
        return VALUE_MAX;
    }

    public int getValueX() {
        return valueX;
    }

    /**
     * Clamps to 0..VALUE_MAX, then places the ball's left edge at value times stepSize from
     * BG_LEFT. For example, 255 with a stepSize of 0.353 moves it 90 px, which is the right end of
     * travel.
     */
    public void setValueX(int valueX) {
        if (valueX < 0){
            valueX = 0;
        }else if (valueX > VALUE_MAX){
            valueX = VALUE_MAX;
        }
        this.valueX = valueX;
        ballX = valueX * stepSize + BG_LEFT;
        invalidate();
    }

    public int getValueY() {
        return valueY;
    }

    public void setValueY(int valueY) {
        if (valueY < 0){
            valueY = 0;
        }else if (valueY > VALUE_MAX){
            valueY = VALUE_MAX;
        }
        this.valueY = valueY;
        ballY = valueY * stepSize + BG_TOP;
        invalidate();
    }

    /**
     * When false, touches no longer move the ball and fall through to View's default handling,
     * while the listener still receives them.
     */
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setOnRockerTouchListener(OnRockerTouchListener listener){
        this.onRockerTouchListener = listener;
    }

}
