/*
 * Keeps the latest accelerometer and magnetometer readings and turns each new event into a
 * rotation matrix, then into an azimuth. Sensors are registered only while a listener is set.
 * Results are sent from onSensorChanged on the sensor manager's delivery thread.
 */
package com.valdelix.base_map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Phone compass: the azimuth (degrees clockwise from north, 0..360) of the phone's top edge, from
 * the accelerometer and the magnetic field sensor.
 */
public class CompassUtils implements SensorEventListener {

    public interface CompassLister {
        void onOrientationChange(float value);
    }

    private final SensorManager sensorManager;
    /**
     * The two sensors send separate events, so the latest reading of each is kept for the combined
     * computation.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity, hasGeomagnetic;
    private CompassLister compassLister;

    public CompassUtils(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Starts the sensors on the first listener and stops them when the listener is set to null.
     */
    public void setCompassLister(CompassLister lister) {
        // Registers only on the change from no listener to a listener, so swapping listeners does
        // not register twice.
        if (compassLister == null && lister != null) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
        } else if (compassLister != null && lister == null) {
            sensorManager.unregisterListener(this);
        }
        compassLister = lister;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        // getRotationMatrix returns false when it cannot compute a matrix from the readings, and
        // the event is then dropped.
        float[] r = new float[9];
        if (!hasGravity || !hasGeomagnetic || compassLister == null
                || !SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(r, orientation);
        // orientation[0] is the azimuth in radians, from -π to π.
        float azimuth = (float) Math.toDegrees(orientation[0]);
        // Maps -180..180 onto 0..360: -90 becomes 270.
        compassLister.onOrientationChange((azimuth + 360) % 360);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
