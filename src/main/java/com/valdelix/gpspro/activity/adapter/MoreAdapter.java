/*
 * Binds a list of MoreBean to cells inflated from item_more. Each bind writes the icon, text and
 * selected state through the shared Holder. It also sets a click listener that reports the bean
 * and its current adapter position. The list is kept by reference, so changes to it show only
 * after a notify call.
 */
package com.valdelix.gpspro.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.gpspro.R;
import com.valdelix.gpspro.more.MoreBean;

import java.util.List;

/**
 * Cells of the "more" grid: icon and text, blue text while the feature is on.
 */
public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.Holder> {

    public interface onItemClickListener {
        void ItemClick(MoreBean bean, int position);
    }

    private final List<MoreBean> list;
    private final Context context;
    private onItemClickListener listener;

    public MoreAdapter(List<MoreBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_more, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MoreBean bean = list.get(position);
        holder.bind(bean.getIcon(), bean.getText(), bean.isSelected());
        // The listener is read at click time, so one set after binding still gets clicks.
        // getAdapterPosition gives the position at that moment, or NO_POSITION if the item has
        // been removed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.ItemClick(bean, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Public and static, so MoreNormalAdapter reuses the same cell.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_more_icon);
            text = itemView.findViewById(R.id.tv_more_text);
        }

        void bind(int iconRes, int textRes, boolean selected) {
            icon.setImageResource(iconRes);
            // Setting the selected state on the icon lets a state-list drawable show the "on"
            // look.
            icon.setSelected(selected);
            text.setText(textRes);
            text.setTextColor(selected ? Color.parseColor("#1e94db") : Color.WHITE);
        }
    }
}
