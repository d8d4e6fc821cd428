/*
 * Shows the list returned by getData as square cells, with grid width divided by
 * Setting.spanCountRemote giving each cell's height. getData and open are the two hooks a subclass
 * overrides to switch the list and the viewer. The list is read again on every bind and count, so
 * changes to it show after a notify. A tap opens the viewer only when the bean's click flag is
 * set, which is the default.
 */
package com.bravetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravetra.R;
import com.bravetra.activity.RemoteShowPhotoActivity;
import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.fragment.RemotePhotoFragment;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid of the device's photos: the shared RemotePhotoFragment list, thumbnail plus a downloaded
 * badge; a tap on a clickable item opens the remote viewer at its position.
 */
public class RemotePhotoAdapter extends RecyclerView.Adapter<RemotePhotoAdapter.ViewHolder> {
    protected final Context context;

    public RemotePhotoAdapter(Context context) {
        this.context = context;
    }

    protected List<AlbumBean> getData() {
        return RemotePhotoFragment.getAlbumBeans();
    }

    protected void open(int position) {
        RemoteShowPhotoActivity.show(context, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_remote_album, parent, false);
        // For example, a width of 1080 px and spanCountRemote 3 give 360 px cells.
        view.getLayoutParams().height = parent.getWidth() / Setting.spanCountRemote;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AlbumBean bean = getData().get(position);
        Glide.with(context).load(bean.getThumbnail()).error(R.drawable.ic_media_error).into(holder.imageView);
        // The badge image is set on every bind but shown only for downloaded beans.
        holder.downloadIv.setImageResource(R.drawable.ic_remote_downloaded);
        holder.downloadIv.setVisibility(bean.isDownload() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (bean.isClick())
                open(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView downloadIv;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_iv);
            downloadIv = itemView.findViewById(R.id.download_iv);
        }
    }
}
