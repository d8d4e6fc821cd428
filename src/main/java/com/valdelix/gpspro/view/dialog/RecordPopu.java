/*
 * Fills a full-screen popup with every stored RecordBean, listed in a RecyclerView, and shows
 * their total mileage, mean speed and mean altitude. The records are read from LiteDao only once,
 * when the popup is created, so records saved while it is open do not appear until a new popup is
 * built. The back button dismisses it.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.adapter.RecordAdapter;
import com.valdelix.gpspro.bean.RecordBean;
import com.valdelix.gpspro.model.LiteDao;
import com.valdelix.baselibrary.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecordPopu extends CenterPopupView {

    private List<RecordBean> mDatas;

    public RecordPopu(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        // The width limit is the screen pixel width plus the navigation bar height, so it can
        // exceed the reported screen width; for example, 1080 + 126 gives 1206 px.
        return ScreenUtils.getNavigationBarHeight(getContext())+ScreenUtils.getPxWidth(getContext());
    }

    @Override
    protected int getMaxHeight() {
        return ScreenUtils.getPxHeight(getContext());
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView(){
        RecyclerView rvRecord = findViewById(R.id.rv_record);
        TextView tvTotalMileage = findViewById(R.id.tv_total_mileage);
        TextView tvMeanSpeed = findViewById(R.id.tv_mean_speed);
        TextView tvMeanAltitude = findViewById(R.id.tv_mean_altitude);
        CustomButton btnBack = findViewById(R.id.btn_back);

        // The adapter holds this same list, so the sums below run over exactly the rows shown.
        mDatas = new ArrayList<>();
        mDatas.addAll(LiteDao.getAll(RecordBean.class));
        RecordAdapter recordAdapter = new RecordAdapter(mDatas);
        rvRecord.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRecord.setAdapter(recordAdapter);

        float meanSpeed = 0.0f;
        float meanAltitude = 0.0f;
        float totalMileage = 0.0f;
        // Mileage is only summed, while speed and altitude are summed here and averaged below; for
        // example, speeds 10 and 20 give a mean of 15.
        for (int i=0;i<mDatas.size();i++){
            meanSpeed +=mDatas.get(i).getSpeed();
            meanAltitude+=mDatas.get(i).getAltitude();
            totalMileage+=mDatas.get(i).getMileage();
        }
        // With no records the division is skipped, so all three values show 0.0 instead of NaN
        // from 0/0.
        if (mDatas.size()>0){
            meanSpeed/=mDatas.size();
            meanAltitude/=mDatas.size();
        }
        // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale. Each
        // resource format string receives one float argument.
        tvTotalMileage.setText(String.format(Locale.ENGLISH,getContext().getString(R.string.total_mileage),totalMileage));
        tvMeanSpeed.setText(String.format(Locale.ENGLISH,getContext().getString(R.string.mean_speed),meanSpeed));
        tvMeanAltitude.setText(String.format(Locale.ENGLISH,getContext().getString(R.string.mean_altitude),meanAltitude));

        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_record;
    }
}
