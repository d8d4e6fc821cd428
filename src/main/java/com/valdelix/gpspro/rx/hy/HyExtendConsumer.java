/*
 * Builds and sends a 12-byte extended-state frame over UDP each time accept runs; the received
 * Long is ignored. The setters store obstacle and flight-mode values in fields. Accept copies the
 * current values into a fresh HyExtendBean, lets LGDataUtils.convertExtend encode it as the
 * payload, and appends an XOR check byte. Values changed between calls are picked up by the next
 * frame.
 */
package com.valdelix.gpspro.rx.hy;

import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.mode.HyExtendBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.functions.Consumer;

public class HyExtendConsumer implements Consumer<Long> {

    private boolean isObstacle = false;
    private int obstacleResult = 0;
    public int skyFly = 0;//仰飞
    public int farFly = 0;//远飞
    public int spiralFly = 0;//螺旋
    public int   SportMode = 0;//运动模式


    @Override
    public void accept(Long aLong) throws Exception {
        byte[] temp1 = new byte[12];
        temp1[0] = 0X68;
        temp1[1] = 0X0B; //功能码
        temp1[2] = 0x08; //长度
        HyExtendBean bean = new HyExtendBean();
        // The boolean goes out as 1 when set and 0 otherwise.
        bean.HYVisualOA = isObstacle ? 1 : 0;
        bean.HYVisualWarn = obstacleResult;
        bean.SkyFly = skyFly;
        bean.FarFly = farFly;
        bean.SpiralFly = spiralFly;
        bean.SportMode = SportMode;
        byte[] temp2 = LGDataUtils.convertExtend(bean);
        // The payload fills bytes 3 to 10, so convertExtend must return at most 8 bytes or
        // arraycopy throws.
        System.arraycopy(temp2, 0, temp1, 3, temp2.length);
        // The check byte is the XOR of bytes 1 to 10, which are the function code, the length and
        // the payload; the 0x68 header byte is left out.
        temp1[11] = (byte) (temp1[1] ^ temp1[2] ^ temp1[3] ^ temp1[4] ^ temp1[5] ^ temp1[6] ^ temp1[7] ^ temp1[8] ^ temp1[9] ^ temp1[10]);
        MyApplication.getInstance().writeUDPCmd(temp1);
    }

    public void setObstacle(boolean obstacle) {
        isObstacle = obstacle;
    }

    public void setObstacleResult(int obstacleResult) {
        this.obstacleResult = obstacleResult;
    }

    public void setSkyFly(int skyFly) {
        this.skyFly = skyFly;
    }

    public void setFarFly(int farFly) {
        this.farFly = farFly;
    }

    public void setSpiralFly(int spiralFly) {
        this.spiralFly = spiralFly;
    }

    public void setSportMode(int sportMode) {
        SportMode = sportMode;
    }
}
