/*
 * Sends an 8-byte TCP frame carrying the circling radius on each tick, with an XOR checksum of
 * bytes 2 to 6.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class VisonAroundConsumer implements Consumer<Long> {
    private int radius;

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] mData = new byte[8];
        mData[0] = (byte) 0xFF;
        mData[1] = (byte) 0xFD;
        mData[2] = (byte) 0x05;
        mData[3] = (byte) 0x07;
        // The radius is written high byte first, so 300 becomes 0x01 0x2C.
        mData[4] = (byte) ((radius & 0xFF00) >> 8);
        mData[5] = (byte) (radius & 0x00FF);
        // Ticks 0 to 4 send 0xFF here and later ticks send 0, so the flag is raised only in the
        // first five frames.
        mData[6] = (byte) (aLong >= 5 ? 0 : 0xFF);
        LogUtils.d("aLong = " + aLong, "radius = " + radius);
        mData[7] = (byte) (mData[2] ^ mData[3] ^ mData[4] ^ mData[5] ^ mData[6]);
        MyApplication.getInstance().writeTCPCmd(mData);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
