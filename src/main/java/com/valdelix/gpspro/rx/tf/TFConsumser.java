/*
 * Sends a 5-byte UDP request on each tick whose last byte is the selected function code; the frame
 * has no checksum.
 */
package com.valdelix.gpspro.rx.tf;

import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class TFConsumser implements Consumer<Long> {
    public static final int REQUEST_STATE = 0x01;
    public static final int REQUEST_FORMAT = 0x02;
    /**
     * Stays 0 until setFunction picks REQUEST_STATE or REQUEST_FORMAT; only the low byte is sent.
     */
    private int function = 0x00;

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] mDatas = new byte[5];
        mDatas[0] = (byte) 0xFF;
        mDatas[1] = (byte) 0x53;
        mDatas[2] = (byte) 0x54;
        mDatas[3] = (byte) 0x00;
        mDatas[4] = (byte) function;
        MyApplication.getInstance().writeUDPCmd(mDatas);
    }

    public void setFunction(int function) {
        this.function = function;
    }
}
