/*
 * Builds one 14-byte flight-control frame per Long tick and sends it over UDP through
 * MyApplication. The flag setters store ints that accept folds into bit fields, and the two rocker
 * views are read again on each tick, so a change reaches the next frame with no other
 * coordination. Every frame starts 0x5A 0x56 and ends with an XOR checksum of bytes 2 through 12.
 */
package com.valdelix.gpspro.rx.lihuang;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class LiHuangControlConsumer implements Consumer<Long> {
    /**
     * If either rocker is null, bytes 5 to 8 stay 0.
     */
    private MyRockerGroupView powerRocker, directionRocker;
    /**
     * Each flag is expected to be 0 or 1, because accept ORs it into a single bit and a larger
     * value would spill into the neighbouring bits. aroundRadius starts at 15, and accept sets
     * controlValue to 1 on every tick.
     */
    private int stopValue = 0, toFlyValue = 0, toLandValue = 0, goHome = 0, unLockValue = 0, controlValue, speedValue = 0, noHeadValue = 0, levelCorrectValue = 0, maginterCorrectValue = 0
            , aroundRadius = 15, aroundValue = 0;

    public LiHuangControlConsumer(MyRockerGroupView powerRocker, MyRockerGroupView directionRocker) {
        this.powerRocker = powerRocker;
        this.directionRocker = directionRocker;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] mData = new byte[14];
        mData[0] = 0x5A;
        mData[1] = 0x56;
        mData[2] = 0x0A;
        mData[3] = 0x02;
        // Byte 4 packs eight flags, from bit 0 (take-off) to bit 7 (stop); for example, toFlyValue
        // 1 and stopValue 1 give 0x81.
        mData[4] |= toFlyValue;
        mData[4] |= (toLandValue << 1);
        mData[4] |= (goHome << 2);
        mData[4] |= (speedValue << 3);
        mData[4] |= (levelCorrectValue << 4);
        mData[4] |= (noHeadValue << 5);
        mData[4] |= (maginterCorrectValue << 6);
        mData[4] |= (stopValue << 7);
        if (powerRocker != null && directionRocker != null) {
            // The Y reading is subtracted from its maximum and doubled; for example, a maximum of
            // 64 and a Y of 0 give 128, which the byte cast keeps as the bit pattern 0x80.
            mData[5] = (byte) ((powerRocker.getValueMax() - powerRocker.getValueY()) * 2);
            mData[6] = (byte) ((directionRocker.getValueMax() - directionRocker.getValueY()) * 2);
            // X readings are doubled and then snapped to 128 near the centre.
            mData[7] = (byte) getRockerValue(directionRocker.getValueX() * 2);
            mData[8] = (byte) getRockerValue(powerRocker.getValueX() * 2);
        }
        mData[9] = 0x20;
        mData[10] = 0x20;
        mData[11] = (byte) aroundRadius;
        //环绕
        controlValue = 1;
        mData[12] |= controlValue;
        mData[12] |= (aroundValue << 1);
        mData[12] |= (unLockValue << 7);
        // count is used only by this log line.
        LogUtils.d("青岚 飞控", count, mData.length);
        count = count + 1;
        // The checksum leaves out the two header bytes.
        mData[13] = (byte) (mData[2] ^ mData[3] ^ mData[4] ^ mData[5] ^ mData[6] ^ mData[7] ^ mData[8] ^ mData[9] ^ mData[10] ^ mData[11] ^ mData[12]);
        MyApplication.getInstance().writeUDPCmd(mData);
    }

    int count = 0;

    public void setStopValue(int stopValue) {
        this.stopValue = stopValue;
    }

    public void setToFlyValue(int toFlyValue) {
        this.toFlyValue = toFlyValue;
    }

    public void setToLandValue(int toLandValue) {
        this.toLandValue = toLandValue;
    }

    public void setGoHome(int goHome) {
        this.goHome = goHome;
    }

    public void setUnLockValue(int unLockValue) {
        this.unLockValue = unLockValue;
    }


    public void setAroundRadius(int aroundRadius) {
        this.aroundRadius = aroundRadius;
    }

    public void setAroundValue(int aroundValue) {
        this.aroundValue = aroundValue;
    }

    public void setSpeedValue(int speedValue) {
        this.speedValue = speedValue;
    }

    public void setNoHeadValue(int noHeadValue) {
        this.noHeadValue = noHeadValue;
    }

    public void setLevelCorrectValue(int levelCorrectValue) {
        this.levelCorrectValue = levelCorrectValue;
    }

    public void setMaginterCorrectValue(int maginterCorrectValue) {
        this.maginterCorrectValue = maginterCorrectValue;
    }

    /**
     * Values strictly between 125 and 131 return 128, so a stick slightly off centre reads as
     * centred; for example, 127.6 gives 128 while 131.0 gives 131. Any other value is truncated
     * toward zero.
     */
    private int getRockerValue(float rockerValue) {
        if (125f < rockerValue && 131f > rockerValue) {
            return 128;
        }
        return (int) rockerValue;
    }
}
