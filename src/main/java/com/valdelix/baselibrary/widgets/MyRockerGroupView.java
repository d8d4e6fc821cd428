/*
 * A FrameLayout that holds one MyRockerView and passes its own touch gestures on to it, so the
 * rocker can be grabbed anywhere inside the group. The constructor reads the size, default
 * placement and edge-reposition attributes, then adds and places the rocker. On touch down the
 * rocker can be moved under the finger, clamped at the chosen edges, and is sent a synthetic down
 * at its centre. Moves are replayed as offsets from that down point. Up or cancel sends a
 * synthetic up and, when moving is enabled, recentres the rocker. The value getters and setters
 * pass straight through to the rocker.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.listeners.OnRockerTouchListener;
import com.valdelix.baselibrary.utils.ViewUtils;

public class MyRockerGroupView extends FrameLayout {

  private MyRockerView rockerView;

  private int rockerSize;
  /**
   * Half the rocker size serves two purposes: it is the rocker's local centre for synthetic events
   * and the minimum distance from a clamped edge.
   */
  private int rockerSizeHalf;

  private int defaultGravity = Gravity.CENTER;
  private int defaultTopMargin;
  private int defaultBottomMargin;
  private int defaultLeftMargin;
  private int defaultRightMargin;
  private boolean showRocker = true;
  private boolean showRockerUp = false;
  private boolean canTouch = true;
  private boolean isCanMove = true;

  private boolean REPOSITION_TOP;
  private boolean REPOSITION_BOTTOM;
  private boolean REPOSITION_LEFT;
  private boolean REPOSITION_RIGHT;

  /**
   * Down point in group coordinates after clamping; ACTION_MOVE measures the finger's offset from
   * it.
   */
  private int downX;
  private int downY;

  private OnRockerTouchListener onRockerTouchListener;

  public MyRockerGroupView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    rockerView = new MyRockerView(context, attrs);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyRockerGroupView);
    // Falls back to 120dp when rocker_size is absent.
    rockerSize = (int) ta.getDimension(R.styleable.MyRockerGroupView_rocker_size, ViewUtils.dp2px(context, 120));
    defaultGravity = ta.getInt(R.styleable.MyRockerGroupView_default_gravity, Gravity.CENTER);
    defaultTopMargin = (int) ta.getDimension(R.styleable.MyRockerGroupView_default_top_margin, 0);
    defaultBottomMargin = (int) ta.getDimension(R.styleable.MyRockerGroupView_default_bottom_margin, 0);
    defaultLeftMargin = (int) ta.getDimension(R.styleable.MyRockerGroupView_default_left_margin, 0);
    defaultRightMargin = (int) ta.getDimension(R.styleable.MyRockerGroupView_default_right_margin, 0);
    showRocker = ta.getBoolean(R.styleable.MyRockerGroupView_show_rocker, true);
    // Only the exact values matched in the switch enable edges; any other combination, such as
    // BOTTOM|LEFT, leaves every flag false.
    int reposition = ta.getInt(R.styleable.MyRockerGroupView_edge_reposition, Gravity.NO_GRAVITY);
    ta.recycle();
    // edges at which the rocker is kept fully inside the view on touch down
    switch (reposition) {
      case Gravity.TOP:
        REPOSITION_TOP = true;
        break;
      case Gravity.BOTTOM:
        REPOSITION_BOTTOM = true;
        break;
      case Gravity.LEFT:
        REPOSITION_LEFT = true;
        break;
      case Gravity.RIGHT:
        REPOSITION_RIGHT = true;
        break;
      case Gravity.LEFT | Gravity.TOP:
        REPOSITION_TOP = true;
        REPOSITION_LEFT = true;
        break;
      case Gravity.RIGHT | Gravity.TOP:
        REPOSITION_TOP = true;
        REPOSITION_RIGHT = true;
        break;
      case Gravity.FILL:
        REPOSITION_TOP = true;
        REPOSITION_BOTTOM = true;
        REPOSITION_LEFT = true;
        REPOSITION_RIGHT = true;
      default:
    }
    rockerSizeHalf = rockerSize / 2;
    // Square params are needed for addView; initDefaultPosition then replaces them with the
    // configured gravity and margins.
    addView(rockerView, new LayoutParams(rockerSize, rockerSize));
    initDefaultPosition();
    showRocker(showRocker);
    // Colour 0 is fully transparent.
    rockerView.setBackgroundColor(0);
  }

  public MyRockerGroupView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The listener sees every event first, even when touch is disabled; in that case FrameLayout's
   * default handling decides the return value.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    if (onRockerTouchListener != null) {
      onRockerTouchListener.onTouchEvent(event);
    }
    if (!canTouch) {
      return super.onTouchEvent(event);
    }
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        downX = (int) event.getX();
        downY = (int) event.getY();
        // Example: rockerSize 120 gives half 60; with REPOSITION_TOP a touch at y=20 becomes
        // downY=60, so topMargin is 0 and the rocker's top sits on the view's top.
        if (REPOSITION_TOP && downY < rockerSizeHalf) {
          downY = rockerSizeHalf;
        }
        if (REPOSITION_LEFT && downX < rockerSizeHalf) {
          downX = rockerSizeHalf;
        }
        // Uses getWidth at touch time, so the clamp follows the current laid-out size.
        if (REPOSITION_RIGHT && downX > (getWidth() - rockerSizeHalf)) {
          downX = getWidth() - rockerSizeHalf;
        }
        if (REPOSITION_BOTTOM && downY > (getHeight() - rockerSizeHalf)) {
          downY = getHeight() - rockerSizeHalf;
        }
        // With moving disabled the rocker stays put, but it still gets a down at its centre, so
        // only later finger offsets matter.
        if (isCanMove) {
          LayoutParams param = new LayoutParams(rockerSize, rockerSize);
          // With no gravity set, the margins alone place the rocker's centre on the down point.
          param.leftMargin = downX - param.width / 2;
          param.topMargin = downY - param.height / 2;
          rockerView.setLayoutParams(param);
        }

        // A down at (half, half) is the rocker's own centre, so it starts from rest wherever the
        // finger landed.
        rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, (float) rockerSizeHalf, (float) rockerSizeHalf, 0));
        showRocker(true);
        return true;
      case MotionEvent.ACTION_MOVE:
        // translate the offset from the down point into rocker-local coordinates
        float x = rockerSizeHalf - (downX - event.getX());
        float y = rockerSizeHalf - (downY - event.getY());
        // Example: half 60, downX 200, finger at x=230 gives x=90, which is 30px right of centre.
        // After clamping, a touch at y=20 with downY clamped to 60 gives y=20, already off centre.
        rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        return true;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Cancel is treated exactly like up.
        rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        if (isCanMove) {
          LayoutParams param = new LayoutParams(rockerSize, rockerSize);
          // After release the rocker is centred in the group, not returned to the default gravity
          // and margins.
          param.gravity = Gravity.CENTER;
          rockerView.setLayoutParams(param);
        }
        // showRockerUp decides whether the rocker stays visible after release.
        if (showRockerUp) {
          showRocker(true);
        } else {
          showRocker(false);
        }
        return true;
      default:
        break;
    }
    // Unhandled actions are still consumed while touch is enabled.
    return true;
  }

  /**
   * Called once from the constructor; nothing else restores this placement.
   */
  private void initDefaultPosition() {
    LayoutParams param = new LayoutParams(rockerSize, rockerSize);
    param.gravity = defaultGravity;
    param.topMargin = defaultTopMargin;
    param.bottomMargin = defaultBottomMargin;
    param.leftMargin = defaultLeftMargin;
    param.rightMargin = defaultRightMargin;
    rockerView.setLayoutParams(param);
  }

  public void showRocker(boolean showRocker) {
    this.showRocker = showRocker;
    // INVISIBLE keeps the rocker's layout space, so its position survives hiding.
    rockerView.setVisibility(showRocker ? VISIBLE : INVISIBLE);
  }

  /**
   * Read only on up or cancel.
   */
  public void showRockerUp(boolean showRockerUp) {
    this.showRockerUp = showRockerUp;
  }

  /**
   * Takes effect at the next down and up.
   */
  public void setCanMove(boolean canMove) {
    isCanMove = canMove;
  }

  public void setCanTouch(boolean canTouch) {
    this.canTouch = canTouch;
  }

  /**
   * Value limits and positions are held by the rocker; this group keeps no copy.
   */
  public void setValueMax(int valueMax) {
    rockerView.setValueMax(valueMax);
  }

  public int getValueMax() {
    return rockerView.getValueMax();
  }

  public int getValueX() {
    return rockerView.getValueX();
  }

  public int getValueY() {
    return rockerView.getValueY();
  }

  public void setValueX(int valueX) {
    rockerView.setValueX(valueX);
  }

  public void setValueY(int valueY) {
    rockerView.setValueY(valueY);
  }

  public MyRockerView getRockerView() {
    return rockerView;
  }

  public void setOnRockerTouchListener(OnRockerTouchListener listener) {
    this.onRockerTouchListener = listener;
  }

}
