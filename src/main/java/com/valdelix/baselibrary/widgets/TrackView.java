/*
 * Shows a path drawn with a finger, then replays it by moving a plane image along it. Touch-down
 * starts a new path and, the first time, creates an alpha-only bitmap the size of the view. Each
 * move draws a segment into that bitmap and queues points about 10 px apart along the stroke.
 * Lifting the finger starts updatePlanePos on mHandler, which takes one point every 40 ms and
 * sends it as message 1 to move the plane. Once the queue is empty it sends message 3, after a
 * delay chosen by level, to send the plane back to the centre. ballCoord is a joystick-style
 * offset that getXV/setXV and getYV/setYV read and write.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.utils.ViewUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 用于飞机的飞行轨迹及位置显示
 */
public class TrackView extends View {

    private Paint mPaint;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Set to half the plane size in onSizeChanged; it bounds ballCoord in Refresh and scales
     * setXV/setYV.
     */
    private int mRadius;//摇杆半径
    private int[] centerCoord = new int[2];//圆心坐标也就是摇杆起点坐标
    /**
     * Offset from centerCoord with y pointing up.
     */
    private int[] ballCoord = {0, 0};//摇杆重心坐标
    /**
     * Offset of the plane from centerCoord with y pointing up, which is why onDraw subtracts the y
     * part.
     */
    private int[] planeCoord = {0, 0};// 飞机显示位置
    private Context mContext;
    private Bitmap planeBitmap;
    private int planeSize;//飞机大小
    /**
     * Previous touch point; each move segment starts here and is then advanced to the new point.
     */
    private float startX;
    private float startY;
    /**
     * These two hold a pair of consecutive replay points, from which the direction of flight is
     * worked out.
     */
    private trackPoint PointNoOne = new trackPoint();
    private trackPoint PointNoFive = new trackPoint();
    private int mMaxX = 255;
    private int mMaxY = 255;
    private boolean isPress = false;
    private int pointIdx = 0;
    /**
     * An int, so each compound += of a float distance truncates the total, e.g. 0 + 7.8 gives 7.
     */
    private int pointLength = 0;
    /**
     * Chooses the reset delay after replay: 1 gives none, 2 gives 500 ms, up to 5 with 2000 ms;
     * any other value sends no reset.
     */
    private int level = 1;

    final int GUIJI_STATUS_DRAW_OVER = 0;
    final int GUIJI_STATUS_DRAW_LINE = 1;
    final int GUIJI_STATUS_DRAW_PLANE = 2;
    private int planeStatus = GUIJI_STATUS_DRAW_OVER;
    private Canvas mPlaneBitmapCanvas = null;
    private Bitmap mLineBitmap = null;
    private Paint mPlanePaint = null;

    /**
     * Bounded at 5000 points; onTouchEvent fills it and updatePlanePos drains it.
     */
    final BlockingQueue<trackPoint> queue = new LinkedBlockingQueue<trackPoint>(5000);


    /**
     * The plane image is decoded once here and scaled in onSizeChanged.
     */
    public TrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        planeSize = ViewUtils.dp2px(mContext,40);
        if (planeBitmap == null) {
            planeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plane_track);
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Returns the raw pixel offset plus mMaxX / 2, with no radius scaling; at rest that is 127 for
     * the default 255.
     */
    public float getXV() {
        return ballCoord[0] + mMaxX / 2;
    }

    public void setXV(int xV) {
        // Maps a reading to a pixel offset: with mRadius 40, xV 255 gives (128*40)/127 = 40.
        ballCoord[0] = ((xV - mMaxX / 2) * mRadius) / (mMaxX / 2);
    }

    public float getYV() {
        return ballCoord[1] + mMaxY / 2;
    }

    public void setYV(int yV) {
        ballCoord[1] = ((yV - mMaxY / 2) * mRadius) / (mMaxY / 2);
    }


    /**
     * Centres the origin in the view and rescales the plane image to planeSize square.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        canvasHeight = h;
        canvasWidth = w;
        mRadius = planeSize / 2;
        if (planeBitmap != null) {
            planeBitmap = resizeImage(planeBitmap, planeSize, planeSize);
        }
        centerCoord[0] = canvasWidth / 2;
        centerCoord[1] = canvasHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画轨迹线和飞机
        int planeLeft = centerCoord[0] - planeSize / 2 + planeCoord[0];
        // The plane's centre lands at centerCoord shifted by planeCoord, with y flipped so that a
        // positive value moves it up.
        int planeTop = centerCoord[1] - planeSize / 2 - planeCoord[1];

        if (mLineBitmap != null && mPlanePaint != null) {
            // The bitmap is ALPHA_8, so drawing it with mPlanePaint tints the stroke blue.
            canvas.drawBitmap(mLineBitmap, 0, 0, mPlanePaint);
        }
        if (planeStatus == GUIJI_STATUS_DRAW_PLANE) {
            canvas.drawBitmap(planeBitmap, planeLeft, planeTop, null);
        }
        // Whenever the queue is empty at draw time, the trail is wiped after being shown, so it
        // disappears on the next frame.
        if (queue.isEmpty()) {
            if (mPlaneBitmapCanvas != null) {
                mPlaneBitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
        }
        super.onDraw(canvas);
    }


    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch position is cut to whole pixels and kept for the ballCoord update below.
        float getX = (int) event.getX();
        float getY = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Points left from an earlier path are discarded so that the next replay follows only
            // the new stroke.
            if (!queue.isEmpty())
                queue.clear();

            planeStatus = GUIJI_STATUS_DRAW_LINE;
            startX = event.getX();
            startY = event.getY();
            if (mLineBitmap == null) {
                // Created once, sized from the dimensions saved in onSizeChanged, so a layout must
                // happen before the first touch.
                mLineBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ALPHA_8);
                mPlaneBitmapCanvas = new Canvas(mLineBitmap);

                mPlanePaint = new Paint();
                mPlanePaint.setColor(Color.BLUE);
                mPlanePaint.setStrokeWidth(10);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Removing the callback before posting means only one replay chain runs, even if the
            // user lifts again during a replay.
            mHandler.removeCallbacks(updatePlanePos);
            mHandler.post(updatePlanePos);
            isPress = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dstX = event.getX();
            float dstY = event.getY();
            if (mPlaneBitmapCanvas != null)
                mPlaneBitmapCanvas.drawLine(startX, startY, dstX, dstY, mPlanePaint);

            // pointLength is below 10 before each addition, so reaching 10 needs dis > 0, and the
            // divisions below never divide by zero.
            float dis = (float) Math.sqrt(Math.pow(dstX - startX, 2) + Math.pow(dstY - startY, 2));
            pointLength += dis;
            // 每 10 像素取一个轨迹点放入队列
            if (pointLength >= 10) {
                // Points are laid 10 px apart from the segment's start: a 25 px move from a total
                // of 0 gives two points, at 0 and 10 px, and the 5 px remainder is dropped when
                // the total is reset.
                int calLength = pointLength / 10;
                float tempX = (dstX - startX) / dis;
                float tempY = (dstY - startY) / dis;

                for (int i = 0; i < calLength; i++) {
                    trackPoint pnt = new trackPoint();
                    pnt.x = (int) startX + 10 * tempX * i;
                    pnt.y = (int) startY + 10 * tempY * i;
                    try {
                        // When the queue is full, points are dropped, so put never blocks the UI
                        // thread.
                        if (queue.remainingCapacity() != 0)
                            queue.put(pnt);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                pointLength = 0;
            }
            startX = dstX;
            startY = dstY;
            if (isPress) {
                ballCoord[0] = (int) (getX - centerCoord[0]);
                ballCoord[1] = (int) (centerCoord[1] - getY);
            }
        }

        invalidate();
        return true;
    }

    /**
     * Pulls ballCoord back onto the circle of radius mRadius while keeping its direction: with
     * mRadius 40, (60, 80) becomes (24, 32).
     */
    public void Refresh() {

        // 如果小球中心触点超出摇杆可活动区域
        if ((Math.pow(ballCoord[0], 2) + Math.pow(ballCoord[1], 2)) > Math.pow(mRadius, 2)) {
            // 计算到圆心的距离
            float k = (float) Math.sqrt(Math.pow(ballCoord[0], 2) + Math.pow(ballCoord[1], 2));
            // 计算小球中心点应该绘制的位置
            ballCoord[0] = (int) (ballCoord[0] / k * mRadius);
            ballCoord[1] = (int) (ballCoord[1] / k * mRadius);
        }
        invalidate();
    }

    public int getMaxY() {
        return mMaxY;
    }

    public void setMaxY(int mMaxY) {
        this.mMaxY = mMaxY;
    }

    public int getMaxX() {
        return mMaxX;
    }

    public void setMaxX(int mMaxX) {
        this.mMaxX = mMaxX;
    }

    /**
     * Scales with a matrix using filtering: an 80x60 bitmap resized to 40x40 uses factors 0.5 and
     * 0.667.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height,
                matrix, true);
        return resizedBitmap;
    }

    /**
     * Created on the constructing thread's looper, so the plane state is changed from messages on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 turns a screen point into an offset from the centre with y up, and
                    // makes the plane visible.
                    trackPoint curTarget = (trackPoint) msg.obj;
                    planeCoord[0] = (int) (curTarget.x - centerCoord[0]);
                    planeCoord[1] = (int) ((int) centerCoord[1] - curTarget.y);
                    planeStatus = GUIJI_STATUS_DRAW_PLANE;
                    invalidate();
                    break;
                case 3: //重画位置
                    // By this point planeStatus is already DRAW_OVER, so the plane stays hidden
                    // while the offsets go back to the centre.
                    planeCoord[0] = 0;
                    planeCoord[1] = 0;
                    ballCoord[0] = 0;
                    ballCoord[1] = 0;
                    invalidate();
                    break;
            }
        }
    };

    /**
     * Each run takes one point. Once the queue is empty, it ends the replay and schedules the
     * reset message for the current level.
     */
    Runnable updatePlanePos = new Runnable() {
        @Override
        public void run() {
            if (queue.isEmpty()) {
                planeStatus = GUIJI_STATUS_DRAW_OVER;
                pointIdx = 0;
                Message msg = new Message();
                msg.what = 3;

                switch (level) {
                    case 1:
                        mHandler.sendMessage(msg);
                        break;
                    case 2:
                        mHandler.sendMessageDelayed(msg, 500);
                        break;
                    case 3:
                        mHandler.sendMessageDelayed(msg, 1000);
                        break;
                    case 4:
                        mHandler.sendMessageDelayed(msg, 1500);
                        break;
                    case 5:
                        mHandler.sendMessageDelayed(msg, 2000);
                        break;
                }
            } else {
                trackPoint curTmp = queue.poll();
                if (pointIdx == 0)
                    PointNoOne = curTmp;
                else if (pointIdx == 1) {
                    PointNoFive = curTmp;
                    // Divides the step between the two points by its length to get a direction,
                    // with y flipped to point up, and stores it in ballCoord scaled by 44.
                    float k = (float) Math.sqrt(Math.pow(PointNoFive.x - PointNoOne.x, 2) + Math.pow(PointNoFive.y - PointNoOne.y, 2));
                    float tempX = (PointNoFive.x - PointNoOne.x) / k;
                    float tempY = (PointNoOne.y - PointNoFive.y) / k;
                    ballCoord[0] = (int) (22 * 2 * tempX);
                    ballCoord[1] = (int) (22 * 2 * tempY);
                }
                ++pointIdx;
                // pointIdx alternates 0, 1, 0, so a direction is worked out on every second point.
                if (pointIdx > 1)
                    pointIdx = 0;
                Message msg = new Message();
                msg.obj = curTmp;
                msg.what = 1;
                mHandler.sendMessage(msg);
                // One point every 40 ms, so 100 queued points replay in about 4 seconds.
                mHandler.postDelayed(updatePlanePos, 40);
            }
        }
    };

    /**
     * Screen coordinates in pixels, with y growing downward as in touch events.
     */
    private class trackPoint {
        float x;
        float y;
    }
}
