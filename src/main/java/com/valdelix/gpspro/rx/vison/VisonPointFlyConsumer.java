/*
 * Sends the waypoint list in a 255-byte TCP frame on each tick. The frame holds the header 0xFF
 * 0xFD 0xFC 0x06, a point count, the points, a start flag and an XOR checksum. setLngLats must be
 * called before the first tick.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.base_map.LngLat;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

import java.util.List;

public class VisonPointFlyConsumer implements Consumer<Long> {
    private List<LngLat> lngLats;

    @Override
    public void accept(Long count) throws Exception {
        byte[] mData = new byte[255];
        mData[0] = (byte) 0xFF;
        mData[1] = (byte) 0xFD;
        mData[2] = (byte) 0xFC;
        mData[3] = 0x06;
        // The count is a single byte; 31 points fill bytes 5 to 252, just below the flag byte.
        mData[4] = (byte) getLngLatSize();
        LogUtils.d("getLngLatSize() = " + getLngLatSize());
        for (int i = 0; i < lngLats.size(); i++) {
            int lat = (int) (lngLats.get(i).getLatitude() * 10000000);
            int lng = (int) (lngLats.get(i).getLongitude() * 10000000);
            // Each point takes 8 bytes, latitude then longitude, scaled by 10^7 and written
            // big-endian; for example, point 1 starts at byte 13.
            mData[5 + i * 8] = (byte) ((lat & 0xFF000000) >> 24);
            mData[6 + i * 8] = (byte) ((lat & 0x00FF0000) >> 16);
            mData[7 + i * 8] = (byte) ((lat & 0x0000FF00) >> 8);
            mData[8 + i * 8] = (byte) ((lat & 0x000000FF));
            mData[9 + i * 8] = (byte) ((lng & 0xFF000000) >> 24);
            mData[10 + i * 8] = (byte) ((lng & 0x00FF0000) >> 16);
            mData[11 + i * 8] = (byte) ((lng & 0x0000FF00) >> 8);
            mData[12 + i * 8] = (byte) ((lng & 0x000000FF));
            LogUtils.d("getLatitude = " + lngLats.get(i).getLatitude(), "getLongitude = " + lngLats.get(i).getLongitude());
        }
        // Ticks 0 to 4 send 0xFF here, and later ticks send 0.
        if (count < 5) {
            mData[253] = (byte) 0xFF;
        } else {
            mData[253] = (byte) 0x00;
        }
        byte sum = 0x00;
        // The XOR covers bytes 2 to 253, including the flag byte.
        for (int i = 2; i < 255; i++) {
            sum ^= mData[i];
        }
        mData[254] = sum;
        LogUtils.d("count = " + count, "data[253] = " + mData[253]);
        MyApplication.getInstance().writeTCPCmd(mData);
    }

    public void setLngLats(List<LngLat> lngLats) {
        this.lngLats = lngLats;
    }

    private int getLngLatSize() {
        return lngLats.size();
    }

}
