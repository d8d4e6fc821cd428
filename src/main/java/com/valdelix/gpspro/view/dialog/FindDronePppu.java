/*
 * Shows a popup map of the phone's position and the drone's last stored position, so the user can
 * find the drone. onCreate builds the map and starts the location and compass helpers. Each
 * location update moves the user's marker and re-reads the drone coordinates from shared
 * preferences, and each compass reading rotates the map. Dismissing detaches the compass listener.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.base_map.CompassUtils;
import com.valdelix.base_map.MapUiSettings;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;
import com.valdelix.baselibrary.utils.ScreenUtils;
import com.valdelix.gpspro.utils.SpUtil;
import com.valdelix.gpspro.view.map.BaseMapView;

public class FindDronePppu extends CenterPopupView implements LocationListener {

    private BaseMapView baseMapView;
    private CustomButton btnBack;
    private LocationUtils mLocationUtils;
    private CompassUtils mCompassUtils;

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_find_drone;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getNavigationBarHeight(getContext()) + ScreenUtils.getPxWidth(getContext());
    }

    @Override
    protected int getMaxHeight() {
        return ScreenUtils.getPxHeight(getContext());
    }

    public FindDronePppu(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Stops compass readings from rotating the map once the popup is gone.
        mCompassUtils.setCompassLister(null);
    }

    private void initView() {
        baseMapView = findViewById(R.id.base_map_view);
        btnBack = findViewById(R.id.btn_back);
        mLocationUtils = new LocationUtils(getContext());
        mLocationUtils.setLocationListener(this);
        mCompassUtils = new CompassUtils(getContext());
        mCompassUtils.setCompassLister(compassLister);
        MapUiSettings mapUiSettings = new MapUiSettings();
        mapUiSettings.setMyLocationButtonEnabled(true);
        // The map starts from the last known location before any live fix arrives. It is then set
        // view-only, with the drone and user icons, before callbacks can reach getBaseMap().
        baseMapView.init(mLocationUtils.getLastKnownLocation(), AppUtils.isChinese());
        baseMapView.getBaseMap().setPlaneIcon(R.drawable.ic_map_drone_location)
                .setMyIcon(R.drawable.ic_map_my_loaction)
                .setOnlyLook(true).setUiSettings(mapUiSettings)
                .setMaxDistance(50);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setDroneLocation() {
        // Both coordinates are stored as floats. If a key was never saved it reads 0.0, so the
        // marker then sits at longitude 0, latitude 0.
        float dle = SpUtil.getSpUtil().getSPValue("drone_longitude", 0.0f);
        float dla = SpUtil.getSpUtil().getSPValue("drone_latitude", 0.0f);
        baseMapView.getBaseMap().setDroneLocation(dle, dla, 0);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The map is touched only once initView has assigned it. The drone marker is refreshed
        // here, so it moves only when the phone's location changes.
        if(baseMapView != null){
            baseMapView.getBaseMap().setMyLocation(location);
            setDroneLocation();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    CompassUtils.CompassLister compassLister = new CompassUtils.CompassLister() {
        @Override
        public void onOrientationChange(float value) {
            // Converts the compass value into a map bearing: 0 gives 270, 90 gives 180 and 180
            // gives 90. Readings above 270 give negative values, for example 300 gives -30, and
            // the result is truncated to int.
            float viewBearing = 360 - (value + 90);
            if (baseMapView != null) {
                baseMapView.getBaseMap().onRotate((int) viewBearing);
            }

        }
    };
}
