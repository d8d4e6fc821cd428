/*
 * Sends a 19-byte follow frame over UDP on each tick, built from the last Location passed to
 * setLocation and from the follow flag. The position is sent only when the fix reports an accuracy
 * of 10 or less; otherwise latitude and longitude go out as zero. The frame holds the header 0x5A
 * 0x56 0x0F 0x01, big-endian latitude and longitude, accuracy and bearing as 16-bit values, two
 * follow bytes, and an XOR checksum of bytes 2 to 17.
 */
package com.valdelix.gpspro.rx.lihuang;

import android.location.Location;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class LiHuangFollowConsumer implements Consumer<Long> {
    private boolean isFollow;
    private Location mLocation;

    @Override
    public void accept(Long aLong) {
        int lat = 0, lng = 0;
        if (mLocation != null) {
            if(mLocation.getAccuracy()<=10) {
                // Degrees are scaled by 10^7 and truncated, so 36.1234567 becomes 361234567; even
                // 180 degrees gives 1800000000, which is under the int limit.
                lat = (int) (mLocation.getLatitude() * 10000000);
                lng = (int) (mLocation.getLongitude() * 10000000);
            }
        }
        byte[] mData = new byte[19];
        mData[0] = 0x5A;
        mData[1] = 0x56;
        mData[2] = 0x0f;
        mData[3] = 0x01;
        // Each int is written high byte first.
        mData[4] = (byte) ((lat & 0xFF000000) >> 24);
        mData[5] = (byte) ((lat & 0x00FF0000) >> 16);
        mData[6] = (byte) ((lat & 0x0000FF00) >> 8);
        mData[7] = (byte) ((lat & 0x000000FF));
        mData[8] = (byte) ((lng & 0xFF000000) >> 24);
        mData[9] = (byte) ((lng & 0x00FF0000) >> 16);
        mData[10] = (byte) ((lng & 0x0000FF00) >> 8);
        mData[11] = (byte) ((lng & 0x000000FF));
        if(mLocation!=null) {
            // Accuracy and bearing are truncated to short before they are split, so a bearing of
            // 270.8 sends 0x01 0x0E.
            mData[12] = (byte) (((short) mLocation.getAccuracy() & 0xFF00) >> 8);
            mData[13] = (byte) (((short) mLocation.getAccuracy() & 0x00FF));
            mData[14] = (byte) (((short) mLocation.getBearing() & 0xFF00) >> 8);
            mData[15] = (byte) (((short) mLocation.getBearing() & 0x00FF));
        }else{
            mData[12] = (byte) 0;
            mData[13] = (byte) 0;
            mData[14] = (byte) 0;
            mData[15] = (byte) 0;
        }
        // Both follow bytes are 0xFF while following and 0x00 otherwise.
        if (isFollow) {
            mData[16] = (byte) 0xff;
            mData[17] = (byte) 0xff;
        } else {
            mData[16] = (byte) 0x00;
            mData[17] = (byte) 0x00;
        }
        mData[18] = (byte) (mData[2] ^ mData[3] ^ mData[4] ^ mData[5] ^ mData[6] ^
                mData[7] ^ mData[8] ^ mData[9] ^ mData[10] ^ mData[11] ^ mData[12] ^ mData[13] ^ mData[14] ^ mData[15] ^ mData[16] ^ mData[17]);
        LogUtils.d("lat  "+lat+"  lon "+lng,mData[12]);
        MyApplication.getInstance().writeUDPCmd(mData);
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setLocation(Location mLocation) {
        this.mLocation = mLocation;
    }
}
