/*
 * Binds like MoreAdapter but over MoreNormalBean. It reuses MoreAdapter.Holder and its bind, so
 * both grids look and colour alike. Clicks report the bean and its current adapter position.
 */
package com.valdelix.gpspro.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.gpspro.R;
import com.valdelix.gpspro.more.MoreNormalBean;

import java.util.List;

/**
 * Cells of the toy drones' "more" grid, drawn as MoreAdapter's.
 */
public class MoreNormalAdapter extends RecyclerView.Adapter<MoreAdapter.Holder> {

    /**
     * Kept apart from MoreAdapter's listener because it passes a MoreNormalBean.
     */
    public interface onItemClickListener {
        void ItemClick(MoreNormalBean bean, int position);
    }

    private final List<MoreNormalBean> list;
    private final Context context;
    private onItemClickListener listener;

    public MoreNormalAdapter(List<MoreNormalBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MoreAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoreAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_more, parent, false));
    }

    @Override
    public void onBindViewHolder(MoreAdapter.Holder holder, int position) {
        MoreNormalBean bean = list.get(position);
        holder.bind(bean.getIcon(), bean.getText(), bean.isSelected());
        holder.itemView.setOnClickListener(v -> {
            // bean is the one captured at bind time. The position is read at click time and is
            // NO_POSITION if the item was removed in the meantime.
            if (listener != null) listener.ItemClick(bean, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
