/*
 * Holds raw sensor readings, battery, current, GPS and attitude values, all as int fields, unlike
 * the short attitude fields of the plane beans. It has no toString, so printing it gives Object's
 * class-name-and-hash form.
 */
package com.valdelix.macrochip.mode;

public class LGTestBean {
     public int acc_x;
     public int acc_y;
     public int acc_z;
     public int gyro_x;
     public int gyro_y;
     public int gyro_z;
     public int mag_x;
     public int mag_y;
     public int mag_z;
     public int baro_alt;
     public int temperature;
     public int BatVal; //0-100
     public int current1;
     public int current2;
     public int GpsQuality;//GPS质量 0-100
     public int GpsNum;//GPS卫星数目
     public int GpsFine;//GPS定位是否OK
     public int AirplaneLon;//飞机经度
     public int AirplaneLat;//飞机纬度

     public int AttitudeRoll;
     public int AttitudePitch;
     public int AttitudeYaw;

     public int GpsInitOk;
     public int FlowInitOk;
     public int BaroInitOk;
     public int InsInitOk;
     public int MagInitOk;

}
