/*
 * Lets the user pick a background track and then records with it. The record button checks that a
 * track is chosen, asks for confirmation, and calls record(true), which passes the track path to
 * FunctionHelper.recordMusic. The listener callbacks from that call start or stop local playback,
 * the chronometer and the progress bar. The videoBtn tag holds the recording state: it is set true
 * in onStart, reset to false in onStop, and read on each click to decide whether to start or stop.
 * Chronometer ticks advance the progress bar, and reaching its maximum calls record(false) without
 * a tap.
 */
package com.valdelix.gpspro.music;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;

import java.io.IOException;

public class EditModeView extends RelativeLayout implements View.OnClickListener {

    private ImageButton closeBtn;
    private TextView musicTv;
    private CustomButton videoBtn;
    private ProgressBar progressBar;
    private Chronometer videoTimeChr;
    private SelectMusicView selectMusicView;
    /**
     * Playback player owned by the record listener: created in onStart, released and nulled in
     * onStop, and null whenever nothing is playing.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Chosen track; stays null until the picker reports a bean with a non-empty path, and the
     * record button refuses to start while it is null.
     */
    private MusicBean musicBean;

    public EditModeView(Context context) {
        this(context, null);
    }

    public EditModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before any findViewById below can find its
        // children.
        inflate(context, R.layout.layout_edit_music, this);
        closeBtn = (ImageButton) findViewById(R.id.close_btn);
        musicTv = (TextView) findViewById(R.id.music_tv);
        videoBtn = (CustomButton) findViewById(R.id.video_btn);
        videoTimeChr = (Chronometer) findViewById(R.id.video_time_chronometer);
        // Starts as false because the click handler unboxes the tag, and unboxing a null tag would
        // throw.
        videoBtn.setTag(false);
        progressBar = findViewById(R.id.progress_bar);
        selectMusicView = (SelectMusicView) findViewById(R.id.select_music_view);

        musicTv.setOnClickListener(this);
        videoBtn.setOnClickListener(this);
        videoTimeChr.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Each tick adds one step toward the maximum set in onStart. For example, a 30 s
                // track gives a maximum of 32, so recording stops itself about 32 ticks after it
                // starts.
                int progress = progressBar.getProgress() + 1;
                progressBar.setProgress(progress);
                if (progress >= progressBar.getMax()) {
                    LogUtils.i("倒计时结束");
                    record(false);
                }

            }
        });
        // Only taps on this layout's own area reach here, and they close the picker if it is open.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewUtils.isVisible(selectMusicView)) {
                    selectMusicView.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * The host supplies the close action; onStart dims this button and onStop restores it.
     */
    public void setOnCloseListener(OnClickListener listener) {
        closeBtn.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_btn:
                // Starting or stopping a recording always closes the picker first.
                if (ViewUtils.isVisible(selectMusicView)) {
                    selectMusicView.setVisibility(GONE);
                }
                if (musicBean == null) {
                    Toast.makeText(getContext(), R.string.please_choose_music, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Tag false means not recording, so recording starts only if the user confirms the
                // dialog; tag true means a recording is running, so the click stops it at once.
                if ((Boolean) videoBtn.getTag() == false) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(String.format(getResources().getString(R.string.selected_music_dialog_title),
                                    musicBean.getName(), musicBean.getDuration(), musicBean.getDuration()))
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    record(true);
                                }
                            }).show();
                } else {
                    record(false);
                }
                break;
            case R.id.music_tv:
                // Re-registered on every tap, so only the latest listener is active. A bean with
                // an empty path, such as the picker's pre-selected "none" entry, resets the label
                // to its prompt and clears musicBean.
                selectMusicView.setOnSelectListener(new SelectMusicView.OnSelectListener() {
                    @Override
                    public void select(MusicBean bean) {
                        if (ObjectUtils.isEmpty(bean.getPath())) {
                            musicTv.setTextColor(Color.WHITE);
                            musicTv.setText(R.string.click_select_music);
                            musicBean = null;
                        } else {
                            musicTv.setTextColor(Color.parseColor("#118BD6"));
                            String text = String.format(getResources().getString(R.string.selected_music_hint),
                                    bean.getName(), bean.getDuration());
                            musicTv.setText(text);
                            musicBean = bean;
                        }
                    }
                });
                // The same tap toggles the picker open or closed.
                if (ViewUtils.isVisible(selectMusicView)) {
                    selectMusicView.setVisibility(GONE);
                } else {
                    selectMusicView.setVisibility(VISIBLE);
                }
                break;
        }
    }

    /**
     * Builds a listener that switches the UI between its recording and idle states and hands it,
     * with the track path, to FunctionHelper.recordMusic. musicBean must be non-null here, because
     * both the path and getDurationMs are read from it.
     */
    public void record(boolean isRecord) {
        OnRecordListener recordListener = new OnRecordListener() {
            @Override
            public void onStart() {
                // Playback starts only if no player is live, so a repeated onStart does not stack
                // players. If prepare throws, the player is released and nothing plays.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(musicBean.getPath());
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }

                // Tag true makes the next button click stop the recording instead of opening the
                // dialog.
                videoBtn.setTag(true);
                videoBtn.setBackgroundResource(R.drawable.ic_music_record_on);
                // Whole seconds of the track; for example, 95400 ms gives 95 and a progress
                // maximum of 97.
                int sec = (int) (musicBean.getDurationMs() / 1000);
                LogUtils.i("sec", sec);
                progressBar.setMax(sec + 2);
                progressBar.setProgress(0);
                progressBar.setVisibility(VISIBLE);
                videoTimeChr.setVisibility(VISIBLE);
                // Resetting the base makes the displayed time count from zero for this recording.
                videoTimeChr.setBase(SystemClock.elapsedRealtime());
                videoTimeChr.start();
                // Locking the picker and the close button keeps musicBean and the screen fixed
                // until onStop unlocks them.
                musicTv.setEnabled(false);
                ViewUtils.setEnabledByAlpha(closeBtn, false);
            }

            @Override
            public void onStop() {
                // Reverses onStart, so the next click opens the dialog again.
                videoBtn.setTag(false);
                videoBtn.setBackgroundResource(R.drawable.ic_music_record_off);
                progressBar.setVisibility(GONE);
                videoTimeChr.setVisibility(INVISIBLE);
                videoTimeChr.stop();
                // Releasing and nulling the player lets the next onStart create a fresh one.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                musicTv.setEnabled(true);
                ViewUtils.setEnabledByAlpha(closeBtn, true);
                // Shown on every stop, including the automatic stop when the progress bar fills.
                Toast.makeText(getContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
            }
        };
        // isRecord is passed through, and the listener's callbacks run whenever FunctionHelper
        // invokes them.
        FunctionHelper.recordMusic(isRecord, musicBean.getPath(), recordListener);
    }
}
