/*
 * Builds a 15-byte flight-control frame on each tick and sends it over UDP. It reads both rocker
 * views again each time and folds the stored flag values into two bit-field bytes. The header is
 * 0xFF 0xFD 0x0C 0x01, and the last byte is an XOR of bytes 2 to 13.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class VisonControlConsumer implements Consumer<Long> {
    private MyRockerGroupView powerRocker, directionRocker;
    /**
     * Each flag is expected to be 0 or 1, since each occupies a single bit; speedValue is ORed in
     * unshifted, from bit 0 upward.
     */
    private int stopValue = 0, toFlyValue = 0, toLandValue = 0, goHome = 0, unLockValue = 0;
    private int speedValue = 0, noHeadValue = 0, levelCorrect = 0, mearthCorrect = 0;

    public VisonControlConsumer(MyRockerGroupView powerRocker, MyRockerGroupView directionRocker) {
        this.powerRocker = powerRocker;
        this.directionRocker = directionRocker;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] mData = new byte[15];
        mData[0] = (byte) 0xFF;
        mData[1] = (byte) 0xFD;
        mData[2] = (byte) 0x0C;
        mData[3] = (byte) 0x01;
        mData[4] = 0x04;
        if (powerRocker != null && directionRocker != null) {
            // Only the throttle Y byte is doubled; the other three stick bytes go out at the
            // view's own scale, and all four stay 0 if either rocker is null.
            mData[5] = (byte) ((powerRocker.getValueMax() - powerRocker.getValueY()) * 2);
            mData[6] = (byte) (powerRocker.getValueX());
            mData[7] = (byte) (directionRocker.getValueMax() - directionRocker.getValueY());
            mData[8] = (byte) directionRocker.getValueX();
        }
        mData[9] = 0x10;
        mData[10] = 0x10;
        mData[11] = 0x10;
        // Byte 12 bits are speed from bit 0, go-home at 3, no-head at 4, stop at 5, take-off at 6
        // and land at 7; for example, toFlyValue 1 and goHome 1 give 0x48.
        mData[12] |= (stopValue << 5);
        mData[12] |= (toFlyValue << 6);
        mData[12] |= (toLandValue << 7);
        mData[12] |= (speedValue);
        mData[12] |= (goHome << 3);
        mData[12] |= (noHeadValue << 4);
        // Byte 13 bits are mearthCorrect at 0, levelCorrect at 1 and unlock at 2.
        mData[13] |= (mearthCorrect);
        mData[13] |= (levelCorrect << 1);
        mData[13] |= (unLockValue << 2);
        mData[14] = (byte) (mData[2] ^ mData[3] ^ mData[4] ^ mData[5] ^ mData[6] ^ mData[7] ^ mData[8] ^ mData[9] ^ mData[10] ^ mData[11] ^ mData[12] ^ mData[13]);
        MyApplication.getInstance().writeUDPCmd(mData);
    }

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

    public void setSpeedValue(int speedValue) {
        this.speedValue = speedValue;
    }

    public void setNoHeadValue(int noHeadValue) {
        this.noHeadValue = noHeadValue;
    }

    public void setLevelCorrect(int levelCorrect) {
        this.levelCorrect = levelCorrect;
    }

    public void setMearthCorrect(int mearthCorrect) {
        this.mearthCorrect = mearthCorrect;
    }
}
