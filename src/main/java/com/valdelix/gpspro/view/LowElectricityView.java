/*
 * A full-screen red warning: a TextView showing the low-power message inside a rounded red border,
 * hidden until start makes it blink.
 */
package com.valdelix.gpspro.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.valdelix.gpspro.R;
import com.valdelix.baselibrary.utils.ScreenUtils;

public class LowElectricityView extends TextView {

    private Paint mPaint = new Paint();

    private RectF mRect;

    public LowElectricityView(Context context) {
        this(context, null);
    }

    public LowElectricityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LowElectricityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStrokeWidth(20);
        mPaint.setColor(Color.RED);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        // The frame sits 10 px inside the screen edges; its width adds the navigation bar height
        // to the screen width, so it spans that bar as well.
        mRect = new RectF(10f, 10f, ScreenUtils.getPxWidth(context) + ScreenUtils.getNavigationBarHeight(context) - 10, ScreenUtils.getPxHeight(context) - 10);

        setVisibility(GONE);
        setGravity(Gravity.CENTER);
        setTextColor(Color.RED);
        setTextSize(40);
        setText(context.getString(R.string.low_aircraft_power));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the 20 px red outline with 30 px corner radii on top of the text.
        canvas.drawRoundRect(mRect, 30, 30, mPaint);
    }

    public void start() {
        // Fades alpha from 1 to 0 and back each second, repeating forever; the view only becomes
        // visible when the animation starts, since the constructor left it GONE.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 1, 0, 1);
        anim.setDuration(1000);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {


            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if (!anim.isRunning()) {
            anim.start();
        }
    }
}
