/*
 * Turns gravity readings into joystick positions for one of three rocker widgets. The constructor
 * looks up the sensor manager and a sensor, preferring gravity and falling back to the
 * accelerometer. A startGravityControl overload stores the target widget and registers the
 * listener. Each event shifts the x and y readings into a 0..18 range, scales them by the widget's
 * getMaxX, and sets and redraws the widget. closeGravityControl clears every target and
 * unregisters the listener.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.valdelix.baselibrary.widgets.HeliwayRockerView;
import com.valdelix.baselibrary.widgets.RockerGroupView;
import com.valdelix.baselibrary.widgets.RockerView;

/**
 * 重力传感器相关
 */
public class GravityUtils {
    /**
     * Static, so constructing another instance replaces the manager and sensor that every instance
     * uses.
     */
    private static SensorManager mSensorManager;
    private static Sensor mSensor;
    private RockerView rockerView;
    private RockerGroupView rockerGroupView;
    private HeliwayRockerView heliwayRockerView;

    public GravityUtils(Context context) {
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            LogUtils.e("deveice not support SensorManager");
        } else {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            if(mSensor==null){
                mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
        }
    }

    /**
     * Each overload sets only its own target and leaves the others set. The listener checks
     * rockerView first, then rockerGroupView, then heliwayRockerView, so an earlier target keeps
     * precedence until closeGravityControl. Returns false only when there is no SensorManager.
     */
    public boolean startGravityControl(RockerView rockerView){
        this.rockerView = rockerView;
        return registerListener();
    }

    public boolean startGravityControl(RockerGroupView rockerGroupView){
        this.rockerGroupView = rockerGroupView;
        return registerListener();
    }

    public boolean startGravityControl(HeliwayRockerView heliwayRockerView){
        this.heliwayRockerView = heliwayRockerView ;
        return registerListener();
    }

    //注册传感器
    private boolean registerListener(){
        if(mSensorManager!=null){
            mSensorManager.registerListener(sensorListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Targets are nulled before unregistering, so an event that still arrives finds no widget and
     * changes nothing.
     */
    public void closeGravityControl(){
        this.rockerView = null;
        this.rockerGroupView = null;
        this.heliwayRockerView = null;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(sensorListener);
        }
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            // Adding 9 moves readings of about -9..9 into 0..18, and values outside that range are
            // clamped. For example, x = -3 gives x1 = 6, and x = 12 gives 21, which clamps to 18.
            float xy = 9;
            float x1 = x + xy;
            float y1 = y + xy;
            if (y1 < 0) {
                y1 = 0;
            }else if(y1>18){
                y1 = 18;
            }
            if (x1 < 0) {
                x1 = 0;
            }else if(x1>18){
                x1 = 18;
            }
            if(rockerView!=null){
                // m converts the 0..18 range into 0..getMaxX() for both axes. For example, a maxX
                // of 180 gives m = 10, so y1 = 6 becomes 60.
                float m = (float)rockerView.getMaxX()/18f;
                // In landscape the device's y axis drives horizontal movement and the inverted x
                // drives vertical movement. In portrait both axes are inverted, so tilting one way
                // moves the stick the other way.
                if (rockerView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    rockerView.setXV((int)(y1*m));
                    rockerView.setYV((int)((18-x1)*m));
                } else {
                    rockerView.setXV((int)((18-x1)*m));
                    rockerView.setYV((int)((18-y1)*m));
                }
                rockerView.Refresh();
            }else if(rockerGroupView!=null){
                float m = (float)rockerGroupView.getMaxX()/18f;
                if (rockerGroupView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    rockerGroupView.setXV((int)(y1*m));
                    rockerGroupView.setYV((int)((18-x1)*m));
                } else {
                    rockerGroupView.setXV((int)((18-x1)*m));
                    rockerGroupView.setYV((int)((18-y1)*m));
                }
                rockerGroupView.refresh();
            }else if(heliwayRockerView!=null){
                float m = (float)heliwayRockerView.getMaxX()/18f;
                if (heliwayRockerView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    heliwayRockerView.setXV((int)(y1*m));
                    heliwayRockerView.setYV((int)((18-x1)*m));
                } else {
                    heliwayRockerView.setXV((int)((18-x1)*m));
                    heliwayRockerView.setYV((int)((18-y1)*m));
                }
                heliwayRockerView.refresh();
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

}
