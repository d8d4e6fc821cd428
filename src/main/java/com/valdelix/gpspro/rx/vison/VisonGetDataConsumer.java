/*
 * Sends a fixed 7-byte query over TCP on each tick. Its checksum XORs only bytes 2 and 3, which
 * are equal, so byte 6 is always 0.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class VisonGetDataConsumer implements Consumer<Long> {
    @Override
    public void accept(Long aLong) throws Exception {
        byte[] mData;
        mData = new byte[7];
        mData[0] = (byte) 0xff;
        mData[1] = (byte) 0xfd;
        mData[2] = (byte) 0x04;
        mData[3] = (byte) 0x04;
        mData[4] = (byte) 0xff;
        mData[5] = (byte) 0xff;
        mData[6] = (byte) (mData[2] ^ mData[3]);
        MyApplication.getInstance().writeTCPCmd(mData);
    }
}
