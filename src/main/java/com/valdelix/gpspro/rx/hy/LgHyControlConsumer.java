/*
 * Sends a 17-byte control frame over UDP on every accept call, carrying four stick channels from
 * two MyRockerGroupView widgets plus command flags held in fields. Callers change the flags
 * through the setters at any time. Accept rebuilds the one shared LGControlHyBean through
 * initBean, encodes it with LGDataUtils.convertHyControl into bytes 3 to 15, and writes an XOR
 * check byte last. With setRocker(false) every channel is sent at the neutral value 128, and the
 * received Long is never used.
 */
package com.valdelix.gpspro.rx.hy;

import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.mode.LGControlHyBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.functions.Consumer;

public class LgHyControlConsumer implements Consumer<Long> {
    private MyRockerGroupView rockerLeft;
    private MyRockerGroupView rockerRight;
    /**
     * Stays false until setRocker(true) is called; while it is false the stick widgets are not
     * read at all.
     */
    private boolean isRocker;
    private int speedValue = 0;
    private int stopValue = 0;
    private int toflyValue = 0;
    private int toLandValue = 0;
    private int oneKeyBack = 0;
    private int wutouValue = 0;
    private int followValue = 0;
    private int aroundValue = 0;
    private int pointValue = 0;
    private int cancelValue = 0;
    private int unlockValue = 0;
    private int levelCorrect = 0;
    private int mearthCorrect = 0;
    private int ptz_v = 0;
    /**
     * A single bean reused and overwritten on every frame rather than allocated per call.
     */
    private LGControlHyBean bean = new LGControlHyBean();

    public LgHyControlConsumer(MyRockerGroupView rockerLeft, MyRockerGroupView rockerRight) {
        this.rockerLeft = rockerLeft;
        this.rockerRight = rockerRight;
    }

    @Override
    public void accept(Long aByte) throws Exception {
        byte[] temp1 = new byte[17];
        temp1[0] = 0X68;
        temp1[1] = 0X01; //功能码
        temp1[2] = 0x0D; //长度

        if (bean != null) {
            // Must run before encoding so the frame carries the latest stick positions and setter
            // values.
            initBean();
            byte[] temp2 = LGDataUtils.convertHyControl(bean);
            // The encoded payload must be at most 13 bytes to fit bytes 3 to 15.
            System.arraycopy(temp2, 0, temp1, 3, temp2.length);
        } else {
            LGControlHyBean bean = new LGControlHyBean();
            bean.rocker1 = 128;
            bean.rocker2 = 128;
            bean.rocker3 = 128;
            bean.rocker4 = 128;
            bean.leftRightTrim = 32;
            bean.upDownTrim = 32;
            bean.ctrlPanel = 0;
            bean.display = 0;
        }
        // XOR of bytes 1 to 15, that is the function code, the length and the payload, leaving out
        // the 0x68 header.
        temp1[16] = (byte) (temp1[1] ^ temp1[2] ^ temp1[3] ^ temp1[4] ^ temp1[5] ^ temp1[6] ^ temp1[7] ^ temp1[8] ^ temp1[9] ^ temp1[10] ^ temp1[11] ^temp1[12] ^  temp1[13] ^ temp1[14] ^ temp1[15]);
        MyApplication.getInstance().writeUDPCmd(temp1);
    }

    private void initBean() {
        if (isRocker) {
            // The widget value is doubled, so getValueX() returning 64 gives 128, which the
            // dead-band keeps at centre.
            bean.rocker1 = getRockerValue(rockerRight.getValueX() * 2);
            // Subtracting from getValueMax() inverts the Y axis, so a lower getValueY() gives a
            // higher channel; with a max of 100 and a Y of 30 the channel is (100 - 30) * 2 = 140.
            bean.rocker2 = getRockerValue((rockerRight.getValueMax() - rockerRight.getValueY()) * 2);
            // The left stick uses the same Y inversion and doubling as the right stick above.
            bean.rocker3 = getRockerValue((rockerLeft.getValueMax() - rockerLeft.getValueY()) * 2);
            bean.rocker4 = getRockerValue(rockerLeft.getValueX() * 2);
        } else {
            bean.rocker1 = 128;
            bean.rocker2 = 128;
            bean.rocker3 = 128;
            bean.rocker4 = 128;
        }
        // Both trims are always sent at 32, and no setter changes them.
        bean.leftRightTrim = 32;
        bean.upDownTrim = 32;
        bean.speed = speedValue;
        bean.noHead = wutouValue;
        // gpsMode is driven by the value stored through setCancelValue.
        bean.gpsMode = cancelValue;
        bean.autoTakeoff = toflyValue;
        bean.autoLand = toLandValue;
        bean.goHome = oneKeyBack;
        bean.lockUnlock = unlockValue;
        bean.levelCor = levelCorrect;
        bean.magCor = mearthCorrect;
        bean.stop = stopValue;
        bean.followMe = followValue;
        bean.circleFly = aroundValue;
        bean.popublicFly = pointValue;
        bean.PTZ_V = ptz_v;
        // The panel, display and vision fields below are fixed at zero in this frame, whatever the
        // stick mode.
        bean.ctrlPanel = 0;
        bean.display = 0;
        bean.OpticalFlowOn = 0;
        bean.VisionFollow = 0;
        bean.Dis_valid = 0;
        bean.Distance = 0;
        bean.Box_x = 0;
        bean.Box_y = 0;
    }

    public void setRocker(boolean rocker) {
        isRocker = rocker;
    }

    public void setSpeedValue(int speedValue) {
        this.speedValue = speedValue;
    }

    public void setStopValue(int stopValue) {
        this.stopValue = stopValue;
    }

    public void setToflyValue(int toflyValue) {
        this.toflyValue = toflyValue;
    }

    public void setToLandValue(int toLandValue) {
        this.toLandValue = toLandValue;
    }

    public void setOneKeyBack(int oneKeyBack) {
        this.oneKeyBack = oneKeyBack;
    }

    public void setWutouValue(int wutouValue) {
        this.wutouValue = wutouValue;
    }

    public void setFollowValue(int followValue) {
        this.followValue = followValue;
    }

    public void setAroundValue(int aroundValue) {
        this.aroundValue = aroundValue;
    }

    public void setPointValue(int pointValue) {
        this.pointValue = pointValue;
    }

    public void setCancelValue(int cancelValue) {
        this.cancelValue = cancelValue;
    }

    public void setUnlockValue(int unlockValue) {
        this.unlockValue = unlockValue;
    }

    public void setLevelCorrect(int levelCorrect) {
        this.levelCorrect = levelCorrect;
    }

    public void setMearthCorrect(int mearthCorrect) {
        this.mearthCorrect = mearthCorrect;
    }

    public void setPtz_v(int ptz_v) {
        this.ptz_v = ptz_v;
    }

    // Values close to the centre snap to the neutral position 128
    private int getRockerValue(float value) {
        // The bounds are exclusive, so 124.5 and 131.9 give 128 while 124 and 132 pass through
        // unchanged; the cast truncates, so 140.7 becomes 140.
        return 132 > value && value > 124 ? 128 : (int) value;
    }
}
