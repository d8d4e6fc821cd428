/*
 * Shows video files as list rows with name, creation date and size, and switches to a multi-select
 * edit mode. The adapter registers itself with EditListenerUtils when it is built. onEdit, the
 * EditListener callback, is the only place isEdit changes, and a long press asks
 * EditListenerUtils.setEdit(1, true) to enter that mode. Selection is held both in each
 * AlbumBean's select flag and in selectData, and binding and the checkbox listener keep the two in
 * step. Outside edit mode a tap hands the file to openVideoFile, which picks a player activity
 * from the file name.
 */
package com.bravetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravetra.R;
import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.listener.EditListener;
import com.bravetra.utils.EditListenerUtils;
import com.valdelix.gpspro.activity.video.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> implements EditListener {
    private Context context;
    private List<AlbumBean> data;
    /**
     * Beans currently selected. A contains check before each add keeps it free of duplicates, and
     * getSelectData returns this same list rather than a copy.
     */
    private List<AlbumBean> selectData;
    private boolean isEdit = false;

    public VideoAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
        selectData = new ArrayList<>();
        selectData.clear();
        // Registering here is what lets EditListenerUtils deliver onEdit calls to this adapter.
        EditListenerUtils.addListener(this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_album_video, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The old listener is detached first so that setChecked at the end of binding, on a
        // recycled holder, cannot run the previous row's listener and change another bean's
        // selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        final AlbumBean bean = data.get(position);
        holder.nameTv.setText(bean.getName());
        holder.createTimeTv.setText(bean.getCreateData());
        holder.fileSizeTv.setText(bean.getSizeStr());
        if (isEdit) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // Leaving edit mode drops any stale flag, so the step below also removes the bean from
            // selectData.
            bean.setSelect(false);
        }


        // Every bind brings selectData in line with the bean's flag, for example after
        // setSelectAll has flagged beans.
        if (bean.isSelect()) {
            if (!selectData.contains(bean)) {
                selectData.add(bean);
            }
        } else {
            selectData.remove(bean);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap only flips the checkbox; its listener then updates the bean
                // and selectData.
                if (isEdit) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                } else {
                    File file = bean.getFile();
                    openVideoFile(context,file);
                }
            }


        });
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press enters edit mode if it is not already on, then performs the row's
                // click, which in edit mode flips the checkbox.
                if (!isEdit) {
                    EditListenerUtils.setEdit(1, true);
                }
                // callOnClick is available from API 15; older versions fall back to performClick.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    holder.layout.callOnClick();
                } else {
                    holder.layout.performClick();
                }
                return true;
            }
        });

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bean.setSelect(isChecked);
                if (bean.isSelect()) {
                    if (!selectData.contains(bean)) {
                        selectData.add(bean);
                    }
                } else {
                    selectData.remove(bean);
                }
            }
        });
        // This runs after the new listener is attached, so if the recycled box held a different
        // state the listener fires and records this bean's flag again.
        holder.checkBox.setChecked(bean.isSelect());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setNewData(List<AlbumBean> data) {
        // Stores the given list reference without copying it; selectData is not cleared here.
        this.data = data;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * selectData is emptied first, then refilled with every bean when is is true. When is is false
     * it stays empty and every flag becomes false.
     */
    public void setSelectAll(boolean is) {
        selectData.clear();
        for (AlbumBean bean : data) {
            bean.setSelect(is);
            if (is) {
                if (!selectData.contains(bean)) {
                    selectData.add(bean);
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<AlbumBean> getSelectData() {
        return selectData;
    }

    /**
     * Only the list is emptied; bean flags are left as they are, so a later bind adds any
     * still-flagged bean back.
     */
    public void clearSelectData() {
        this.selectData.clear();
    }

    @Override
    public void onEdit(int viewType, boolean editMode) {
        // Entering or leaving edit mode resets every bean's flag and empties selectData.
        if (1 == viewType) {
            this.isEdit = editMode;
            for(AlbumBean b : data){
                b.setSelect(false);
            }
            selectData.clear();
            notifyDataSetChanged();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView nameTv;
        TextView createTimeTv;
        TextView fileSizeTv;
        ViewGroup layout;

        MyViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.select_cb);
            nameTv = itemView.findViewById(R.id.name_tv);
            createTimeTv = itemView.findViewById(R.id.create_time_tv);
            fileSizeTv = itemView.findViewById(R.id.file_size_tv);
            layout =  itemView.findViewById(R.id.layout);
        }
    }
    /**
     * Picks a player from the lowercased file name and passes the path as "VIDEO_URL". For
     * example, "MJ_01.MP4" becomes "mj_01.mp4", which ends with .mp4 and contains "mj", so it
     * opens Setting.mjMp4PlayActivity, or VideoPlayActivity when that is null. Names with any
     * other extension start nothing.
     */
    public static void openVideoFile(Context context,File file){
        String name = file.getName().toLowerCase();
        if(name.endsWith(".avi") || name.endsWith(".mov")){
            // .avi and .mov files always open in VideoPlayActivity.
            Intent intent = new Intent(context, VideoPlayActivity.class).putExtra("VIDEO_URL", file.getPath());
            context.startActivity(intent);
        }else if(name.endsWith(".h264")){
            // .h264 files open only when Setting supplies a player class; otherwise the tap does
            // nothing.
            if(Setting.h264PlayActivity != null){
                Intent intent = new Intent(context, Setting.h264PlayActivity);
                intent.putExtra("VIDEO_URL", file.getAbsolutePath());
                context.startActivity(intent);
            }
        }else if(name.endsWith(".mp4")){
            if(name.contains("mj")){
                Intent intent;
                if(Setting.mjMp4PlayActivity != null){
                    intent = new Intent(context, Setting.mjMp4PlayActivity);
                }else{
                    intent = new Intent(context, VideoPlayActivity.class);
                }
                intent.putExtra("VIDEO_URL", file.getAbsolutePath());
                context.startActivity(intent);
            }else if(name.startsWith("video") || name.startsWith("gl")){
                Intent intent = new Intent(context, VideoPlayActivity.class).putExtra("VIDEO_URL", file.getAbsolutePath());
                context.startActivity(intent);
            }else{
                // Any other .mp4 prefers Setting.mp4PlayActivity and falls back to
                // VideoPlayActivity.
                if(Setting.mp4PlayActivity != null){
                    Intent intent = new Intent(context, Setting.mp4PlayActivity);
                    intent.putExtra("VIDEO_URL", file.getAbsolutePath());
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, VideoPlayActivity.class).putExtra("VIDEO_URL", file.getAbsolutePath());
                    context.startActivity(intent);
                }
            }
        }
    }
}
