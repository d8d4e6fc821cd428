/*
 * Full-screen player for one video whose path string arrives in the launch intent, with a media
 * control bar and a title bar showing the file name. The static intent helper stores the path
 * under "VIDEO_URL". onCreate reads it back, binds the views, starts playback in initView, and
 * then wires the listeners in setListener. Pressing back or reaching the end of the video both
 * finish the activity, and touches keep the title bar in step with the control bar.
 */
package com.valdelix.gpspro.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdelix.gpspro.R;

import java.io.File;

public class VideoPlayActivity extends Activity {
    @BindView(R.id.play_vv)
    VideoView playVv;
    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    private String videoUrl;
    private File videoFile;
    private MediaController mediaController;

    /**
     * 启动Activity
     */
    public static void intent(Activity activity, String url) {
        // The extra key must match the one onCreate reads with getStringExtra, or the player
        // receives no path.
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("VIDEO_URL", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for full-screen playback and keeps the display from sleeping while
        // the activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_play);
        // Binding must follow setContentView so the annotated fields can find their views;
        // initView and setListener both use those fields.
        ButterKnife.bind(this);
        videoUrl = getIntent().getStringExtra("VIDEO_URL");
        // videoFile only supplies the displayed name, so it stays null when no path was passed and
        // the name text is then left as the layout sets it.
        if (!TextUtils.isEmpty(videoUrl)) videoFile = new File(videoUrl);
        initView();
        setListener();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                VideoPlayActivity.this.finish();
            }
        });
        playVv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //播放完成，关闭播放界面
                VideoPlayActivity.this.finish();
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // File.getName keeps only the last path segment, e.g. "/sdcard/a/clip.mp4" is shown as
        // "clip.mp4".
        if (videoFile != null) {
            nameTv.setText(videoFile.getName());
        }
        //播放控制条
        mediaController = new MediaController(this);
        // Anchoring to the video view places the control bar over the video area.
        mediaController.setAnchorView(playVv);
        //视频播放时候的播放动作接口关联
        playVv.setMediaController(mediaController);
        //视频播放地址
        playVv.setVideoURI(Uri.parse(videoUrl));
        //开始视频播放
        playVv.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // mediaController is created in initView during onCreate, so it exists before any touch
        // arrives; the title bar is shown only while the control bar is showing at the moment of
        // the touch.
        if (mediaController.isShowing()) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

}
