/*
 * On each timer tick, sends a five-byte UDP command through the application whose last byte is the
 * current function value, 0 until setFunction changes it.
 */
package com.valdelix.gpspro.rx.camera;

import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class CameraConsumser implements Consumer<Long> {

    public static final int REQUEST_CLEAR = 1;
    public static final int REQUEST_FLUENCY = 2;
    public static final int REQUEST_AUTO = 2;
    private int function = 0;

    @Override
    public void accept(Long aLong) throws Exception {
        // Only the final byte varies between ticks; the first four are fixed.
        byte[] data = new byte[]{(byte) 0xff, 83, 84, (byte) 0x05, (byte) function};
        MyApplication.getInstance().writeUDPCmd(data);
    }

    public void setFunction(int function) {
        this.function = function;
    }
}
