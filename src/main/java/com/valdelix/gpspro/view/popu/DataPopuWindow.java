/*
 * Shows live telemetry in a centered popup with two text blocks: a 25-value sensor and status
 * record, and four distance and speed values. Either setter can be called before or after the
 * popup's views exist. Each setter stores its data and calls refresh, which redraws only when the
 * views are found and only the blocks whose data has arrived. Because onCreate calls refresh
 * again, data set before the popup is shown still appears.
 */
package com.valdelix.gpspro.view.popu;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.bean.DataLgInfo;
import com.valdelix.gpspro.rx.RxBus;

import java.util.Locale;

/**
 * LanGuang test data (sensors, GPS, power, attitude, init faults) and distances; closing it posts
 * bus event 7001 (the screen stops asking for the data).
 */
public class DataPopuWindow extends CenterPopupView {
    /**
     * Both views stay null until onCreate; refresh relies on tvData being null to tell that the
     * popup is not built yet.
     */
    private TextView tvData, tvDistance;
    private DataLgInfo info;
    /**
     * Holds, in order, vertical distance, level distance, vertical speed and level speed, matching
     * indexes 0 to 3 of the distance format.
     */
    private float[] distance;

    public DataPopuWindow(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popu_data;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvData = findViewById(R.id.tv_data);
        tvDistance = findViewById(R.id.tv_distance);
        refresh();
    }

    public void setDataLgInfo(DataLgInfo dataLgInfo) {
        info = dataLgInfo;
        refresh();
    }

    public void setDistanceInfo(float verticalDistance, float levelDistance, float verticalSpeed, float levelSpeed) {
        distance = new float[]{verticalDistance, levelDistance, verticalSpeed, levelSpeed};
        refresh();
    }

    private void refresh() {
        // Before onCreate nothing can be drawn, so the values are only kept; the refresh call in
        // onCreate draws them later.
        if (tvData == null) return;
        if (info != null) {
            DataLgInfo i = info;
            // Locale.ENGLISH keeps '.' as the decimal mark whatever the device language. The
            // data_lg_info format needs one specifier for each of the 25 values, in this order; an
            // extra specifier makes String.format throw MissingFormatArgumentException.
            tvData.setText(String.format(Locale.ENGLISH, getContext().getString(R.string.data_lg_info),
                    i.getGyroscopeX(), i.getGyroscopeY(), i.getGyroscopeZ(),
                    i.getGradienterX(), i.getGradienterY(), i.getGradienterZ(),
                    i.getCompassX(), i.getCompassY(), i.getCompassZ(),
                    i.getGpsNumber(), i.getGpsLocation(), i.getGpsLocationAcc(),
                    i.getOtherT(), i.getBarometer(), i.getVoltage(), i.getElectricity1(), i.getElectricity2(),
                    i.getAttitudeRoll(), i.getAttitudePitch(), i.getAttitudeYaw(),
                    i.getAnomalyInsinit(), i.getAnomalyBaroinit(), i.getAnomalyMaginit(), i.getAnomalyGpsinit(), i.getAnomalyFlowinit()));
        }
        if (distance != null) {
            tvDistance.setText(String.format(Locale.ENGLISH, getContext().getString(R.string.data_lg_distance),
                    distance[0], distance[1], distance[2], distance[3]));
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // The bus post runs after the base dismiss, on every close of the popup.
        RxBus.getInstance().post(7001);
    }
}
