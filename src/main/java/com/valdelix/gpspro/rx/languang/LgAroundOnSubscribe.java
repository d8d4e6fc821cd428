/*
 * Sends one 16-byte circle-flight frame over UDP each time an observer subscribes. Only the radius
 * comes from the constructor; the other LGCycleBean values are fixed constants.
 * LGDataUtils.convertCycle encodes the bean into bytes 3 to 14, and an XOR check byte closes the
 * frame.
 */
package com.valdelix.gpspro.rx.languang;

import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.mode.LGCycleBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class LgAroundOnSubscribe implements ObservableOnSubscribe<Integer> {
     private int CircleRadius ;

    public LgAroundOnSubscribe(int circleRadius) {
        CircleRadius = circleRadius;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
        byte[] temp1 = new byte[16];
        temp1[0] = 0X68;
        temp1[1] = 0X03; //功能码
        temp1[2] = 0x0C; //长度
        LGCycleBean bean = new LGCycleBean();
        // Fixed constants that do not depend on any input.
        bean.CircleGpsLon = 1.1389006E09F;
        bean.CircleGpsLat = 2.2560704E08F;
        bean.CircleSpeed = 4;
        bean.CircleAltitude = (short) 10;
        // Cast to short, so a radius above 32767 wraps to a negative value.
        bean.CircleRadius = (short) CircleRadius;
        bean.CircleNumber = 0;
        byte[] temp2 = LGDataUtils.convertCycle(bean);
        System.arraycopy(temp2, 0, temp1, 3, temp2.length);
        // XOR of bytes 1 to 14, leaving out the 0x68 header.
        temp1[15] = (byte) (temp1[1] ^ temp1[2] ^ temp1[3] ^ temp1[4] ^ temp1[5] ^ temp1[6] ^ temp1[7] ^ temp1[8] ^ temp1[9] ^ temp1[10] ^ temp1[11] ^ temp1[12] ^ temp1[13] ^ temp1[14]);

        MyApplication.getInstance().writeUDPCmd(temp1);
    }
}
