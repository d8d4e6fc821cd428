/*
 * Plain mutable holder for one snapshot of integer sensor and status readings: three-axis
 * gyroscope, gradienter and compass values, GPS count, location and accuracy, barometer, voltage
 * and current values, five initialisation-anomaly values, and roll, pitch and yaw attitude.
 * Callers fill it through the setters and read it back through the getters. Nothing here converts,
 * validates or range-checks a value, so each getter returns exactly the int its setter last
 * stored. With only the default constructor, every field starts at 0, so a reading that was never
 * set cannot be told apart from a real zero. Nothing is synchronised; sharing one instance across
 * threads relies on the caller.
 */
package com.valdelix.gpspro.bean;

public class DataLgInfo {

    /**
     * Each axis is a raw int, and this class applies no scaling. Any unit conversion must happen
     * where values are set or read, and both sides must agree on it.
     */
    private int gyroscopeX; // 陀螺仪x
    private int gyroscopeY; // 陀螺仪y
    private int gyroscopeZ; // 陀螺仪z

    private int gradienterX; // 倾斜器x
    private int gradienterY; // 倾斜器y
    private int gradienterZ; // 倾斜器z

    private int compassX;// 电子罗盘x
    private int compassY;// 电子罗盘y
    private int compassZ;// 电子罗盘z

    /**
     * These three GPS values are independent ints. Nothing here ties the location or accuracy
     * value to the satellite count, so callers must keep them consistent.
     */
    private int gpsNumber;// 卫星数量
    private int gpsLocation;// gps定位
    private int gpsLocationAcc;// gps定位精度

    private int otherT;// 其他
    private int barometer;// 气压高度

    /**
     * voltage, electricity1 and electricity2 carry no unit or scale in this class. Whatever int is
     * stored is returned unchanged.
     */
    private int voltage;
    private int electricity1;
    private int electricity2;

    /**
     * The anomaly values are ints rather than booleans, so any number is accepted. How a value is
     * read (for example zero versus non-zero) is up to callers, and an unset one reads 0.
     */
    private int anomalyInsinit;//imu初始化异常
    private int anomalyBaroinit;//气压计初始化异常
    private int anomalyMaginit;//磁罗盘初始化异常
    private int anomalyGpsinit;//gps初始化异常
    private int anomalyFlowinit;//光流初始化异常


    /**
     * Attitude angles are held as ints, so any fractional part must already be scaled into the
     * integer or dropped before the setter is called.
     */
    private int attitudeRoll;//横滚角
    private int attitudePitch;//俯仰角
    private int attitudeYaw;//航向角

    public int getGyroscopeX() {
        return gyroscopeX;
    }

    public void setGyroscopeX(int gyroscopeX) {
        this.gyroscopeX = gyroscopeX;
    }

    public int getGyroscopeY() {
        return gyroscopeY;
    }

    public void setGyroscopeY(int gyroscopeY) {
        this.gyroscopeY = gyroscopeY;
    }

    public int getGyroscopeZ() {
        return gyroscopeZ;
    }

    public void setGyroscopeZ(int gyroscopeZ) {
        this.gyroscopeZ = gyroscopeZ;
    }

    public int getGradienterX() {
        return gradienterX;
    }

    public void setGradienterX(int gradienterX) {
        this.gradienterX = gradienterX;
    }

    public int getGradienterY() {
        return gradienterY;
    }

    public void setGradienterY(int gradienterY) {
        this.gradienterY = gradienterY;
    }

    public int getGradienterZ() {
        return gradienterZ;
    }

    public void setGradienterZ(int gradienterZ) {
        this.gradienterZ = gradienterZ;
    }

    public int getCompassX() {
        return compassX;
    }

    public void setCompassX(int compassX) {
        this.compassX = compassX;
    }

    public int getCompassY() {
        return compassY;
    }

    public void setCompassY(int compassY) {
        this.compassY = compassY;
    }

    public int getCompassZ() {
        return compassZ;
    }

    public void setCompassZ(int compassZ) {
        this.compassZ = compassZ;
    }

    public int getGpsNumber() {
        return gpsNumber;
    }

    public void setGpsNumber(int gpsNumber) {
        this.gpsNumber = gpsNumber;
    }

    public int getGpsLocation() {
        return gpsLocation;
    }

    public void setGpsLocation(int gpsLocation) {
        this.gpsLocation = gpsLocation;
    }

    public int getGpsLocationAcc() {
        return gpsLocationAcc;
    }

    public void setGpsLocationAcc(int gpsLocationAcc) {
        this.gpsLocationAcc = gpsLocationAcc;
    }

    public int getOtherT() {
        return otherT;
    }

    public void setOtherT(int otherT) {
        this.otherT = otherT;
    }

    public int getBarometer() {
        return barometer;
    }

    public void setBarometer(int barometer) {
        this.barometer = barometer;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public int getElectricity1() {
        return electricity1;
    }

    public void setElectricity1(int electricity1) {
        this.electricity1 = electricity1;
    }

    public int getElectricity2() {
        return electricity2;
    }

    public void setElectricity2(int electricity2) {
        this.electricity2 = electricity2;
    }

    public int getAnomalyInsinit() {
        return anomalyInsinit;
    }

    public void setAnomalyInsinit(int anomalyInsinit) {
        this.anomalyInsinit = anomalyInsinit;
    }

    public int getAnomalyBaroinit() {
        return anomalyBaroinit;
    }

    public void setAnomalyBaroinit(int anomalyBaroinit) {
        this.anomalyBaroinit = anomalyBaroinit;
    }

    public int getAnomalyMaginit() {
        return anomalyMaginit;
    }

    public void setAnomalyMaginit(int anomalyMaginit) {
        this.anomalyMaginit = anomalyMaginit;
    }

    public int getAnomalyGpsinit() {
        return anomalyGpsinit;
    }

    public void setAnomalyGpsinit(int anomalyGpsinit) {
        this.anomalyGpsinit = anomalyGpsinit;
    }

    public int getAnomalyFlowinit() {
        return anomalyFlowinit;
    }

    public void setAnomalyFlowinit(int anomalyFlowinit) {
        this.anomalyFlowinit = anomalyFlowinit;
    }

    public int getAttitudeRoll() {
        return attitudeRoll;
    }

    public void setAttitudeRoll(int attitudeRoll) {
        this.attitudeRoll = attitudeRoll;
    }

    public int getAttitudePitch() {
        return attitudePitch;
    }

    public void setAttitudePitch(int attitudePitch) {
        this.attitudePitch = attitudePitch;
    }

    public int getAttitudeYaw() {
        return attitudeYaw;
    }

    public void setAttitudeYaw(int attitudeYaw) {
        this.attitudeYaw = attitudeYaw;
    }
}
