/*
 * FrameLayout that holds one RockerView and moves it to wherever the user touches inside the
 * group. On DOWN the rocker is placed so that its centre is under the finger. This view's DOWN,
 * MOVE and UP events are then translated into synthetic events in the rocker's own coordinates and
 * passed to its onTouchEvent. On UP or CANCEL the rocker returns to the configured default gravity
 * and margins. The remaining public methods forward settings and values unchanged to the rocker.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.utils.ViewUtils;

/**
 * 描述：动态区域之内的摇杆，最多就不超过设置的对应区域{@link #rockerView}
 *
 */
public class RockerGroupView extends FrameLayout{

    public RockerGroupView(Context context) {
        super(context);
        initView(context,null);
    }

    public RockerGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public RockerGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The single child; it is created with the same XML attributes as this view.
     */
    private RockerView rockerView;

    /**
     * Rocker size in pixels, 120dp by default.
     */
    private int rockerWidth;
    private int rockerHeight;

    /**
     * Centre of the rocker in its own coordinates, where the synthetic touches start.
     */
    private int rockerWidthHalf;
    private int rockerHeightHalf;

    private int defaultGravity = Gravity.CENTER;
    private int defaultTopMargin;
    private int defaultBottomMargin;
    private int defaultLeftMargin;
    private int defaultRightMargin;

    /**
     * Finger position at ACTION_DOWN in this view's coordinates; MOVE offsets are measured from
     * it.
     */
    private int downX;
    private int downY;

    private boolean touch = true; //是否可以触摸，手动模拟按下手指拖动等

    private OnRockerGroupTouchListener onRockerGroupTouchListener;

    /**
     * Reads the size, default gravity and margins. Without XML attributes the size is 120dp and
     * the rocker sits centred with no margins. The child is added, shown and placed before the
     * half sizes are derived.
     */
    private void initView(Context context, AttributeSet attrs){
        rockerView = new RockerView(context,attrs);
        if (attrs!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RockerGroupView);
            rockerWidth = (int) typedArray.getDimension(R.styleable.RockerGroupView_rocker_width, ViewUtils.dp2px(context,120));
            rockerHeight = (int) typedArray.getDimension(R.styleable.RockerGroupView_rocker_height, ViewUtils.dp2px(context,120));

            defaultGravity = typedArray.getInt(R.styleable.RockerGroupView_default_gravity,Gravity.CENTER);
            defaultTopMargin = (int) typedArray.getDimension(R.styleable.RockerGroupView_default_top_margin,0);
            defaultBottomMargin = (int) typedArray.getDimension(R.styleable.RockerGroupView_default_bottom_margin,0);
            defaultLeftMargin = (int) typedArray.getDimension(R.styleable.RockerGroupView_default_left_margin,0);
            defaultRightMargin = (int) typedArray.getDimension(R.styleable.RockerGroupView_default_right_margin,0);
            typedArray.recycle();
        }else {
            rockerWidth = ViewUtils.dp2px(context,120);
            rockerHeight = ViewUtils.dp2px(context,120);
        }
        addView(rockerView);
        showRocker(true);
        rockerView.setBackgroundColor(Color.TRANSPARENT);
        initDefaultPosition();

        rockerWidthHalf = rockerWidth/2;
        rockerHeightHalf = rockerHeight/2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener receives every event, even with touch turned off.
        if (onRockerGroupTouchListener!=null){
            onRockerGroupTouchListener.onTouch(this,event);
        }
        if (touch){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = (int)event.getX();
                    downY = (int)event.getY();
                    // Moves the rocker so that its centre lies under the finger: a 120 px rocker
                    // touched at (300,400) gets margins of 240 and 340. A DOWN at the rocker's
                    // centre is then sent to it.
                    LayoutParams layoutParams = new LayoutParams(rockerWidth, rockerHeight);
                    layoutParams.leftMargin = downX - layoutParams.width / 2;
                    layoutParams.topMargin = downY - layoutParams.height / 2;
                    (rockerView).setLayoutParams(layoutParams);
                    rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, rockerWidthHalf, rockerHeightHalf, 0));
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // The rocker gets an UP, then goes back to its default gravity and margins,
                    // which initDefaultPosition sets last, and is shown again.
                    rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                    LayoutParams layoutParams = new LayoutParams(rockerWidth, rockerHeight);
                    layoutParams.gravity = Gravity.CENTER;
                    rockerView.setLayoutParams(layoutParams);
                    initDefaultPosition();
                    showRocker(true);
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // The finger's offset from the down point is added to the rocker's centre.
                    // With a 120 px rocker, moving from (300,400) to (330,380) sends a MOVE at
                    // (90,40).
                    rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_MOVE, rockerWidthHalf-(downX- event.getX()), rockerHeightHalf-(downY- event.getY()),0));
                    break;
            }
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        }else {
            return super.onTouchEvent(event);
        }

    }

    /** 按默认重心和边距放置摇杆*/
    private void initDefaultPosition(){
        LayoutParams layoutParams = new LayoutParams(rockerWidth, rockerHeight);
        layoutParams.gravity = defaultGravity;
        layoutParams.topMargin = defaultTopMargin;
        layoutParams.bottomMargin = defaultBottomMargin;
        layoutParams.leftMargin = defaultLeftMargin;
        layoutParams.rightMargin = defaultRightMargin;
        rockerView.setLayoutParams(layoutParams);
    }

    public void showRocker(boolean isShow){
        if (isShow){
            rockerView.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE hides the rocker but keeps its layout space.
            rockerView.setVisibility(View.INVISIBLE);
        }
    }

    public void refresh(){
        rockerView.Refresh();
    }

    public void setCentre(boolean isCentre){
        rockerView.setCentre(isCentre);
    }

    public void setManual(boolean isManual){
        rockerView.setManual(isManual);
    }

    public int getMaxY(){
        return rockerView.getMaxY();
    }

    public void setMaxY(int maxY){
        rockerView.setMaxY(maxY);
    }

    public int getMaxX() {
        return rockerView.getMaxX();
    }

    public void setMaxX(int maxX) {
        rockerView.setMaxX(maxX);
    }

    public void setXV(int xV){
        rockerView.setXV(xV);
    }

    public float getXV() {
        return rockerView.getXV();
    }

    public void setYV(int yV){
        rockerView.setYV(yV);
    }

    public float getYV() {
        return rockerView.getYV();
    }

    /**
     * When false, events go to FrameLayout's default handling and the rocker is not moved, though
     * the listener still gets them.
     */
    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    public void setOnRockerGroupTouchListener(OnRockerGroupTouchListener onRockerGroupTouchListener) {
        this.onRockerGroupTouchListener = onRockerGroupTouchListener;
    }

    public interface OnRockerGroupTouchListener{
        void onTouch(View v, MotionEvent event);
    }
}
