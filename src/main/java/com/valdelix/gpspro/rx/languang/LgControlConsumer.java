/*
 * Sends a 13-byte control frame over UDP on every accept call, combining four stick channels read
 * from two MyRockerGroupView widgets with command, display and video values held in fields. The
 * setters may change any field between frames. Accept refills the one shared LGControlBean through
 * initBean, encodes it with LGDataUtils.convertControl into bytes 3 to 11, and appends an XOR
 * check byte. The stick mode also decides the ctrlPanel flag, and the received Long is ignored.
 */
package com.valdelix.gpspro.rx.languang;

import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.mode.LGControlBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.functions.Consumer;

public class LgControlConsumer implements Consumer<Long> {
    private MyRockerGroupView rockerLeft;
    private MyRockerGroupView rockerRight;
    /**
     * While this is false, initBean skips the widgets and sends the neutral 128 on all four
     * channels with ctrlPanel 0.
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
    private int display = 0;
    private int videoValue = 0;
    private int ptz_v = 0;
    /**
     * Reused and overwritten on every frame rather than allocated per call.
     */
    private LGControlBean bean = new LGControlBean();

    public LgControlConsumer(MyRockerGroupView rockerLeft, MyRockerGroupView rockerRight) {
        this.rockerLeft = rockerLeft;
        this.rockerRight = rockerRight;
    }

    @Override
    public void accept(Long aByte) throws Exception {
        byte[] temp1 = new byte[13];
        temp1[0] = 0X68;
        temp1[1] = 0X01; //功能码
        temp1[2] = 0x09; //长度

        if (bean != null) {
            // Runs before encoding so the frame carries the latest widget positions and setter
            // values.
            initBean();
            byte[] temp2 = LGDataUtils.convertControl(bean);
            // The payload must be at most 9 bytes to fit bytes 3 to 11.
            System.arraycopy(temp2, 0, temp1, 3, temp2.length);
        } else {
            LGControlBean bean = new LGControlBean();
            bean.rocker1 = 128;
            bean.rocker2 = 128;
            bean.rocker3 = 128;
            bean.rocker4 = 128;
            bean.leftRightTrim = 32;
            bean.upDownTrim = 32;
            bean.ctrlPanel = 0;
            bean.display = 0;
        }
        // XOR of bytes 1 to 11, covering the function code, the length and the payload but not the
        // 0x68 header.
        temp1[12] = (byte) (temp1[1] ^ temp1[2] ^ temp1[3] ^ temp1[4] ^ temp1[5] ^ temp1[6] ^ temp1[7] ^ temp1[8] ^ temp1[9] ^ temp1[10] ^ temp1[11]);
        MyApplication.getInstance().writeUDPCmd(temp1);
    }

    private void initBean() {
        if (isRocker) {
            // The widget value is doubled, so getValueX() returning 64 gives 128, which the
            // dead-band keeps at centre.
            bean.rocker1 = getRockerValue(rockerRight.getValueX() * 2);
            // Subtracting from getValueMax() inverts Y; a max of 100 and a Y of 30 gives (100 -
            // 30) * 2 = 140.
            bean.rocker2 = getRockerValue((rockerRight.getValueMax() - rockerRight.getValueY()) * 2);
            bean.rocker3 = getRockerValue((rockerLeft.getValueMax() - rockerLeft.getValueY()) * 2);
            bean.rocker4 = getRockerValue(rockerLeft.getValueX() * 2);
        } else {
            bean.rocker1 = 128;
            bean.rocker2 = 128;
            bean.rocker3 = 128;
            bean.rocker4 = 128;
        }
        // The trims are always 32, and no setter changes them.
        bean.leftRightTrim = 32;
        bean.upDownTrim = 32;
        bean.speed = speedValue;
        bean.noHead = wutouValue;
        // gpsMode carries the value set through setCancelValue.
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
        // ctrlPanel mirrors the stick mode: 1 while the sticks are on and 0 otherwise.
        if (isRocker == true) {
            bean.ctrlPanel = 1;
        } else {
            bean.ctrlPanel = 0;
        }
        // Display and video are passed straight through from their setters, unlike the fixed-zero
        // fields in the other control frame.
        bean.display = display;
        bean.video = videoValue;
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

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setVideoValue(int videoValue) {
        this.videoValue = videoValue;
    }

    public void setPtz_v(int ptz_v) {
        this.ptz_v = ptz_v;
    }

    // Values close to the centre snap to the neutral position 128
    private int getRockerValue(float value) {
        // The bounds are exclusive, so 124.5 and 131.9 become 128 while 124 and 132 pass
        // unchanged; other values are truncated, so 140.7 becomes 140.
        return 132 > value && value > 124 ? 128 : (int) value;
    }
}
