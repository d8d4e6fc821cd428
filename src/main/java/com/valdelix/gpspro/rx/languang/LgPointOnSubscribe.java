/*
 * Uploads a route on subscribe. For each LngLat whose isSendSuccess() is false, it sends a 16-byte
 * fly-line frame over TCP and emits that point's index, then completes. Points already marked as
 * sent are skipped, but the rest keep their list positions as point numbers.
 */
package com.valdelix.gpspro.rx.languang;

import com.valdelix.base_map.LngLat;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class LgPointOnSubscribe implements ObservableOnSubscribe<Integer> {
    private List<LngLat> mLngLats;
    private float verticalDistance;
    public LgPointOnSubscribe(List<LngLat> lngLats, float verticalDistance ) {
        this.mLngLats = lngLats;
        this.verticalDistance = verticalDistance;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
        for (int i = 0; i < mLngLats.size(); i++) {
            // An empty list, or one where every point is marked as sent, produces no frames and
            // only onComplete.
            if (!mLngLats.get(i).isSendSuccess()) {
                byte[] temp1 = new byte[16];
                temp1[0] = 0X68;
                temp1[1] = 0X04; //功能码
                temp1[2] = 0x0C; //长度
                LGFlyLineBean bean = new LGFlyLineBean();
                bean.PointGpsLon = (float) (mLngLats.get(i).getLongitude() * 10000000);
                bean.PointGpsLat = (float)  (mLngLats.get(i).getLatitude() * 10000000);
                // This is the index in the whole list, not a count of points sent, so skipping
                // points 0 and 1 still numbers the next one 2.
                bean.PointNum = i;
                // The distance is scaled by ten and truncated, so 2.57 becomes 25.
                bean.PointAltitude = (int) (verticalDistance * 10);
                bean.PointSpeed = 4;
                bean.PointTime = 2;
                byte[] temp2 = LGDataUtils.convertFlyLine(bean);
                System.arraycopy(temp2, 0, temp1, 3, temp2.length);
                temp1[15] = (byte) (temp1[1] ^ temp1[2] ^ temp1[3] ^ temp1[4] ^ temp1[5] ^ temp1[6] ^ temp1[7] ^ temp1[8] ^ temp1[9] ^ temp1[10] ^ temp1[11] ^ temp1[12] ^ temp1[13] ^temp1[14]);
                LogUtils.d(mLngLats.get(i).toString());
               MyApplication.getInstance().writeTCPCmd(temp1);

                // Emitted after the write, once for each frame sent.
                e.onNext(i);
            }
        }
        e.onComplete();
    }
}
