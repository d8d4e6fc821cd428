/*
 * Builds each page as a FrameLayout holding the parent's image with a centered play icon stacked
 * on top. The frame, not the image, is added to the pager and returned as the page key, so the
 * parent's destroyItem removes the whole frame. A tap on the frame reports the position, and a tap
 * on the icon reports the bean's file.
 */
package com.bravetra.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravetra.entity.AlbumBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Video pages: the picture of ShowPhotoAdapter with a play button on top.
 */
public class ShowVideoAdapter extends ShowPhotoAdapter {
    private OnItemClickListener onItemClickListener;

    public ShowVideoAdapter(ArrayList<AlbumBean> data) {
        super(data);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(container.getContext());
        // Passing the frame as container makes the image its child; the ImageView returned here is
        // not needed.
        super.instantiateItem(page, position);
        ImageView playIv = new ImageView(container.getContext());
        playIv.setImageResource(android.R.drawable.ic_media_play);
        page.addView(playIv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The position is captured when the page is made. Pages are rebuilt on every notify
        // because the parent returns POSITION_NONE.
        page.setOnClickListener(v -> {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, position);
        });
        // The icon has its own click listener, so a tap on it reports play and is not passed up to
        // the frame.
        playIv.setOnClickListener(v -> {
            if (onItemClickListener != null)
                onItemClickListener.onPlay(v, data.get(position).getFile());
        });
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onPlay(View view, File file);
    }
}
