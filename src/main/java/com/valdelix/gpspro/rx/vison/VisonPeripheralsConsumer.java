/*
 * Sends a 12-byte peripheral command over TCP on each tick. Only byte 5 varies, taken from
 * direction, and byte 11 is the XOR of bytes 2 to 10.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class VisonPeripheralsConsumer implements Consumer<Long> {
    /**
     * Defaults to 3; only the low byte is sent.
     */
    private int direction = 3;

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] mData;
        mData = new byte[12];
        mData[0] = (byte) 0xff;
        mData[1] = (byte) 0xfd;
        mData[2] = 0x09;
        mData[3] = 0x02;
        mData[4] = 0x01;
        mData[5] = (byte) direction;
        mData[6] = 0x09;
        mData[7] = 0x00;
        mData[8] = 0x00;
        mData[9] = 0x00;
        mData[10] = 0x00;
        mData[11] = (byte) (mData[2] ^ mData[3] ^ mData[4] ^ mData[5] ^ mData[6] ^ mData[7] ^ mData[8] ^ mData[9] ^ mData[10]);
        MyApplication.getInstance().writeTCPCmd(mData);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
