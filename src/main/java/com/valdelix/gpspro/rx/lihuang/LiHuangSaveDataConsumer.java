/*
 * Sends a 12-byte settings frame over TCP on each tick, read from the SettingBean passed to
 * setSettingBean, which must be set before the first tick. The language flag is read once, when
 * the consumer is created.
 */
package com.valdelix.gpspro.rx.lihuang;

import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.utils.ByteUtils;

import io.reactivex.functions.Consumer;

public class LiHuangSaveDataConsumer implements Consumer<Long> {
    private SettingBean mSettingBean;
    private boolean isChinese = AppUtils.isChinese();

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] mData;
        mData = new byte[12];
        mData[0] = 0x5A;
        mData[1] = 0x56;
        mData[2] = 0x08;
        mData[3] = 0x06;
        mData[4] = (byte) mSettingBean.getHeight();//限制高度
        // The one-byte distance field is capped at 250, while bytes 9 and 10 carry the full
        // distance as a short produced by ByteUtils.
        if (mSettingBean.getDistance() > 250) {
            mData[5] = (byte) 250;//人机距离
        } else {
            mData[5] = (byte) mSettingBean.getDistance();//人机距离
        }
        mData[6] = (byte) mSettingBean.getBackHeight();//返航高度
        // Byte 7 is 0x2F in beginner mode and 0x20 otherwise.
        if (mSettingBean.isBeginner()) {
            mData[7] = (byte) 0x2F;//新手
        } else {
            mData[7] = (byte) 0x20;//大神
        }
        // Byte 8 is 1 when AppUtils reported Chinese at construction, and 0 otherwise.
        if (isChinese) {
            mData[8] = 0x01;
        } else {
            mData[8] = 0x00;
        }
        byte[] bytes = ByteUtils.shortToByte((short) mSettingBean.getDistance());
        mData[9] = bytes[0];
        mData[10] = bytes[1];
        // The XOR covers bytes 2 to 10.
        mData[11] = (byte) (mData[2] ^ mData[3] ^ mData[4] ^ mData[5] ^ mData[6] ^ mData[7] ^ mData[8] ^ mData[9] ^ mData[10]);
        LogUtils.d("青岚 Long = "+aLong);
        MyApplication.getInstance().writeTCPCmd(mData);
    }

    public void setSettingBean(SettingBean settingBean) {
        this.mSettingBean = settingBean;
    }
}
