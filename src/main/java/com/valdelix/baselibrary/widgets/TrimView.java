/*
 * Horizontal step control: a left and a right button move a ball image along a background track
 * between position 0 and a maximum read from XML. Each click moves one step, and a held button
 * moves one step every 200 ms. The constructor inflates the layout, applies drawables and sizes
 * from attributes, starts the ball at the midpoint, and installs the listeners and default sounds.
 * onLayout turns the track width into a pixel step and places the ball from position; clicks then
 * shift it by relative offsets, so both rely on the same STEP_SIZE. Each move plays a click sound,
 * or a separate one on landing at the centre.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SoundPoolUtil;

/**
 * 微调控件
 */
public class TrimView extends LinearLayout {

    /**
     * 两个按钮、进度背景、点击球
     */
    private CustomButton mLeftBtn, mBottomBtn;
    /**
     * mBallIv is moved with setX; the width of mBackgroundTv is the track length that onLayout
     * divides into steps.
     */
    private ImageView mBackgroundTv, mBallIv;

    //每步的大小
    private float STEP_SIZE = 0;

    //最大长度
    private int SUM_SIZE;

    /**
     * Midpoint step used to choose the centre sound; it stays 0 until the first onLayout, so
     * before layout the centre sound plays only at position 0.
     */
    private int CENTRE_POSITION = 0;

    //当前位置
    private int position;

    /**
     * Set by the left button's long press and cleared on its release or cancel; the runnable
     * checks it first, so it wins if both flags are set.
     */
    private boolean leftLongClick = false;

    private boolean rightLongClick = false;

    /**
     * Created with the view, so the repeat runnable runs on the Looper of the thread that built
     * the view, the same thread that moves the ball on clicks.
     */
    private Handler handlerLongClick = new Handler();

    /**
     * Repeat step for long presses: moves one step in the held direction within 0..SUM_SIZE, then
     * reposts itself after 200 ms, still rescheduling at a bound, until a touch listener removes
     * it.
     */
    private Runnable runnableLongClick = new Runnable() {
        @Override
        public void run() {
            if (leftLongClick) {
                if (position > 0) {
                    position--;
                    mBallIv.setX(mBallIv.getX() - STEP_SIZE);
                    playSound();
                }
            } else if (rightLongClick) {
                if (position < SUM_SIZE) {
                    position++;
                    mBallIv.setX(mBallIv.getX() + STEP_SIZE);
                    playSound();
                }
            }
            handlerLongClick.postDelayed(this, 200);
        }
    };

    private int soundClick, soundCentre;


    /**
     * 新建对象
     *
     * @param context context
     * @param attrs   attrs
     */
    public TrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_auto_trim, this);
        // Attribute defaults are max 32, and margin, button size and track width 0, where 0 means
        // the layout's own values are kept.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TrimView);

        int max = ta.getInt(R.styleable.TrimView_max, 32);
        Drawable ball = ta.getDrawable(R.styleable.TrimView_ball);
        Drawable leftBackground = ta.getDrawable(R.styleable.TrimView_left_bg);
        Drawable rightBackground = ta.getDrawable(R.styleable.TrimView_right_bg);
        Drawable background = ta.getDrawable(R.styleable.TrimView_background);
        // getDimension returns pixels, truncated to int here.
        int margin = (int) ta.getDimension(R.styleable.TrimView_button_margin, 0);
        int size = (int) ta.getDimension(R.styleable.TrimView_button_size, 0);
        int bgWidth = (int) ta.getDimension(R.styleable.TrimView_bg_width, 0);

        SUM_SIZE = max;
        ta.recycle();

        mLeftBtn = (CustomButton) findViewById(R.id.left_btn);
        // mBottomBtn is bound to the right_btn view and steps the position up.
        mBottomBtn = (CustomButton) findViewById(R.id.right_btn);
        mBackgroundTv = (ImageView) findViewById(R.id.background_iv);
        mBallIv = (ImageView) findViewById(R.id.ball_iv);

        mBallIv.setImageDrawable(ball);
        mLeftBtn.setImageDrawable(leftBackground);
        mBottomBtn.setImageDrawable(rightBackground);
        // With no bg_width the drawable becomes the ImageView content; otherwise it becomes the
        // background and the view's width is fixed to bgWidth, which also fixes the track length
        // used in onLayout. The cast requires the ImageView's parent to be a RelativeLayout.
        if (bgWidth == 0) {
            mBackgroundTv.setImageDrawable(background);
        } else {
            mBackgroundTv.setBackground(background);
            ((RelativeLayout.LayoutParams) mBackgroundTv.getLayoutParams()).width = bgWidth;
        }

        // The casts require both buttons to sit in a LinearLayout; the margins go on the sides
        // facing each other.
        LinearLayout.LayoutParams leftParams = (LayoutParams) mLeftBtn.getLayoutParams();
        LinearLayout.LayoutParams rightParams = (LayoutParams) mBottomBtn.getLayoutParams();

        if (margin != 0) {
            leftParams.rightMargin = margin;
            rightParams.leftMargin = margin;
        }
        if (size != 0) {
            leftParams.width = size;
            leftParams.height = size;
            rightParams.width = size;
            rightParams.height = size;
        }

        // Start in the middle: max 32 gives 16, and max 33 also gives 16. The ball is placed there
        // at the first layout.
        position = SUM_SIZE / 2;
        initListener();
        // Default sounds are installed here; calling setSound(0, 0) later silences the control.
        setSound(R.raw.btn_trim_click,R.raw.btn_trim_centre);
    }

    private void initListener() {
        mLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                    position--;
                    mBallIv.setX(mBallIv.getX() - STEP_SIZE);
                    playSound();
                }
            }
        });
        // Returning true consumes the long press, so the release that ends it does not also fire
        // the click listener and add an extra step.
        mLeftBtn.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                leftLongClick = true;
                handlerLongClick.post(runnableLongClick);
                return true;
            }
        });
        // Returns false so the button still gets the touch and can detect clicks and long presses;
        // only release or cancel is acted on, stopping the repeat.
        mLeftBtn.setOnTouchListener(new OnTouchListener() {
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
                if (position < SUM_SIZE) {
                    position++;
                    mBallIv.setX(mBallIv.getX() + STEP_SIZE);
                    playSound();
                }
            }
        });
        mBottomBtn.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                rightLongClick = true;
                handlerLongClick.post(runnableLongClick);
                return true;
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
        LogUtils.print(getClass().getName(), "--onLayout--");
        // Track width divided by step count, as a float so no rounding is lost: 320 px and max 32
        // give 10 px per step.
        STEP_SIZE = mBackgroundTv.getWidth() / (float) SUM_SIZE;
        CENTRE_POSITION = SUM_SIZE / 2;
        // Centres the ball on position*STEP_SIZE from the parent's left edge. For example,
        // position 16, step 10 and a 40 px ball give X = 160 - 20 = 140. This runs on every layout
        // pass, so the ball follows size changes.
        mBallIv.setX(position * STEP_SIZE - mBallIv.getWidth() / 2);

    }

    /**
     * 设置当前位置
     *
     * @param position 位置
     */
    public void setPosition(int position) {
        // Stored as given, with no range check. Before the first layout STEP_SIZE is 0, so the
        // ball sits at minus half its width until onLayout recomputes X from this position.
        this.position = position;
        mBallIv.setX(position * STEP_SIZE - mBallIv.getWidth() / 2);
    }

    /**
     * 获得总长度
     *
     * @return max
     */
    public int getMax() {
        // Also the number of steps, since positions run from 0 to this value.
        return SUM_SIZE;
    }

    /**
     * Silent when no click sound is set, even if a centre sound is. Otherwise the centre sound
     * replaces the click only when the new position equals CENTRE_POSITION.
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
     * 设置音效
     * @param soundClick 普通叮声
     * @param soundCentre 中点叮声
     */
    public void setSound(int soundClick, int soundCentre) {
        this.soundClick = soundClick;
        this.soundCentre = soundCentre;
    }

    /**
     * 获得当前位置
     * @return position
     */
    public int getPosition(){
        return position;
    }
}
