/*
 * Sends the phone's position as a 12-byte follow frame over UDP on each accept call, using the
 * Location last passed to setLocation. Both coordinates are scaled to integers and written
 * little-endian, longitude first and then latitude. An XOR check byte closes the frame.
 */
package com.valdelix.gpspro.rx.languang;

import android.location.Location;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class LgFollowConsumer implements Consumer<Long> {
        private Location mLocation;

        @Override
        public void accept(Long aLong) throws Exception {
                int lat = 0;
                int lon = 0;
                // With no location yet, or with a reported accuracy worse than 10 metres, both
                // coordinates stay 0 and a zero-position frame is still sent.
                if (mLocation != null && mLocation.getAccuracy() <= 10) {
                        // Degrees are scaled by 10^7 and truncated, so a latitude of 12.5 becomes
                        // 125000000.
                        lat = (int) (mLocation.getLatitude() * 1e7);
                        lon = (int) (mLocation.getLongitude() * 1e7);
                        LogUtils.d("lat  "+lat+"  "+"lon" + lon);
                }

                byte []temp = new byte[12];
                temp[0] = (byte) 0x68;
                temp[1] = (byte) 0x02;
                temp[2] = (byte) 0x08;
                // The least significant byte comes first, so lon 0x01020304 fills bytes 3 to 6
                // with 04, 03, 02, 01.
                temp[3] = (byte) (lon&0xff);
                temp[4] = (byte) ((lon&0xff00)>>8);
                temp[5] = (byte) ((lon&0xff0000)>>16);
                temp[6] = (byte) ((lon&0xff000000)>>24);

                temp[7] = (byte) (lat&0xff);
                temp[8] = (byte) ((lat&0xff00)>>8);
                temp[9] = (byte) ((lat&0xff0000)>>16);
                temp[10] = (byte) ((lat&0xff000000)>>24);
                // The XOR covers bytes 1 to 10 and leaves out the 0x68 header.
                temp[11] = (byte) (temp[1]^temp[2]^temp[3]^temp[4]^temp[5]^temp[6]^temp[7]^temp[8]^temp[9]^temp[10]);//check
                MyApplication.getInstance().writeUDPCmd(temp);
                LogUtils.d("跟随",lat,lon);
        }

        public void setLocation(Location location) {
                mLocation = location;
        }
}
