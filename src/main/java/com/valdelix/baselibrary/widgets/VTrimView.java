/*
 * Deprecated vertical step control on a RelativeLayout: a top and a bottom button move a ball
 * image along a background track between min and max attributes. Each click moves one step, and a
 * held button moves one step every 100 ms. Unlike the other trim views, it places the ball
 * relative to the ball's own laid-out top, which it treats as the spot for the middle of the
 * range. onLayout derives an integer pixel step from the track height and re-places the ball;
 * clicks then shift it by relative offsets. Only clicks play sounds, and only after a click sound
 * has been set.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.utils.SoundPoolUtil;
import com.valdelix.baselibrary.utils.ViewUtils;

/**
 * 微调控件
 */
@Deprecated
public class VTrimView extends RelativeLayout {
    /**
     * 两个按钮、进度背景、点击球
     */
    private CustomButton mTopBtn, mBottomBtn;
    /**
     * The height of mBackgroundTv is the track length; mBallIv is moved with setY.
     */
    private ImageView mBackgroundTv, mBallIv;

    //长度
    private int SIZE = 0;
    //每步的大小
    private int STEP_SIZE = 0;
    /**
     * Middle of min..max, set in onLayout; it is 0 before the first layout.
     */
    private int CENTRE_POSITION = 0;
    //当前位置
    private int position = 0;

    /**
     * The ball's laid-out top, recorded in onLayout, is the reference point for every absolute
     * placement.
     */
    private float mNowBallIv;

    /**
     * Set while the top button is long-pressed; the runnable tests it before rightLongClick.
     */
    private boolean leftLongClick = false;

    private boolean rightLongClick = false;

    /**
     * Bound to the Looper of the thread that built the view, so repeats run there.
     */
    private Handler handlerLongClick = new Handler();

    /**
     * Repeat step for long presses: moves one step within mMin..mMax without playing a sound, then
     * reposts itself every 100 ms until a touch listener removes it.
     */
    private Runnable runnableLongClick = new Runnable() {
        @Override
        public void run() {
            if (leftLongClick) {
                if (position > mMin) {
                    position--;
                    mBallIv.setY(mBallIv.getY() - STEP_SIZE);
                }
            } else if (rightLongClick) {
                if (position < mMax) {
                    position++;
                    mBallIv.setY(mBallIv.getY() + STEP_SIZE);
                }
            }
            handlerLongClick.postDelayed(this, 100);
        }
    };

    //最小值
    private int mMin;
    //最大值
    private int mMax;

    /**
     * Both are 0 by default, so the control stays silent until setSoundClick is called.
     */
    private int soundClick, soundCentre;

    /**
     * 新建对象
     *
     * @param context context
     * @param attrs   attrs
     */
    public VTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_vertical_trim, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VTrimView);
        //从xml中获得参数
        mMin = ta.getInt(R.styleable.VTrimView_min, 0);
        // Defaults are min 0 and max 32. The start is the midpoint: min -10 and max 10 give 0, and
        // min 0 and max 33 give 16 by integer division.
        mMax = ta.getInt(R.styleable.VTrimView_max, 32);
        position = (mMax + mMin) / 2;

        // Button height falls back to 30 dp converted to pixels.
        int mBtnHeight = (int) ta.getDimension(R.styleable.VTrimView_button_height, ViewUtils.dp2px(context, 30));

        Drawable mBallIvBg = ta.getDrawable(R.styleable.VTrimView_ball);
        Drawable mTopBtnBg = ta.getDrawable(R.styleable.VTrimView_top_bg);
        Drawable mBottomBtnBg = ta.getDrawable(R.styleable.VTrimView_bottom_bg);
        Drawable mBackgroundTvBg = ta.getDrawable(R.styleable.VTrimView_background);

        ta.recycle();

        mTopBtn = (CustomButton) findViewById(R.id.top_btn);
        mBottomBtn = (CustomButton) findViewById(R.id.bottom_btn);
        mBackgroundTv = (ImageView) findViewById(R.id.background_iv);
        mBallIv = (ImageView) findViewById(R.id.ball_iv);

        mBallIv.setImageDrawable(mBallIvBg);
        // View.setBackground exists only from API 16; older devices use setBackgroundDrawable
        // instead, with the same effect.
        if (Build.VERSION.SDK_INT >= 16) {
            mBackgroundTv.setBackground(mBackgroundTvBg);
            mTopBtn.setBackground(mTopBtnBg);
            mBottomBtn.setBackground(mBottomBtnBg);
        } else {
            mBackgroundTv.setBackgroundDrawable(mBackgroundTvBg);
            mTopBtn.setBackgroundDrawable(mTopBtnBg);
            mBottomBtn.setBackgroundDrawable(mBottomBtnBg);
        }
        // Only the button heights are overridden; widths come from the inflated layout.
        mTopBtn.getLayoutParams().height = mBtnHeight;
        mBottomBtn.getLayoutParams().height = mBtnHeight;

        initListener();
    }

    private void initListener() {
        mTopBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > mMin) {
                    position--;
                    mBallIv.setY(mBallIv.getY() - STEP_SIZE);
                    playSound();
                }
            }
        });
        // Returning false leaves the long press unconsumed, so on release the click listener can
        // still run and add one more step after the repeats.
        mTopBtn.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                leftLongClick = true;
                handlerLongClick.post(runnableLongClick);
                return false;
            }
        });
        // Returns false so normal click and long-press handling continues; release or cancel
        // clears the flag and removes any pending repeat.
        mTopBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    leftLongClick = false;
                    handlerLongClick.removeCallbacks(runnableLongClick);
                }
                return false;
            }
        });


        mBottomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < mMax) {
                    position++;
                    mBallIv.setY(mBallIv.getY() + STEP_SIZE);
                    playSound();
                }
            }
        });
        mBottomBtn.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                rightLongClick = true;
                handlerLongClick.post(runnableLongClick);
                return false;
            }
        });
        mBottomBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    rightLongClick = false;
                    handlerLongClick.removeCallbacks(runnableLongClick);
                }
                return false;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        SIZE = mBackgroundTv.getHeight();
        // Integer division drops the remainder: height 330 px over a range of 32 gives 10 px, so
        // the 32 steps cover 320 px of the track.
        STEP_SIZE = SIZE / (mMax - mMin);
        // Every layout pass keeps the current position and places the ball to match it.
        CENTRE_POSITION = (mMax + mMin) / 2;
        // The ball's laid-out Y is its resting spot at the middle of the range.
        mNowBallIv = mBallIv.getTop();
        // For example, top 200, centre 16, position 20 and step 10 give Y = 200 + 40 = 240, while
        // position 10 gives 140.
        mBallIv.setY(mNowBallIv + (position - CENTRE_POSITION) * STEP_SIZE);

    }

    /**
     * 设置当前位置
     *
     * @param position 位置
     */
    public void setPosition(int position) {
        // Stored without a range check. Before the first layout, STEP_SIZE, CENTRE_POSITION and
        // mNowBallIv are 0, and onLayout later re-places the ball from this position.
        this.position = position;
        // Places the ball at an absolute spot measured from its resting Y at the middle position.
        if (this.position > CENTRE_POSITION) {
            // Both branches give mNowBallIv + (position - CENTRE_POSITION) * STEP_SIZE, the same
            // formula onLayout uses.
            mBallIv.setY(mNowBallIv + (this.position - CENTRE_POSITION) * STEP_SIZE);
        } else {
            mBallIv.setY(mNowBallIv - (CENTRE_POSITION - this.position) * STEP_SIZE);
        }
    }

    /**
     * 获得总长度
     *
     * @return max
     */
    public int getMax() {
        // Returns the max attribute, not the range length; with a nonzero min the number of steps
        // is max - min.
        return mMax;
    }

    /**
     * Called only from the click listeners. The centre sound replaces the click when the new
     * position equals CENTRE_POSITION, and nothing plays without a click sound.
     */
    private void playSound() {
        if (soundClick != 0) {
            if (soundCentre != 0 && position == CENTRE_POSITION) {
                SoundPoolUtil.play(getContext(), soundCentre);
            } else {
                SoundPoolUtil.play(getContext(), soundClick);
            }
        }
    }

    /**
     * 设置普通叮声
     * @param soundClick 音效
     */
    public void setSoundClick(int soundClick) {
        this.soundClick = soundClick;
    }

    /**
     * 设置中点叮声
     * @param soundCentre 音效
     */
    public void setSoundCentre(int soundCentre) {
        // Has no audible effect unless a click sound is also set.
        this.soundCentre = soundCentre;
    }

    public int getPosition(){
        return position;
    }
}
