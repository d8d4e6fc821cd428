/*
 * Renders a flat AlbumBean list in which title beans and photo beans are told apart by viewType;
 * PhotoFragment's span lookup indexes the same list. The adapter registers with EditListenerUtils
 * when constructed. onEdit with viewType 0 switches edit mode, clears every selection and rebinds.
 * In edit mode a tap toggles the cell's checkbox, whose listener writes the bean's select flag and
 * darkens the image. Outside edit mode a tap passes the photo-only list and the tapped bean to
 * OnItemListener. getSelectData and clearSelectData let the owner act on the selection afterwards.
 */
package com.bravetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravetra.R;
import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.fragment.PhotoFragment;
import com.bravetra.listener.EditListener;
import com.bravetra.utils.EditListenerUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Photo grid: one date title row per day (VIEW_TYPE_TITLE) followed by square photo cells; edit type 0.
 * Selection lives in each bean's select flag.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EditListener {
    /**
     * Shared with VideoFragment / VideoGridAdapter, whose title type is also 2 and content type 0.
     */
    public static int VIEW_TYPE_CONTENT = 0;
    public static int VIEW_TYPE_TITLE = 2;
    private final Fragment fragment;
    private final Context context;
    /**
     * Starts empty, so the count is 0 until setNewData.
     */
    private List<AlbumBean> data = new ArrayList<>();
    private boolean isEdit = false;
    private OnItemListener onItemListener;

    public PhotoAdapter(Fragment fragment) {
        this.fragment = fragment;
        // The context is taken once, so the fragment must already be attached when the adapter is
        // built.
        this.context = fragment.getContext();
        EditListenerUtils.addListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_TITLE)
            return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_title_time, parent, false));
        View view = LayoutInflater.from(context).inflate(R.layout.item_album_photo, parent, false);
        // Square cells: the grid width split into SPAN_COUNT columns.
        view.getLayoutParams().height = parent.getWidth() / PhotoFragment.SPAN_COUNT;
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumBean bean = data.get(position);
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            titleHolder.titleTv.setTextColor(Setting.dateColor);
            titleHolder.titleTv.setText(bean.getCreateData());
            return;
        }
        ContentViewHolder h = (ContentViewHolder) holder;
        // The listener is detached before setChecked. Otherwise rebinding a recycled holder would
        // write the previous bean's select flag through the old listener.
        h.checkBox.setOnCheckedChangeListener(null);
        Glide.with(fragment).load(bean.getFile()).error(R.drawable.ic_media_error).into(h.imageView);
        h.nameTv.setVisibility(Setting.showImageName ? View.VISIBLE : View.GONE);
        h.nameTv.setText(bean.getName());
        h.tvDate.setVisibility(Setting.showShowDate ? View.VISIBLE : View.GONE);
        h.tvDate.setText(bean.getTitleTime());
        // Outside edit mode, a stale selection is cleared as the cell is bound.
        if (!isEdit)
            bean.setSelect(false);
        h.checkBox.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        h.checkBox.setChecked(bean.isSelect());
        tint(h.imageView, bean.isSelect());
        h.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            bean.setSelect(isChecked);
            tint(h.imageView, isChecked);
        });
        h.imageView.setOnClickListener(v -> {
            if (isEdit) {
                // setChecked fires the checkbox listener, which updates the bean and the tint.
                h.checkBox.setChecked(!h.checkBox.isChecked());
            } else if (onItemListener != null) {
                // The viewer gets the photos only, without the date titles.
                ArrayList<AlbumBean> itemList = new ArrayList<>();
                for (AlbumBean item : data) {
                    // The list is rebuilt on every tap. nowData is the same instance found in
                    // itemList.
                    if (item.getViewType() == VIEW_TYPE_CONTENT)
                        itemList.add(item);
                }
                onItemListener.onItem(itemList, bean);
            }
        });
        h.imageView.setOnLongClickListener(v -> {
            // Enters edit mode, then replays the tap so the pressed photo is the first selected.
            if (!isEdit)
                EditListenerUtils.setEdit(0, true);
            h.imageView.callOnClick();
            return true;
        });
    }

    private static void tint(ImageView imageView, boolean selected) {
        // A translucent black filter darkens a selected photo.
        if (selected)
            imageView.setColorFilter(Color.parseColor("#AA000000"));
        else
            imageView.clearColorFilter();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder gives a title holder only for VIEW_TYPE_TITLE; any other value gets a
        // photo cell.
        return data.get(position).getViewType();
    }

    /**
     * Keeps the list by reference: PhotoFragment's span lookup indexes the same list.
     */
    public void setNewData(List<AlbumBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectAll(boolean selectAll) {
        // Title rows keep their flag, so select-all marks photos only.
        for (AlbumBean bean : data) {
            if (bean.getViewType() == VIEW_TYPE_CONTENT)
                bean.setSelect(selectAll);
        }
        notifyDataSetChanged();
    }

    public List<AlbumBean> getSelectData() {
        List<AlbumBean> selectData = new ArrayList<>();
        for (AlbumBean bean : data) {
            if (bean.isSelect())
                selectData.add(bean);
        }
        return selectData;
    }

    /**
     * Removes the selected beans from the list; the caller refreshes the view.
     */
    public void clearSelectData() {
        // Iterator.remove deletes during the loop without a ConcurrentModificationException. Title
        // rows are not touched here.
        Iterator<AlbumBean> iterator = data.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSelect())
                iterator.remove();
        }
    }

    @Override
    public void onEdit(int viewType, boolean editMode) {
        // 0 is the photo page's index, as MediaActivity passes current, so edit toggles from other
        // pages leave this adapter alone.
        if (viewType == 0) {
            isEdit = editMode;
            for (AlbumBean bean : data)
                bean.setSelect(false);
            notifyDataSetChanged();
        }
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public interface OnItemListener {
        void onItem(ArrayList<AlbumBean> data, AlbumBean nowData);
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
        TextView nameTv;
        TextView tvDate;

        ContentViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_civ);
            checkBox = itemView.findViewById(R.id.select_cb);
            nameTv = itemView.findViewById(R.id.name_tv);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }
}
