/*
 * Horizontal trim control: a ball image slides over a background between two buttons, tracking an
 * integer position from min to max (XML attributes, default 0 and 32). A tap moves one step and
 * may play a sound. Holding a button repeats the step every 100 ms through a Handler until the
 * finger lifts or the gesture is cancelled. onLayout derives the pixel step from the background
 * width and places the ball from position, so position leads and the ball's X follows it. Sounds
 * play only after setSoundClick gives a non-zero id.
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
import android.widget.LinearLayout;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.utils.SoundPoolUtil;
import com.valdelix.baselibrary.utils.ViewUtils;

@Deprecated
public class HTrimView extends LinearLayout {

    /**
     * Background width in pixels, refreshed on each layout pass.
     */
    private int SIZE = 0;
    /**
     * Pixels per position unit. It is zero until the first onLayout, so earlier moves change
     * position without shifting the ball.
     */
    private int STEP_SIZE = 0;
    /**
     * Integer midpoint of min and max, e.g. min 0 and max 31 give 15. The ball's laid-out X
     * corresponds to this position.
     */
    private int CENTRE_POSITION = 0;
    private int position = 0;
    private int mMin;
    private int mMax;
    /**
     * Set by a long press on the matching button and cleared on its up or cancel. The repeating
     * runnable reads these flags to pick a direction, and left wins if both are set.
     */
    private boolean leftLongClick = false;
    private boolean rightLongClick = false;
    private Handler handlerLongClick = new Handler();
    /**
     * Steps one unit toward the held side within min..max, without sound, then reposts itself
     * after 100 ms. It keeps reposting even at a limit until a touch listener removes it.
     */
    private Runnable runnableLongClick = new Runnable() {
        @Override
        public void run() {
            if(leftLongClick){
                if(position>mMin){
                    position--;
                    mBallIv.setX(mBallIv.getX() - STEP_SIZE);
                }
            }else if(rightLongClick){
                if(position<mMax){
                    position++;
                    mBallIv.setX(mBallIv.getX() + STEP_SIZE);
                }
            }
            handlerLongClick.postDelayed(this,100);
        }
    };

    private CustomButton mLeftBtn;
    private CustomButton mRightBtn;
    private ImageView mBackgroundTv;
    private ImageView mBallIv;
    private float mNowBallIv;

    public HTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this LinearLayout itself, so the findViewById calls below find
        // the buttons and images among its children.
        inflate(context, R.layout.view_horizontal_trim, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.HTrimView);
        mMin = typedArray.getInt(R.styleable.HTrimView_min,0);
        mMax = typedArray.getInt(R.styleable.HTrimView_max,32);
        // Starting at the midpoint means the ball first sits exactly where the layout placed it.
        CENTRE_POSITION = position = (mMax + mMin)/2;
        // Button width from XML, otherwise 30dp converted to pixels.
        int buttonWidth = (int) typedArray.getDimension(R.styleable.HTrimView_button_width, ViewUtils.dp2px(context,30));
        Drawable ball = typedArray.getDrawable(R.styleable.HTrimView_ball);
        Drawable leftBg = typedArray.getDrawable(R.styleable.HTrimView_left_bg);
        Drawable rightBg = typedArray.getDrawable(R.styleable.HTrimView_right_bg);
        Drawable background = typedArray.getDrawable(R.styleable.HTrimView_background);
        typedArray.recycle();

        mLeftBtn = (CustomButton)findViewById(R.id.left_btn);
        mRightBtn = (CustomButton)findViewById(R.id.right_btn);
        mBackgroundTv = (ImageView)findViewById(R.id.background_iv);
        mBallIv = (ImageView)findViewById(R.id.ball_iv);

        mBallIv.setImageDrawable(ball);

        // setBackground exists only from Jelly Bean on, so older versions use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBackgroundTv.setBackground(background);//设置背景


            mLeftBtn.setBackground(leftBg);
            mRightBtn.setBackground(rightBg);
        } else {
            mBackgroundTv.setBackgroundDrawable(background);//设置背景

            mLeftBtn.setBackgroundDrawable(leftBg);
            mRightBtn.setBackgroundDrawable(rightBg);
        }

        // Widths are written straight into the inflated layout params. This runs before the first
        // layout pass, which picks them up.
        mLeftBtn.getLayoutParams().width = buttonWidth;
        mRightBtn.getLayoutParams().width = buttonWidth;

        initListener();
    }

    private void initListener(){
        mLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(position>mMin){
                    position--;
                    mBallIv.setX(mBallIv.getX() - STEP_SIZE);
                    playSound();
                }
            }
        });
        // Returning false leaves the long press unconsumed, so the button can still deliver a
        // click on release and add one more step.
        mLeftBtn.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                leftLongClick = true;
                // post runs the first repeat on the next loop turn rather than after 100 ms.
                handlerLongClick.post(runnableLongClick);
                return false;
            }
        });
        // Returning false lets the button's own touch handling continue, which is what detects
        // clicks and long presses. This listener only stops the repeat when the finger lifts or
        // the gesture is cancelled.
        mLeftBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                    leftLongClick=false;
                    handlerLongClick.removeCallbacks(runnableLongClick);
                }
                return false;
            }
        });

        mRightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(position<mMax){
                    position++;
                    mBallIv.setX(mBallIv.getX() + STEP_SIZE);
                    playSound();
                }
            }
        });
        mRightBtn.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    rightLongClick = true;
                    handlerLongClick.post(runnableLongClick);
                    return false;
                }
            });
        mRightBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                    rightLongClick=false;
                    handlerLongClick.removeCallbacks(runnableLongClick);
                }
                return false;
            }
        });
    }


    /**
     * Stores the value as given, with no clamp to min..max. Both branches reduce to laid-out X
     * plus STEP_SIZE times (position minus centre). For example, step 10, centre 16 and position
     * 12 give left minus 40.
     */
    public void setPosition(int position){
        this.position = position;
        if(position>CENTRE_POSITION){
            // The offset is measured from the centre relative to the ball's laid-out X, so it
            // holds wherever the ball sits now.
            mBallIv.setX(mBallIv.getLeft() + STEP_SIZE*(this.position - CENTRE_POSITION));
        }else{
            mBallIv.setX(mBallIv.getLeft() - STEP_SIZE*(CENTRE_POSITION - this.position));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        SIZE = mBackgroundTv.getWidth();
        // Integer division drops the remainder: a 330 px background with min 0 and max 32 gives a
        // step of 10, so the far end falls 10 px short. Max must differ from min.
        STEP_SIZE = SIZE/(mMax-mMin);
        // Every layout pass keeps position and places the ball to match it.
        CENTRE_POSITION = (mMax + mMin)/2;
        mBallIv.setX(mBallIv.getLeft() + STEP_SIZE*(position - CENTRE_POSITION));
        if(CENTRE_POSITION == 16){
            mNowBallIv = mBallIv.getX();
        }
    }

    private int soundClick;
    public void setSoundClick(int soundClick){
        this.soundClick = soundClick;
    }
    private int soundCentre;
    public void setSoundCentre(int soundCentre){
        this.soundCentre = soundCentre;
    }

    private void playSound(){
        if(soundClick!=0){
            // The centre sound plays only when the move lands exactly on the midpoint and a centre
            // id is set. Otherwise the click sound plays.
            if(soundCentre!=0 && position == CENTRE_POSITION) {
                SoundPoolUtil.play(getContext(), soundCentre);
            }else{
                SoundPoolUtil.play(getContext(),soundClick);
            }
        }
    }

    public int getPosition() {
        return position;
    }
}
