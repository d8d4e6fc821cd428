/*
 * Shows a picker of the tracks found in MusicUtils.getMusicDir in a horizontal list backed by
 * MusicAdapter. The list loads when the view is shown while dataList is still null. A worker
 * thread builds the beans, with a pre-selected "none" entry first and then one entry per file with
 * its name, icon and duration. It posts them through myHandler, which stores them as dataList and
 * passes them to the adapter. Hiding the view with GONE stops any preview, and selection listeners
 * are forwarded to the adapter.
 */
package com.valdelix.gpspro.music;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.gpspro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectMusicView extends LinearLayout {

    private RecyclerView contentRv;
    private MusicAdapter adapter;
    private List<MusicBean> dataList;

    public SelectMusicView(Context context) {
        this(context, null);
    }

    public SelectMusicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_select_music, this);

        contentRv = (RecyclerView) findViewById(R.id.content_rv);
        contentRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new MusicAdapter(getContext());
        contentRv.setAdapter(adapter);

        // Confirm only hides the picker; the adapter already reported the selection when the row
        // was tapped.
        findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
            }
        });

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // dataList stays null until myHandler fills it, so later showings reuse the loaded list.
        // If the directory did not exist, nothing is posted and the next showing tries again.
        if (visibility == VISIBLE && dataList == null) {
            loadMusicFile();
        } else if (visibility == GONE) {
            if (adapter != null) {
                adapter.stopPlay();
            }
        }
    }

    private void loadMusicFile() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                File musicDir = MusicUtils.getMusicDir(getContext());
                // If the directory is absent, for example because the asset copy has not finished,
                // no list is posted.
                if (musicDir.exists()) {
                    File[] files = musicDir.listFiles();
                    if (files == null) files = new File[0];
                    List<MusicBean> list = new ArrayList<>();
                    // The "none" entry has no path, so selecting it makes EditModeView clear its
                    // chosen track.
                    MusicBean no = new MusicBean();
                    no.setName(getResources().getString(R.string.no));
                    no.setBackgroundId(R.drawable.ic_music_no);
                    no.setSelected(true);
                    list.add(no);

                    for (File file : files) {
                        MusicBean bean = new MusicBean();
                        // Stripping ".m4a" leaves the base name that getResName and getImageId
                        // match; unknown names get an empty label and an icon id of 0.
                        String name = file.getName().replace(".m4a", "");
                        bean.setName(getResName(name));
                        bean.setBackgroundId(getImageId(name));
                        bean.setPath(file.getAbsolutePath());
                        // If the duration can't be read, it falls back to "1" (1 ms). A null
                        // result from extractMetadata keeps that fallback.
                        String dt = "1";
                        try {
                            MediaMetadataRetriever retr = new MediaMetadataRetriever();
                            retr.setDataSource(file.getAbsolutePath());
                            String value = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            if (value != null) {
                                dt = value;
                            }
                        } catch (Exception ignored) {
                        }
                        // For example, "95400" becomes 95400 ms and is shown as "01:35".
                        bean.setDurationMs(Long.valueOf(dt));
                        bean.setDuration(toTime(bean.getDurationMs()));
                        list.add(bean);
                    }

                    // The list is built off the UI thread, so it is handed to myHandler, which
                    // sets dataList and the adapter data on the thread whose looper the handler
                    // was created on.
                    Message message = new Message();
                    message.what = 0;
                    message.obj = list;
                    myHandler.sendMessage(message);
                }
            }
        }.start();
    }


    /**
     * Created during construction, so it uses that thread's looper; only message code 0 is
     * handled.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                dataList = (List<MusicBean>) msg.obj;
                adapter.setNewData(dataList);
            }
        }
    };

    /**
     * Formats milliseconds as minutes:seconds, e.g. 95400 gives "01:35"; an hour or longer shows
     * more than 59 minutes.
     */
    public String toTime(long time) {
        return String.format(Locale.CHINA, "%02d:%02d", time / 60000, time / 1000 % 60);
    }

    /**
     * Maps a file base name to its row icon, and returns 0 when the name is not listed.
     */
    public int getImageId(String name) {
        switch (name) {
            case "爱恋":
                return R.drawable.ic_music_item1;
            case "史诗":
                return R.drawable.ic_music_item2;
            case "回忆":
                return R.drawable.ic_music_item3;
            case "振奋":
                return R.drawable.ic_music_item4;
            case "时尚":
                return R.drawable.ic_music_item5;
            case "震撼":
                return R.drawable.ic_music_item6;
            case "积极":
                return R.drawable.ic_music_item7;
            case "日落":
                return R.drawable.ic_music_item8;
            case "运动":
                return R.drawable.ic_music_item9;
            case "动感":
                return R.drawable.ic_music_item10;
            default:
                return 0;
        }
    }

    /**
     * Maps a file base name to its display string resource, and returns an empty string for
     * unlisted names.
     */
    public String getResName(String name) {
        switch (name) {
            case "爱恋":
                return getResources().getString(R.string.love);
            case "史诗":
                return getResources().getString(R.string.epic);
            case "回忆":
                return getResources().getString(R.string.memory);
            case "振奋":
                return getResources().getString(R.string.uplift);
            case "时尚":
                return getResources().getString(R.string.fashion);
            case "震撼":
                return getResources().getString(R.string.shock);
            case "积极":
                return getResources().getString(R.string.positive);
            case "日落":
                return getResources().getString(R.string.sunset);
            case "运动":
                return getResources().getString(R.string.motion);
            case "动感":
                return getResources().getString(R.string.dynamic);
            default:
                return "";
        }
    }

    /**
     * Forwards straight to the adapter, which calls the listener on each row tap.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        adapter.setOnSelectListener(onSelectListener);
    }

    /**
     * Called with the tapped bean before the list is redrawn.
     */
    public interface OnSelectListener {
        void select(MusicBean bean);
    }

}
