/*
 * Wraps LocationManager to read a cached fix and to add and remove update listeners, and computes
 * great-circle distance between two coordinates.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;

/**
 * 地理位置相关
 */
public class LocationUtils {
    private final LocationManager locationManager;
    private static final double EARTH_RADIUS = 6378137.0;

    public LocationUtils(Context context){
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Walks the enabled providers in the order returned and keeps the first non-null cached fix.
     * Returns null when no provider has one or none is enabled.
     */
    public Location getLastKnownLocation(){
        List<String> providers = locationManager.getProviders(true);
        Location location = null;
        for (String provider : providers) {
            location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                break;
            }
        }
        return location;
    }

    /**
     * Uses GPS with updates at most every 1000 ms and no minimum distance.
     */
    public void setLocationListener(LocationListener listener){
        setLocationListener(LocationManager.GPS_PROVIDER,1000,0,listener);
    }

    public void setLocationListener(String provider,long minTime,float minDistance,LocationListener listener){
        locationManager.requestLocationUpdates(provider,minTime,minDistance,listener);
    }

    public void removeLocationListener(LocationListener listener){
        locationManager.removeUpdates(listener);
    }


    /**
     * 经纬度计算距离
     * @param lon1 经度1
     * @param lat1 纬度1
     * @param lon2 经度2
     * @param lat2 纬度2
     * @return 距离（单位：米）
     */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2){
        double Lat1 = rad(lat1); // 纬度
        double Lat2 = rad(lat2);
        double a = Lat1 - Lat2;//两点纬度之差
        double b = rad(lon1) - rad(lon2); //经度之差
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2), 2)));//计算两点距离的公式
        s = s * EARTH_RADIUS;//弧长乘地球半径, 返回单位: 米
        // Rounds to four decimal places, so 1234.567891 becomes 1234.5679.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

}
