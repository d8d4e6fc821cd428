// Runs the app under Robolectric with the stand-in drone: mvn -B -q test -Dtest=StartApp -Dfamily=LAN_GUANG (VISON, VISON_Normal, LI_HUANG, NONE).
package com.valdelix.drone;

import android.app.Activity;

import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.LauncherActivity;
import com.valdelix.gpspro.activity.control.BaseControlActivity;
import com.valdelix.gpspro.activity.control.ControlNormalActivity;
import com.valdelix.gpspro.activity.control.HintInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Boots MyApplication, opens the launcher, lets the app find the drone, goes through the pre-flight guide (Skip) when
 * it comes, waits on the flight screen until the drone's telemetry shows, then prints the screen and what the drone
 * received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        String family = System.getProperty("family", "LAN_GUANG");
        try (AppHost host = new AppHost(family)) {
            host.launch();
            host.waitUntil("a screen after the launcher", () -> !(host.top() instanceof LauncherActivity));
            if (host.top() instanceof HintInfoActivity) {
                System.out.println("== " + HintInfoActivity.class.getSimpleName() + "\n" + host.shows());
                host.tap(R.id.next_text);
                host.tap(R.id.skip);
            }
            host.waitUntil("the flight screen", () -> host.top() instanceof BaseControlActivity || host.top() instanceof ControlNormalActivity);
            Activity screen = host.top();
            if (!family.equals("NONE")) host.waitUntil("the battery shown", () -> host.level(R.id.iv_electricity) > 0);
            for (int i = 0; i < 50; i++) host.step(); // a second of flight
            System.out.println("== " + screen.getClass().getSimpleName() + " (" + family + ")\n" + host.shows()
                    + "== video frames sent: " + host.drone.frames() + "\n== the drone received:\n" + host.drone.summary());
        }
    }
}
