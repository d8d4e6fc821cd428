/*
 * Sends one waypoint as a 16-byte fly-line frame over TCP on each accept call, so a repeating
 * source resends the same point. The point, its altitude and its index are fixed at construction.
 * LGDataUtils.convertFlyLine encodes them into bytes 3 to 14, followed by the XOR check byte.
 */
package com.valdelix.gpspro.rx.languang;

import com.valdelix.base_map.LngLat;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.functions.Consumer;

public class LgPointConsumer implements Consumer<Long> {
    private int mCurrentPosition;
    private LngLat mLngLat;
    private short verticalDistance;

    public LgPointConsumer(LngLat entity, short verticalDistance,int position) {
        mLngLat = entity;
        this.verticalDistance = verticalDistance;
        mCurrentPosition = position;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] temp1 = new byte[16];
        temp1[0] = 0X68;
        temp1[1] = 0X04; //功能码
        temp1[2] = 0x0C; //长度
        LGFlyLineBean bean = new LGFlyLineBean();
        // Degrees are scaled by 10^7 and stored as a float.
        bean.PointGpsLon = (float) (mLngLat.getLongitude() * 10000000);
        bean.PointGpsLat = (float)  (mLngLat.getLatitude() * 10000000);
        bean.PointNum = mCurrentPosition;
        // The altitude is the constructor's distance times ten, so 5 gives 50.
        bean.PointAltitude = verticalDistance * 10;
        bean.PointSpeed = 4;
        bean.PointTime = 2;
        byte[] temp2 = LGDataUtils.convertFlyLine(bean);
        System.arraycopy(temp2, 0, temp1, 3, temp2.length);
        // XOR of bytes 1 to 14, leaving out the 0x68 header.
        temp1[15] = (byte) (temp1[1] ^ temp1[2] ^ temp1[3] ^ temp1[4] ^ temp1[5] ^ temp1[6] ^ temp1[7] ^ temp1[8] ^ temp1[9] ^ temp1[10] ^ temp1[11] ^ temp1[12] ^ temp1[13] ^temp1[14]);
        LogUtils.d(aLong);
        // Unlike the control frames, waypoints go out on the TCP channel.
        MyApplication.getInstance().writeTCPCmd(temp1);
    }
}
