/*
 * Lays out videos in a grid that mixes date title rows with thumbnail cells, and each bean's
 * getViewType decides which kind of row it gets. Title rows match VIEW_TYPE_TITLE, and any other
 * type gets a content cell. Selection is kept only in each bean's select flag: getSelectData
 * builds a fresh list from those flags, and clearSelectData deletes flagged beans from data. Like
 * VideoAdapter, it registers with EditListenerUtils and enters edit mode on a long press. A tap
 * outside edit mode passes the content beans and the tapped bean to OnItemListener.
 */
package com.bravetra.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravetra.R;
import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.fragment.VideoFragment;
import com.bravetra.listener.EditListener;
import com.bravetra.utils.EditListenerUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EditListener {
    private Context context;
    private List<AlbumBean> data;
    private boolean isEdit = false;
    /**
     * Not initialized, so it holds Java's default of 0. Taps and setSelectAll compare beans
     * against it to tell content from titles.
     */
    public static int VIEW_TYPE_CONTENT;
    public static int VIEW_TYPE_TITLE = 2;

    public VideoGridAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
        EditListenerUtils.addListener(this);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_TITLE inflates a content cell.
        if (VIEW_TYPE_TITLE == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_title_time, parent, false);
            return new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_album_video_grid, parent, false);
            // Cell height is derived from the parent's width at creation time. For example, a
            // width of 1080 with SPAN_COUNT 4 gives 270 in portrait and 1080 / 6 = 180 in
            // landscape.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                view.getLayoutParams().height = parent.getWidth() / (VideoFragment.SPAN_COUNT + 2);
            else
                view.getLayoutParams().height = parent.getWidth() / (VideoFragment.SPAN_COUNT);
            return new ContentViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bean is read before the type check because both branches use it.
        final AlbumBean bean = data.get(position);
        if (getItemViewType(position) == VIEW_TYPE_TITLE) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.titleTv.setTextColor(Setting.dateColor);
            titleViewHolder.titleTv.setText(bean.getCreateData());
        } else {
            final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            // The old listener is detached so that resetting the box on a recycled holder cannot
            // change the previous bean's flag.
            contentViewHolder.checkBox.setOnCheckedChangeListener(null);
            // Clears any tint left on a recycled holder before the selection decides it again.
            contentViewHolder.imageView.clearColorFilter();
            // Date text is written only while Setting.showShowDate is on.
            if (Setting.showShowDate)
                contentViewHolder.tvDate.setText(bean.getTitleTime());
            // Glide loads the thumbnail from the file and shows ic_media_error if loading fails.
            Glide.with(context)
                    .load(bean.getFile())
                    .error(R.drawable.ic_media_error)
                    .into(contentViewHolder.imageView);

            contentViewHolder.durationTv.setText(bean.getVideoDuration());

            if (isEdit) {
                contentViewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.checkBox.setVisibility(View.GONE);
                // Leaving edit mode clears the flag, so no cell stays tinted.
                bean.setSelect(false);
            }

            if (bean.isSelect()) {
                // A color filter on the thumbnail marks the cell as selected.
                contentViewHolder.imageView.setColorFilter(Color.parseColor("#AA000000"));
            } else {
                contentViewHolder.imageView.clearColorFilter();
            }

            contentViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEdit) {
                        contentViewHolder.checkBox.setChecked(!contentViewHolder.checkBox.isChecked());
                    } else {
                        // Only beans whose type equals VIEW_TYPE_CONTENT are collected, in grid
                        // order, which leaves out the date titles.
                        ArrayList<AlbumBean> itemList = new ArrayList<>();
                        for (AlbumBean item : data) {
                            if (item.getViewType() == VIEW_TYPE_CONTENT) {
                                itemList.add(item);
                            }
                        }
                        // With no listener set, a tap outside edit mode does nothing.
                        if (onItemListener != null)
                            onItemListener.onItem(itemList, bean);
                    }
                }
            });
            contentViewHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Enters edit mode if it is not already on, then runs the click handler, which
                    // in edit mode flips the checkbox.
                    if (!isEdit) {
                        EditListenerUtils.setEdit(1, true);
                    }
                    contentViewHolder.imageView.callOnClick();
                    return true;
                }
            });

            contentViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The bean's flag follows the box, and the tint follows the flag.
                    bean.setSelect(isChecked);
                    if (bean.isSelect()) {
                        contentViewHolder.imageView.setColorFilter(Color.parseColor("#AA000000"));
                        bean.setSelect(true);
                    } else {
                        contentViewHolder.imageView.clearColorFilter();
                        bean.setSelect(false);
                    }
                }
            });
            // This runs after the new listener is attached, so a state change here re-tints the
            // cell through that listener.
            contentViewHolder.checkBox.setChecked(bean.isSelect());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setNewData(List<AlbumBean> data) {
        // Stores the list reference; taps, selection and removal all work on this same list.
        this.data = data;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Only content beans are flagged, so title rows are never counted as selected.
     */
    public void setSelectAll(boolean is) {
        for (AlbumBean bean : data) {
            if (bean.getViewType() == VIEW_TYPE_CONTENT) {
                bean.setSelect(is);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call from every flagged bean, in grid order.
     */
    public List<AlbumBean> getSelectData() {
        List<AlbumBean> selectData = new ArrayList<>();
        for (AlbumBean bean : data) {
            if (bean.isSelect())
                selectData.add(bean);
        }
        return selectData;
    }

    /**
     * Deletes flagged beans from data itself, which is the list passed to setNewData, so that list
     * must support removal. No notify call is made, so the grid needs a refresh afterwards.
     */
    public void clearSelectData() {
        Iterator<AlbumBean> iterator = data.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSelect())
                iterator.remove();
        }
    }

    @Override
    public void onEdit(int viewType, boolean editMode) {
        // Only viewType 1 is handled. It sets the mode, clears every flag, and rebinds all cells
        // so checkboxes and tints match.
        if (1 == viewType) {
            this.isEdit = editMode;
            for (AlbumBean b : data) {
                b.setSelect(false);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the bean, so titles and cells appear in whatever order
        // data holds them.
        return data.get(position).getViewType();
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.title_tv);
        }
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
        TextView durationTv;
        TextView tvDate;

        ContentViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_civ);
            checkBox = itemView.findViewById(R.id.select_cb);
            durationTv = itemView.findViewById(R.id.duration_tv);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Receives taps on content cells outside edit mode; it may be null.
     */
    private OnItemListener onItemListener;

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public interface OnItemListener {
        void onItem(ArrayList<AlbumBean> itemBeans, AlbumBean currentBean);
    }
}
