/*
 * Repeats RemotePhotoAdapter's grid, badge and click rule for videos, overriding its two hooks
 * with the RemoteVideoFragment list and the remote video viewer.
 */
package com.bravetra.adapter;

import android.content.Context;

import com.bravetra.activity.RemoteShowVideoActivity;
import com.bravetra.entity.AlbumBean;
import com.bravetra.fragment.RemoteVideoFragment;

import java.util.List;

/**
 * Grid of the device's videos: as RemotePhotoAdapter over the RemoteVideoFragment list.
 */
public class RemoteVideoAdapter extends RemotePhotoAdapter {

    public RemoteVideoAdapter(Context context) {
        super(context);
    }

    @Override
    protected List<AlbumBean> getData() {
        return RemoteVideoFragment.getAlbumBeans();
    }

    @Override
    protected void open(int position) {
        RemoteShowVideoActivity.show(context, position);
    }
}
