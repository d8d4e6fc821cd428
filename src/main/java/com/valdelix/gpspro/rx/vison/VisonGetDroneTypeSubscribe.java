/*
 * Sends the same 7-byte query once over UDP on each subscription, then emits 0 and completes at
 * once. The emitted 0 is fixed and is not read from any reply.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class VisonGetDroneTypeSubscribe implements ObservableOnSubscribe<Integer> {
    /**
     * 0xFF 0xFD 0x04 0x04 0xFF 0xFF  0X??
     */
    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
        byte[] mData;
        mData = new byte[7];
        mData[0] = (byte) 0xff;
        mData[1] = (byte) 0xfd;
        mData[2] = (byte) 0x04;
        mData[3] = (byte) 0x04;
        mData[4] = (byte) 0xff;
        mData[5] = (byte) 0xff;
        mData[6] = (byte) (mData[2] ^ mData[3]);
        MyApplication.getInstance().writeUDPCmd(mData);
        emitter.onNext(0);
        emitter.onComplete();
    }
}
