/*
 * Makes one ImageView page per bean and holds the list by reference, so the owner's removals and
 * updates appear after notifyDataSetChanged. instantiateItem adds the view to the container and
 * returns it as the page key. That is why isViewFromObject compares by identity and destroyItem
 * removes that same object.
 */
package com.bravetra.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bravetra.R;
import com.bravetra.entity.AlbumBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen pages over a shared list: the local file when there is one, else the thumbnail.
 */
public class ShowPhotoAdapter extends PagerAdapter {
    protected final ArrayList<AlbumBean> data;

    public ShowPhotoAdapter(ArrayList<AlbumBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AlbumBean bean = data.get(position);
        ImageView imageView = new ImageView(container.getContext());
        // A remote bean shows its full file once file is set and its thumbnail until then. The
        // error drawable appears when loading fails.
        Glide.with(container.getContext()).load(bean.getFile() != null ? bean.getFile() : bean.getThumbnail())
                .error(R.drawable.ic_media_error).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Rebuilds every page on notifyDataSetChanged, so removals and downloads show.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
