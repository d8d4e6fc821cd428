/*
 * Lists tracks as rows and plays a preview when a row's icon is tapped, using at most one
 * MediaPlayer at a time. A tap stops the previous preview, marks only that bean as selected,
 * reports it through OnSelectListener and redraws every row. stopPlay and getSelected also stop
 * the preview, so the picker can silence playback when it hides or when a result is read.
 */
package com.valdelix.gpspro.music;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.gpspro.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MyViewHolder> {

    private Context context;
    private List<MusicBean> musicBeans;
    /**
     * Preview player; null when nothing is playing.
     */
    private MediaPlayer mediaPlayer;
    private SelectMusicView.OnSelectListener onSelectListener;

    public MusicAdapter(Context context) {
        this.context = context;
        musicBeans = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_music, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final MusicBean musicBean = musicBeans.get(position);
        holder.nameTv.setText(musicBean.getName());
        holder.playTv.setImageResource(musicBean.getBackgroundId());
        holder.durationTv.setText(musicBean.getDuration());
        // Holders are reused, so both branches must set the background and text colour, or a
        // recycled row could keep a stale highlight.
        if (musicBean.isSelected()) {
            holder.playTv.setBackgroundResource(R.drawable.draw_music_item_selected);
            holder.nameTv.setTextColor(Color.parseColor("#1e94db"));
        } else {
            holder.playTv.setBackgroundResource(0);
            holder.nameTv.setTextColor(Color.WHITE);
        }
        holder.playTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the running preview before a new one starts, so two previews never
                // overlap.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // An entry without a path, such as the "none" entry, is still selected but plays
                // nothing; if prepare throws, the player is released and nothing plays.
                if (musicBean.getPath() != null) {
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
                // Clearing every bean before marking this one leaves exactly one selected bean.
                for (MusicBean bean : musicBeans) {
                    bean.setSelected(false);
                }
                musicBean.setSelected(true);
                if (onSelectListener != null) {
                    onSelectListener.select(musicBean);
                }
                // A full refresh is needed because the previously highlighted row can be anywhere
                // in the list.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicBeans.size();
    }

    public void setNewData(List<MusicBean> musicBeans) {
        // Stores the caller's list itself, so selection flags are set on that list's beans.
        this.musicBeans = musicBeans;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        ImageView playTv;
        TextView durationTv;

        private MyViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            playTv = itemView.findViewById(R.id.play_iv);
            durationTv = itemView.findViewById(R.id.duration_tv);
        }
    }

    /**
     * Stops any preview as a side effect, then returns the first selected bean, or null if none is
     * marked.
     */
    public MusicBean getSelected() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        for (MusicBean bean : musicBeans) {
            if (bean.isSelected()) {
                return bean;
            }
        }
        return null;
    }

    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setOnSelectListener(SelectMusicView.OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
