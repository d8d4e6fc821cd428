/*
 * Sends a 19-byte follow frame over UDP on each tick, built from the last Location passed to
 * setLocation and from the follow flag. Latitude and longitude are filled in only when the fix
 * reports an accuracy of 10 or less, and are zero otherwise. The header is 0xFF 0xFD 0x10 0x00,
 * followed by big-endian coordinates, 16-bit accuracy and bearing, two follow bytes, and an XOR
 * checksum of bytes 2 to 17.
 */
package com.valdelix.gpspro.rx.vison;

import android.location.Location;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class VisonFollowConsumer implements Consumer<Long> {
    private boolean isFollow;
    private Location mLocation;

    @Override
    public void accept(Long aLong) throws Exception {
        int lat = 0, lng = 0;
        if (mLocation != null) {
            if(mLocation.getAccuracy()<=10) {
                // Degrees are scaled by 10^7 and truncated, so 36.1234567 becomes 361234567; 180
                // degrees still fits in an int.
                lat = (int) (mLocation.getLatitude() * 10000000);
                lng = (int) (mLocation.getLongitude() * 10000000);
                LogUtils.d("lat  " + lat + "  lon" + lng);
            }
        }
        byte[] mData = new byte[19];
        mData[0] = (byte) 0xFF;
        mData[1] = (byte) 0xFD;
        mData[2] = 0x10;
        mData[3] = (byte) 0x00;
        // Each coordinate is written high byte first, latitude before longitude.
        mData[4] = (byte) ((lat & 0xFF000000) >> 24);
        mData[5] = (byte) ((lat & 0x00FF0000) >> 16);
        mData[6] = (byte) ((lat & 0x0000FF00) >> 8);
        mData[7] = (byte) ((lat & 0x000000FF));
        mData[8] = (byte) ((lng & 0xFF000000) >> 24);
        mData[9] = (byte) ((lng & 0x00FF0000) >> 16);
        mData[10] = (byte) ((lng & 0x0000FF00) >> 8);
        mData[11] = (byte) ((lng & 0x000000FF));
        if(mLocation!=null) {
            // Accuracy and bearing are truncated to short first, so an accuracy of 8.9 sends 0x00
            // 0x08.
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
        MyApplication.getInstance().writeUDPCmd(mData);
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setLocation(Location mLocation) {
        this.mLocation = mLocation;
    }
}
