/*
 * Hands UsbVideoManager two USB replies by hand, first a name listing holding only one thumbnail
 * and then that thumbnail's payload, and checks that the listener gets one bean named after the
 * thumbnail and not marked downloaded. The manager is a singleton, so the listener set here
 * replaces any earlier one.
 */
package com.bravetra.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravetra.entity.AlbumBean;
import com.bravetra.listener.OnUsbRefreshListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsbVideoManagerTest {

    /** The card's names and thumbnail as the USB link hands them on: a thumbnail whose video is gone is listed, not downloaded. */
    @Test
    public void aThumbnailWithoutItsVideoIsListed() {
        List<AlbumBean> listed = new ArrayList<>();
        UsbVideoManager manager = UsbVideoManager.getInstance();
        manager.setOnUsbRefreshListener(new OnUsbRefreshListener() {
            @Override
            public void onLoad(AlbumBean albumBean) {
                listed.add(albumBean);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onThmNull() {
            }
        });
        manager.readRemoteVideos();
        // The listing is CRLF-terminated text sent under type 0x0E; it names a thumbnail but no
        // video.
        manager.onResult("video/20240101_120000_01.thm\r\n".getBytes(), 0x0E);
        // Moves the main looper clock 6 s so that any delayed work posted after the listing runs
        // before the thumbnail reply comes in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The second reply, under type 0x0F, carries the thumbnail bytes.
        manager.onResult(new byte[]{(byte) 0xFF, (byte) 0xFF, 0, 0, 0, 4, 'a', 'b', 'c', 'd'}, 0x0F);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listed.size());
        assertEquals("20240101_120000_01.thm", listed.get(0).getFtpName());
        // Nothing downloaded the missing video, so the bean stays undownloaded.
        assertFalse(listed.get(0).isDownload());
    }
}
