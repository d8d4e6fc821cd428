/*
 * Vertical step control: a top and a bottom button move a ball image along a background track
 * between position 0 and a maximum from XML. Each click moves one step, and a held button moves
 * one step every 200 ms. The constructor reads attributes, applies drawables, margins and sizes,
 * starts at the midpoint, and installs the listeners and default sounds. onLayout turns the track
 * height into a float pixel step and places the ball absolutely from position; clicks and repeats
 * then shift it by the same step. Each move plays a click sound, or a separate one on reaching the
 * centre.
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
public class VerticalTrimView extends LinearLayout {

    /**
     * 两个按钮、进度背景、点击球
     */
    private CustomButton mTopBtn, mBottomBtn;
    /**
     * The height of mBackgroundTv is the track length; mBallIv moves along Y, and smaller
     * positions sit higher up.
     */
    private ImageView mBackgroundTv, mBallIv;

    //每步的大小
    private float STEP_SIZE = 0;

    //最大长度
    private int SUM_SIZE;

    /**
     * Midpoint step used by playSound; it is 0 until the first onLayout.
     */
    private int CENTRE_POSITION = 0;

    //当前位置
    private int position;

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
     * Repeat step for long presses: moves one step within 0..SUM_SIZE and plays the sound, then
     * reposts itself after 200 ms, still rescheduling at a bound, until a touch listener removes
     * it.
     */
    private Runnable runnableLongClick = new Runnable() {
        @Override
        public void run() {
            if (leftLongClick) {
                if (position > 0) {
                    position--;
                    mBallIv.setY(mBallIv.getY() - STEP_SIZE);
                    playSound();
                }
            } else if (rightLongClick) {
                if (position < SUM_SIZE) {
                    position++;
                    mBallIv.setY(mBallIv.getY() + STEP_SIZE);
                    playSound();
                }
            }
            handlerLongClick.postDelayed(this, 200);
        }
    };

    /**
     * Set to the default sounds in the constructor; a click sound of 0 silences every move.
     */
    private int soundClick, soundCentre;


    /**
     * 新建对象
     *
     * @param context context
     * @param attrs   attrs
     */
    public VerticalTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_auto_vertical_trim, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalTrimView);

        // Defaults are max 32, and margin, button size and track height 0, where 0 keeps the
        // layout's own values. getDimension gives pixels, truncated to int.
        int max = ta.getInt(R.styleable.VerticalTrimView_max, 32);
        Drawable ball = ta.getDrawable(R.styleable.VerticalTrimView_ball);
        Drawable topBackground = ta.getDrawable(R.styleable.VerticalTrimView_top_bg);
        Drawable bottomBackground = ta.getDrawable(R.styleable.VerticalTrimView_bottom_bg);
        Drawable background = ta.getDrawable(R.styleable.VerticalTrimView_background);
        int margin = (int) ta.getDimension(R.styleable.VerticalTrimView_button_margin, 0);
        int size = (int) ta.getDimension(R.styleable.VerticalTrimView_button_size, 0);
        int bgHeight = (int) ta.getDimension(R.styleable.VerticalTrimView_bg_height, 0);

        SUM_SIZE = max;
        ta.recycle();

        // Logs the resolved track height in pixels.
        LogUtils.i(bgHeight);

        mTopBtn = (CustomButton) findViewById(R.id.top_btn);
        mBottomBtn = (CustomButton) findViewById(R.id.bottom_btn);
        mBackgroundTv = (ImageView) findViewById(R.id.background_iv);
        mBallIv = (ImageView) findViewById(R.id.ball_iv);

        mBallIv.setImageDrawable(ball);
        mTopBtn.setImageDrawable(topBackground);
        mBottomBtn.setImageDrawable(bottomBackground);
        // With no bg_height the drawable becomes the ImageView content; otherwise it becomes the
        // background and the view's height is fixed, which also sets the track length that
        // onLayout divides. The cast requires a RelativeLayout parent.
        if (bgHeight == 0) {
            mBackgroundTv.setImageDrawable(background);
        } else {
            mBackgroundTv.setBackground(background);
            ((RelativeLayout.LayoutParams) mBackgroundTv.getLayoutParams()).height = bgHeight;
        }

        // The casts require both buttons to sit in a LinearLayout; the margins go on the facing
        // sides, below the top button and above the bottom one.
        LinearLayout.LayoutParams topParams = (LayoutParams) mTopBtn.getLayoutParams();
        LinearLayout.LayoutParams bottomParams = (LayoutParams) mBottomBtn.getLayoutParams();

        if (margin != 0) {
            topParams.bottomMargin = margin;
            bottomParams.topMargin = margin;
        }
        if (size != 0) {
            topParams.width = size;
            topParams.height = size;
            bottomParams.width = size;
            bottomParams.height = size;
        }

        // Midpoint start: max 32 gives 16, and max 33 also gives 16.
        position = SUM_SIZE / 2;
        initListener();
        setSound(R.raw.btn_trim_click, R.raw.btn_trim_centre);
    }

    private void initListener() {
        mTopBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                    position--;
                    mBallIv.setY(mBallIv.getY() - STEP_SIZE);
                    playSound();
                }
            }
        });
        // Returning true consumes the long press, so the release that ends it does not also count
        // as a click.
        mTopBtn.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                leftLongClick = true;
                handlerLongClick.post(runnableLongClick);
                return true;
            }
        });
        // Returns false so the button keeps handling the touch; release or cancel clears the flag
        // and removes any pending repeat.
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
                if (position < SUM_SIZE) {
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
        // Float division keeps the step exact: height 320 px and max 32 give 10 px, and height 100
        // px with max 32 gives 3.125 px.
        STEP_SIZE = mBackgroundTv.getHeight() / (float) SUM_SIZE;
        CENTRE_POSITION = SUM_SIZE / 2;
        // Centres the ball on position*STEP_SIZE from the parent's top. For example, position 16,
        // step 10 and a ball 40 px high give Y = 140. This repeats on every layout pass, so the
        // ball follows size changes.
        mBallIv.setY(position * STEP_SIZE - mBallIv.getHeight() / 2);
    }

    /**
     * 设置当前位置
     *
     * @param position 位置
     */
    public void setPosition(int position) {
        // No range check is made. Before layout STEP_SIZE is 0, so the ball sits at minus half its
        // height until onLayout places it from this position.
        this.position = position;
        mBallIv.setY(position * STEP_SIZE - mBallIv.getHeight() / 2);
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
     * The centre sound plays instead of the click only when the new position equals
     * CENTRE_POSITION; nothing plays if no click sound is set.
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
     *
     * @param soundClick  普通叮声
     * @param soundCentre 中点叮声
     */
    public void setSound(int soundClick, int soundCentre) {
        this.soundClick = soundClick;
        this.soundCentre = soundCentre;
    }

    /**
     * 获得当前
     *
     * @return cur position
     */
    public int getPosition() {
        return position;
    }
}
