/*
 * Frame that hosts one RockerView and lets the joystick appear wherever the user presses. A touch
 * down moves the rocker so its centre sits under the finger and feeds it a synthetic down at its
 * own centre. Moves are replayed as offsets from that point. Up or cancel sends a synthetic up,
 * returns the rocker to the frame centre and calls setCentre(true). The remaining public methods
 * forward to the inner RockerView, and an optional listener sees every raw event before this
 * handling.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.utils.ViewUtils;

public class HeliwayRockerView extends FrameLayout {

    /**
     * Rocker size in pixels from rocker_width and rocker_height, default 120dp. The halves below
     * are the rocker-local centre used for synthetic events.
     */
    private int rockerWidth;
    private int rockerHeight;
    private int rockerWidthHalf;
    private int rockerHeightHalf;
    private RockerView rockerView;
    /**
     * Frame coordinates of the last down, used as the origin for move offsets.
     */
    private int downX;
    private int downY;
    /**
     * When false, onTouchEvent skips the rocker and defers to FrameLayout's own handling. The
     * listener is still called either way.
     */
    private boolean touch = true;

    public HeliwayRockerView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public HeliwayRockerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HeliwayRockerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Built with the same attribute set as this frame.
        rockerView = new RockerView(context, attrs);

        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RockerGroupView);
            rockerWidth = (int) ta.getDimension(R.styleable.RockerGroupView_rocker_width, ViewUtils.dp2px(context,120));
            rockerHeight = (int) ta.getDimension(R.styleable.RockerGroupView_rocker_height, ViewUtils.dp2px(context,120));
        } else {
            rockerWidth = ViewUtils.dp2px(context,120);
            rockerHeight = ViewUtils.dp2px(context,120);
        }

        LayoutParams rockerLyParms = new LayoutParams(rockerWidth, rockerHeight);
        rockerLyParms.gravity = Gravity.CENTER;
        addView(rockerView);

        // The rocker starts hidden and centred in the frame until the first down.
        showRocker(false);
        rockerView.setLayoutParams(rockerLyParms);
        rockerView.setBackgroundColor(Color.TRANSPARENT);

        rockerWidthHalf = rockerWidth / 2;
        rockerHeightHalf = rockerHeight / 2;
    }

    private RockerGroupView.OnRockerGroupTouchListener onRockerGroupTouchListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onRockerGroupTouchListener != null) {
            onRockerGroupTouchListener.onTouch(this, event);
        }

        if (touch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    // Fresh params carry no gravity, so FrameLayout places the rocker by the
                    // margins alone. Half the size is subtracted so the rocker centres on the
                    // finger.
                    LayoutParams rockerLyParms = new LayoutParams(rockerWidth, rockerHeight);
                    rockerLyParms.leftMargin = downX - rockerLyParms.width / 2;
                    rockerLyParms.topMargin = downY - rockerLyParms.height / 2;
                    rockerView.setLayoutParams(rockerLyParms);
                    // The rocker receives a down at its own centre, as if the finger had landed
                    // there.
                    rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, rockerWidthHalf, rockerHeightHalf, 0));
                    showRocker(true);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Translates the finger's travel since down into rocker-local coordinates.
                    // With a 360 px rocker (half 180), down at (500, 400) and a move to (530, 380)
                    // give (210, 160).
                    rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_MOVE, rockerWidthHalf - (downX - event.getX()), rockerHeightHalf - (downY - event.getY()), 0));
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The coordinates of the synthetic up are not derived from the finger.
                    // Afterwards the layout goes back to centred gravity.
                    rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                    rockerLyParms = new LayoutParams(rockerWidth, rockerHeight);
                    rockerLyParms.gravity = Gravity.CENTER;
                    rockerView.setLayoutParams(rockerLyParms);
                    setCentre(true);
                    break;
            }
            // Consuming the event while touch is on keeps the rest of the gesture coming to this
            // view.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * INVISIBLE rather than GONE keeps the rocker's layout size while it is hidden.
     */
    public void showRocker(boolean show) {
        if (show) {
            rockerView.setVisibility(View.VISIBLE);
        } else {
            rockerView.setVisibility(View.INVISIBLE);
        }
    }

    public void refresh() {
        rockerView.Refresh();
    }

    public void setCentre(boolean centre) {
        rockerView.setCentre(centre);
    }

    public void setManual(boolean manual) {
        rockerView.setManual(manual);
    }

    public int getMaxY() {
        return rockerView.getMaxY();
    }

    public void setMaxY(int maxY) {
        rockerView.setMaxY(maxY);
    }

    public int getMaxX() {
        return rockerView.getMaxX();
    }

    public void setMaxX(int maxX) {
        rockerView.setMaxX(maxX);
    }

    public void setXV(int xv) {
        rockerView.setXV(xv);
    }

    public float getXV() {
        return rockerView.getXV();
    }

    public void setYV(int yv) {
        rockerView.setYV(yv);
    }

    public float getYV() {
        return rockerView.getYV();
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    public void setBackgroundId(int backgroundId) {
        rockerView.setBackgroundId(backgroundId);
    }

    public void setOnRockerGroupTouchListener(RockerGroupView.OnRockerGroupTouchListener onRockerGroupTouchListener) {
        this.onRockerGroupTouchListener = onRockerGroupTouchListener;
    }

    public interface OnRockerGroupTouchListener {
        void onTouch(View v, MotionEvent event);
    }
}
