/*
 * Sends the current waypoint list in a 133-byte UDP frame on each tick, with the header 0x5A 0x56
 * 0x81 0x07 and an XOR checksum in the last byte. setLngLats must be called before the first tick,
 * because accept iterates the list directly.
 */
package com.valdelix.gpspro.rx.lihuang;

import com.valdelix.base_map.LngLat;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

import java.util.List;

public class LiHuangPointFlyConsumer implements Consumer<Long> {
    private List<LngLat> lngLats;

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] mData = new byte[133];
        mData[0] = 0x5A;
        mData[1] = 0x56;
        mData[2] = (byte) 0x81;
        mData[3] = 0x07;
        int j = 3;
        // Each point takes 8 bytes, longitude then latitude, each scaled by 10^7 and written
        // big-endian. Sixteen points fill bytes 4 to 131, and unused slots stay zero.
        for (LngLat lngLat : lngLats) {
            int lng = (int) (lngLat.getLongitude() * 10000000);
            int lat = (int) (lngLat.getLatitude() * 10000000);
            mData[++j] = (byte) ((lng & 0xFF000000) >> 24);
            mData[++j] = (byte) ((lng & 0x00FF0000) >> 16);
            mData[++j] = (byte) ((lng & 0x0000FF00) >> 8);
            mData[++j] = (byte) ((lng & 0x000000FF));
            mData[++j] = (byte) ((lat & 0xFF000000) >> 24);
            mData[++j] = (byte) ((lat & 0x00FF0000) >> 16);
            mData[++j] = (byte) ((lat & 0x0000FF00) >> 8);
            mData[++j] = (byte) ((lat & 0x000000FF));
            LogUtils.d("航点飞行",lngLat.getLatitude());
        }
        byte sum = 0;
        // The XOR covers bytes 2 to 131.
        for (int i = 2; i < 132; i++) {
            sum ^= mData[i];
        }
        mData[132] = sum;
        MyApplication.getInstance().writeUDPCmd(mData);
    }

    public void setLngLats(List<LngLat> lngLats) {
        this.lngLats = lngLats;
    }
}
