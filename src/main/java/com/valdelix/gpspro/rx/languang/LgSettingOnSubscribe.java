/*
 * Sends one 19-byte settings frame over TCP on subscribe, carrying a height limit and a distance
 * limit, then emits 0 and completes. Every other LGSettingBean field is fixed at zero.
 * LGDataUtils.convertSetInfo encodes the bean into bytes 3 to 17, and an XOR check byte closes the
 * frame.
 */
package com.valdelix.gpspro.rx.languang;

import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.mode.LGSettingBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class LgSettingOnSubscribe implements ObservableOnSubscribe<Integer> {
        private int height;
        private int distance;

    public LgSettingOnSubscribe(int height, int distance) {
        this.height = height;
        this.distance = distance;
    }

    @Override
        public void subscribe(ObservableEmitter<Integer> e) throws Exception {

                byte[] temp1 = new byte[19];
                temp1[0] = 0X68;
                temp1[1] = 0X0A; //功能码
                temp1[2] = 0x0F; //长度
                LGSettingBean bean = new LGSettingBean();
                // The camera, weight, transmission, resolution and magnetic fields are all sent as
                // zero; only the two limits below come from the caller.
                bean.Camera1 = 0;
                bean.Camera2 = 0;
                bean.Camera3 = 0;
                bean.Camera4 = 0;
                bean.Camera5 = 0;
                bean.Camera6 = 0;
                bean.Camera7 = 0;
                bean.Camera8 = 0;
                bean.Weight = 0;
                bean.TransDist = 0;
                bean.Resolution = 0;
                bean.MagDec = 0;
                // Both limits are cast to short, so a value above 32767 wraps; for example 40000
                // is sent as -25536.
                bean.Limhigh =  (short)height;
                bean.Limdistance = (short)distance;
                byte[] temp2 = LGDataUtils.convertSetInfo(bean);
                System.arraycopy(temp2, 0, temp1, 3, temp2.length);
                // XOR of bytes 1 to 17, leaving out the 0x68 header.
                temp1[18] = (byte) (temp1[1] ^ temp1[2] ^ temp1[3] ^ temp1[4] ^ temp1[5] ^ temp1[6] ^ temp1[7] ^ temp1[8] ^ temp1[9] ^ temp1[10] ^ temp1[11] ^ temp1[12] ^ temp1[13] ^ temp1[14] ^ temp1[15] ^ temp1[16] ^ temp1[17]);
               MyApplication.getInstance().writeTCPCmd(temp1);
                // Emitted only after writeTCPCmd has been called, followed at once by completion.
                e.onNext(0);
                e.onComplete();

        }
}
