/*
 * Builds a nine-byte settings command from the held SettingBean each time the Rx source emits, and
 * sends it over TCP through the application instance. The emitted Long itself is ignored.
 * setSettingBean must be called before the first emission. The two multiples scale height and
 * distance down before they are packed.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.bean.SettingBean;

import io.reactivex.functions.Consumer;

public class VisonSaveDataConsumer implements Consumer<Long> {

    private int mDistanceMultiple = 1;
    private int mHeightMultiple = 1;

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] cmd = new byte[9];
        cmd[0] = (byte) 0xFF;
        cmd[1] = (byte) 0xFD;
        cmd[2] = 0x06;
        cmd[3] = 0x03;

        // Integer division truncates and the byte cast keeps only the low eight bits, e.g. height
        // 250 with multiple 2 packs 125; both multiples must be nonzero.
        cmd[4] = (byte) (mSettingBean.getHeight() / mHeightMultiple);
        cmd[5] = (byte) (mSettingBean.getDistance() / mDistanceMultiple);
        cmd[6] = (byte) (mSettingBean.getBackHeight());
        cmd[7] = 0;
        if (mSettingBean.isBeginner())
            cmd[7] = (byte) 0xFF;
        // The checksum is the XOR of bytes 2 through 7 and leaves out the two leading header
        // bytes.
        byte srczh = (byte) (cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5] ^ cmd[6] ^ cmd[7]);
        cmd[8] = srczh;
        MyApplication.getInstance().writeTCPCmd(cmd);

    }

    public void setSettingBean(SettingBean SettingBean) {
        this.mSettingBean = SettingBean;
    }

    public void setDistanceMultiple(int distanceMultiple) {
        mDistanceMultiple = distanceMultiple;
    }


    public void setHeightMultiple(int heightMultiple) {
        mHeightMultiple = heightMultiple;
    }

    private SettingBean mSettingBean;


}
