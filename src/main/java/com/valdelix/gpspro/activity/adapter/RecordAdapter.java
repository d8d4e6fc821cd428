/*
 * Formats each RecordBean into a row of item_record. All text uses Locale.ENGLISH, so decimals
 * always keep a dot.
 */
package com.valdelix.gpspro.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.gpspro.R;
import com.valdelix.gpspro.bean.RecordBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One row per flight: start, duration, distance, top speed and altitude.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {
    private final List<RecordBean> list;

    public RecordAdapter(List<RecordBean> list) {
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RecordBean bean = list.get(position);
        // Whole seconds, truncated: 125,400 ms gives 125 s and shows "02:05". Minutes have no cap,
        // so 6,000 s shows "100:00".
        long s = bean.getDuration() / 1000;
        // Reads the start time as epoch milliseconds and prints it in the device's default time
        // zone.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(bean.getTime())));
        holder.duration.setText(String.format(Locale.ENGLISH, "%02d:%02d", s / 60, s % 60));
        // One decimal with the unit: 12.34 gives "12.3m", and speed reads like "4.5m/s".
        holder.mileage.setText(String.format(Locale.ENGLISH, "%.1fm", bean.getMileage()));
        holder.speed.setText(String.format(Locale.ENGLISH, "%.1fm/s", bean.getSpeed()));
        holder.altitude.setText(String.format(Locale.ENGLISH, "%.1fm", bean.getAltitude()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the five text views once per cell, so binds don't search for them again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView time, duration, mileage, speed, altitude;

        Holder(View v) {
            super(v);
            time = v.findViewById(R.id.tv_record_time);
            duration = v.findViewById(R.id.tv_record_duration);
            mileage = v.findViewById(R.id.tv_record_mileage);
            speed = v.findViewById(R.id.tv_record_speed);
            altitude = v.findViewById(R.id.tv_record_altitude);
        }
    }
}
